/*
 * Reuses SmsHelpListActivity's screen and sets only the values it needs: the send type, the title
 * and the adapter built by createAdapter.
 */
package droid.pr.emergencytoolsbase.activities;

import droid.pr.baselib.adapters.FilterableAdapter;
import droid.pr.emergencytoolsbase.adapters.EmailHelpListAdapter;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.util.List;

/**
 * Lists message templates. Tapping one opens SendMessageTemplateActivity to send it by e-mail.
 */
public class EmailHelpListActivity extends SmsHelpListActivity {

    public EmailHelpListActivity() {
            // 2 = e-mail
            sendMessageType = 2;
            titleId = R.string.email_help;
    }

    @Override
    FilterableAdapter<MessageTemplate> createAdapter( List<MessageTemplate> list ) {
            // Wraps the list it is given in an EmailHelpListAdapter bound to this activity.
            return new EmailHelpListAdapter( this , list );
    }
}
