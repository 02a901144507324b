/*
 * Edits one MessageTemplate and its MessageContact list in memory, and writes the changes only in
 * saveTemplate. onCreate sets ContactAPI's resolver, loads the template and its stored contacts,
 * and shows their names through a cursor adapter. Picking a contact adds an unsaved MessageContact
 * and refreshes the list. Throughout the class, row id 0 means "not stored yet". That rule decides
 * whether saveTemplate creates or updates the template, which contacts it inserts, and which
 * removed contacts it deletes.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.contacts.ContactAPI;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.adapters.MessageTemplateDetailContactListAdapter;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.MessageContact;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits a message template (the extra "MessageTemplate"), or a new one when the extra is missing:
 * its name, its message and its contacts. Nothing is stored until save is pressed.
 */
public class MessageTemplateDetailActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    /**
     * Request code for the contact picker, checked in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    private final String tag = getClass().getSimpleName();

    private MessageTemplate messageTemplate = null;

    /**
     * The contacts shown; the ones added here have row id 0 until saved.
     */
    List<MessageContact> contacts = null;

    /**
     * Contacts removed here, deleted from the database on save. Stays null until the first removal.
     */
    List<MessageContact> removedContacts = null;

    /**
     * Name and message fields, read only when save is pressed.
     */
    private EditText nameText = null;
    private EditText messageText = null;
    private ListView contactList = null;
    private MessageTemplateDetailContactListAdapter adapter = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_template_detail);

        // Must run before refreshContactList below, because ContactAPI queries use this resolver.
        ContactAPI.getInstance().setContentResolver(getContentResolver());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The template arrives as a Parcelable under "MessageTemplate". A missing extra leaves
            // the field null, and it is replaced with a new template just below.
            messageTemplate = (MessageTemplate) extras.getParcelable("MessageTemplate");
        }
        if (messageTemplate == null) {
            messageTemplate = new MessageTemplate();
        }

        nameText = (EditText) findViewById(R.id.message_template_detail_name);
        nameText.setText(messageTemplate.getName());
        messageText = (EditText) findViewById(R.id.message_template_detail_message);
        messageText.setText(messageTemplate.getMessage());
        contactList = (ListView) findViewById(R.id.message_template_detail_contacts);

        contacts = new ArrayList<MessageContact>();
        // Only a stored template can have stored contacts, looked up by the "message_template_id"
        // column. If the query throws, the list stays empty.
        if (messageTemplate.getRowId() != 0) {
            try {
                contacts.addAll(getHelper().getMessageContactDao()
                        .queryForEq("message_template_id", messageTemplate.getRowId()));
            } catch (SQLException e) {
                LogUtil.logException(tag, e);
            }
        }
        // The first call creates the adapter, and later calls swap its cursor.
        refreshContactList();

        Button addContact = (Button) findViewById(R.id.message_template_detail_add_contact);
        addContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the system contact picker, whose result comes back in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        Button save = (Button) findViewById(R.id.message_template_detail_save);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveTemplate();
            }
        });

        ActionBar actionbar = (ActionBar) this.findViewById(R.id.message_template_detail_actionbar);
        actionbar.setTitle(R.string.message_template);
        actionbar.setHomeAction(new ActionBar.IntentAction(this, EmergencyToolsApplication.newIntent(this),
                R.drawable.title_home));
        actionbar.setDisplayHomeAsUpEnabled(true);

        AdRefresher adView = (AdRefresher) findViewById(R.id.message_template_detail_adview);
        adView.refresh();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // closes the contacts cursor
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    /**
     * Adds the picked contact, unless it is in the list already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a data URI is ignored.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            // parseId reads the numeric last path segment of the picked URI; for example,
            // ".../contacts/42" gives 42, narrowed here to int.
            int contactId = (int) ContentUris.parseId(data.getData());
            // A contact that is already listed is not added again.
            if (getContact(contactId) == null) {
                MessageContact contact = new MessageContact();
                contact.setContactId(contactId);
                // Linked now, and linked again on save, because a new template only gets its row
                // id when it is created.
                contact.setMessageTemplate(messageTemplate);
                contacts.add(contact);
                refreshContactList();
            }
        }
    }

    /**
     * Returns the shown contact with this contact id, or null.
     */
    final MessageContact getContact(int contactId) {
        // Linear scan by provider contact id, not by row id.
        for (MessageContact contact : contacts) {
            if (contact.getContactId() == contactId) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Shows the names of the current contacts, read from the contacts provider.
     */
    final void refreshContactList() {
        // Turns the contact ids into string selection arguments; for example, contacts 4 and 9
        // give {"4","9"}.
        String[] ids = new String[contacts.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(contacts.get(i).getContactId());
        }
        // A fresh cursor is made on every refresh, sorted by display name rather than by the order
        // of the contacts list.
        Cursor cursor = ContactAPI.getInstance().getContacts(ids);
        if (adapter == null) {
            // The adapter is built once, with a ContactRemoveClickListener for this activity.
            // Later refreshes hand it the new cursor through changeCursor.
            adapter = new MessageTemplateDetailContactListAdapter(this, cursor,
                    new String[] { ContactsContract.Contacts.DISPLAY_NAME },
                    new int[] { R.id.message_template_detail_contact_list_item_name },
                    new ContactRemoveClickListener(this));
            contactList.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
    }

    /**
     * Stores the template, creates the added contacts and deletes the removed ones, then closes.
     * A template without a name is not stored.
     */
    final void saveTemplate() {
        String name = nameText.getText().toString();
        // An empty name shows a "field is required" toast and returns. The screen stays open and
        // nothing is written.
        if (Strings.isNullOrEmpty(name)) {
            Toast.makeText(this, getString(R.string.field_is_required, getString(R.string.name)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        messageTemplate.setName(name);
        messageTemplate.setMessage(messageText.getText().toString());

        try {
            Dao<MessageTemplate, Integer> templateDao = getHelper().getMessageTemplateDao();
            // Row id 0 means the template is new, so it is created. Otherwise it is updated.
            if (messageTemplate.getRowId() == 0) {
                templateDao.create(messageTemplate);
            } else {
                templateDao.update(messageTemplate);
            }

            Dao<MessageContact, Integer> contactDao = getHelper().getMessageContactDao();
            for (MessageContact contact : contacts) {
                // Only contacts added in this session have row id 0, so stored ones are not
                // inserted again. Setting the template first gives each new contact the template's
                // current row id.
                if (contact.getRowId() == 0) {
                    contact.setMessageTemplate(messageTemplate);
                    contactDao.create(contact);
                }
            }
            if (removedContacts != null) {
                for (MessageContact contact : removedContacts) {
                    // Removed contacts with row id 0 were never stored, so there is nothing to
                    // delete.
                    if (contact.getRowId() != 0) {
                        contactDao.delete(contact);
                    }
                }
                removedContacts = null;
            }
        } catch (SQLException e) {
            // An SQLException stops the remaining writes after it is logged, and the screen still
            // closes below.
            LogUtil.logException(tag, e);
        }
        // Runs after both a successful save and a failed one, but not after the empty-name return.
        finish();
    }

    @Override
    protected final void onInitialize() {
    }

    @Override
    public final void onDialogAction(BaseDialog dialog, int response) {
    }
}
