/*
 * Shows the stored message templates in a filterable list and, on a tap, starts
 * SendMessageTemplateActivity with the chosen template and the message type. onCreate builds the
 * list, starts LoadTemplatesTask, and sets up the action bar and ad view. The task reads all
 * templates through the ORM helper in the background; on its result it builds the adapter through
 * createAdapter and attaches it. sendMessageType, titleId and createAdapter are package-visible,
 * so a subclass may set or override them.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.adapters.FilterableAdapter;
import droid.pr.baselib.async.ProgressTask;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.adapters.SmsHelpListAdapter;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.List;

public class SmsHelpListActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    private final String tag = getClass().getSimpleName();

    /**
     * Null until LoadTemplatesTask finishes; the click listener ignores taps until then.
     */
    FilterableAdapter<MessageTemplate> adapter = null;

    // 1 = SMS; EmailHelpListActivity sets 2 = e-mail and its own title
    int sendMessageType = 1;
    int titleId = R.string.sms_help;

    ListView listView = null;
    /**
     * Cache of the loaded templates; once set, LoadTemplatesTask returns it instead of querying
     * again.
     */
    private List<MessageTemplate> templates = null;
    private LoadTemplatesTask loadTask = null;

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );
            setContentView( R.layout.list );
            // Typing on this screen starts a local search.
            setDefaultKeyMode( Activity.DEFAULT_KEYS_SEARCH_LOCAL );
            listView = getListView();

            listView.setTextFilterEnabled( true );
            listView.setFastScrollEnabled( true );
            listView.setHorizontalFadingEdgeEnabled( false );

            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    public void onItemClick( AdapterView<?> parent , View view ,
                                    int position , long id ) {

                            if ( adapter != null ) {
                                    // Reads through the list view rather than the templates field,
                                    // so the position refers to what is shown.
                                    MessageTemplate template = (MessageTemplate) listView
                                                    .getItemAtPosition( position );

                                    if ( template == null ) {
                                            return;
                                    }

                                    final Intent intent = new Intent(
                                                    SmsHelpListActivity.this ,
                                                    SendMessageTemplateActivity.class );
                                    // The template travels as a Parcelable extra;
                                    // SendMessageTemplateActivity reads both extras under exactly
                                    // these names.
                                    intent.putExtra( "MessageTemplate" , template );
                                    intent.putExtra( "SendMessageType" ,
                                                    sendMessageType );
                                    startActivity( intent );
                            }
                    }

            } );

            registerForContextMenu( listView );

            if ( loadTask != null ) {
                    loadTask.cancel( true );
            }

            loadTask = new LoadTemplatesTask( this ,
                            getString( R.string.please_wait ) );
            // The adapter is attached when this task finishes, not here.
            loadTask.execute();

            ActionBar actionbar = (ActionBar) this
                            .findViewById( R.id.list_actionbar );
            // Uses titleId, so a subclass's value replaces the SMS title.
            actionbar.setTitle( titleId );

            actionbar.setHomeAction( new ActionBar.IntentAction( this ,
                            EmergencyToolsApplication.newIntent( this ) ,
                            R.drawable.title_home ) );
            actionbar.setDisplayHomeAsUpEnabled(true);

            AdRefresher adView = (AdRefresher) findViewById( R.id.list_adview );
            adView.refresh();
    }

    @Override
    protected void onDestroy() {
        // Loading runs only from onCreate, so it is cancelled only when the screen goes away.
        if ( loadTask != null ) {
            loadTask.cancel( true );
        }
        super.onDestroy();
    }

    /**
     * Override point for the adapter type; this version wraps the list in an SmsHelpListAdapter.
     */
    FilterableAdapter<MessageTemplate> createAdapter( List<MessageTemplate> list ) {
            return new SmsHelpListAdapter( this , list );
    }

    private ListView getListView() {
            return (ListView) findViewById( R.id.list_listview );
    }

    final class LoadTemplatesTask extends ProgressTask {

            private SmsHelpListActivity activity;

            @Override
            protected final Object doInBackground( final Object... params ) {

                    List<MessageTemplate> result = null;
                    // Reuses templates already loaded instead of querying the database again.
                    if ( activity.templates != null ) {
                            result = activity.templates;
                    } else {
                            try {
                                    // On SQLException the result stays null, and onResult then
                                    // builds an adapter over null.
                                    result = activity.getHelper()
                                                    .getMessageTemplateDao()
                                                    .queryForAll();
                            } catch ( SQLException e ) {
                                    LogUtil.logException( activity.tag, e );
                            }
                    }
                    return result;
            }

            @Override
            protected final void onResult(final Object result) {
                    // Unchecked cast: doInBackground returns either a List<MessageTemplate> or
                    // null.
                    activity.templates = (List<MessageTemplate>) result;
                    activity.adapter = activity.createAdapter( activity.templates );
                    // Fetches the ListView again if the field is not set yet.
                    if ( activity.listView == null ) {
                            activity.listView = activity.getListView();
                    }
                    activity.listView.setAdapter( activity.adapter );
            }

            public LoadTemplatesTask( Context parent , String title ) {
                    super( parent ,
                                    title );
                    activity = SmsHelpListActivity.this;
            }
    }

    /**
     * No dialogs are registered on this screen, so both dialog hooks do nothing.
     */
    @Override
    protected final void onInitialize() {
    }

    @Override
    public final void onDialogAction( BaseDialog dialog , int response ) { }



}
