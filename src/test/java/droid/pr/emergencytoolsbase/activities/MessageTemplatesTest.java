/*
 * Drives message templates end to end under Robolectric. The launcher creates a fresh database,
 * the dashboard opens the template list, and the detail screen edits a template and the contacts
 * picked for it. The dashboard's SMS and e-mail buttons then send it. A small ContentProvider
 * registered under the contacts authority answers lookups from a fixed table, so picking contact 1
 * or 2 yields known names, phones and addresses. rows polls the looper until a list reaches the
 * expected count, then lays the window out so child views exist for clicks. The second test writes
 * templates straight through the DAOs to check that contact rows stay tied to their own template.
 */
package droid.pr.emergencytoolsbase.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.SplashActivity;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.MessageContact;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Message templates listed, added, edited, deleted, with their contacts, then sent. */
@RunWith(RobolectricTestRunner.class)
public class MessageTemplatesTest {

    /** The host's contacts provider: id, name, phone, e-mail; rows chosen by the id arguments. */
    public static final class Contacts extends ContentProvider {
        /**
         * Two contacts with columns id, name, phone and e-mail; the id is what the picker's result
         * URI carries.
         */
        static final Object[][] ROWS = { { 1, "Anna", "5551", "anna@example.org" },
                { 2, "Ben", "5552", "ben@example.org" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if (Arrays.asList(args).contains(String.valueOf(row[0]))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // _id and display_name come from the first two fields; any other column
                        // gets the phone when the URI path mentions phones and the e-mail
                        // otherwise, e.g. a phones query for id 2 yields 5552.
                        values[i] = projection[i].equals("_id") ? row[0]
                                : projection[i].equals("display_name") ? row[1]
                                : uri.getPath().contains("phones") ? row[2] : row[3];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /**
         * Only query is used here; the writing methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** OrmLite keeps its helper in a static field: one left open by an earlier test reads that test's files. */
    @Before
    public void freshHelper() {
        OpenHelperManager.setHelper(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the launcher (fresh database) and opens the dashboard it starts. */
    static EmergencyToolsApplication dashboard() throws Exception {
        // Registered before any activity runs, so this test's contact lookups reach the table
        // above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 600 times at 50 ms, about 30 s, until the splash screen has started its next
        // activity.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Built from the exact intent the splash sent; the dialog it then shows is dismissed so
        // later clicks reach the dashboard.
        EmergencyToolsApplication dashboard = Robolectric.buildActivity(EmergencyToolsApplication.class, next)
                .setup().get();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        return dashboard;
    }

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong screen fails here, before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits (at most 10 s) until the list holds count rows, and lays the screen out. */
    static ListView rows(Activity activity, int id, int count) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        // The adapter may still be null early on, hence the null check before reading its count.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, list.getAdapter().getCount());
        // Measuring and laying out at 480 by 800 creates the list's child views, which getChildAt
        // needs.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return list;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static ListView contacts(Activity detail, int count) throws Exception {
        return rows(detail, R.id.message_template_detail_contacts, count);
    }

    static void removeFirstContact(Activity detail, int count) throws Exception {
        // count is waited for first, so the first row and its remove button exist.
        contacts(detail, count).getChildAt(0).findViewById(R.id.message_template_detail_contact_list_item_remove)
                .performClick();
    }

    static void pick(Activity detail, int contactId) {
        detail.findViewById(R.id.message_template_detail_add_contact).performClick();
        // The picker was started for a result; the result comes back at once with a contact URI
        // ending in the id, which the screen looks up in the provider.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void longPressDelete(ListView templates, int position) {
        // Calls the long-click listener directly, then picks item 1 of the options dialog, the
        // delete choice.
        templates.getOnItemLongClickListener().onItemLongClick(templates, templates.getChildAt(position), position, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
    }

    /** Taps the dashboard button, then the popup's first template; returns what the send screen starts. */
    static Intent send(EmergencyToolsApplication dashboard, int button) {
        // The button opens a popup listing templates; its first row must be Home, and tapping it
        // opens the send screen, whose started SMS or mail intent is returned.
        dashboard.findViewById(button).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) shadowOf(dashboard.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        assertEquals("Home", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        return shadowOf(next(dashboard, SendMessageTemplateActivity.class)).getNextStartedActivity();
    }

    @Test
    public void templatesAreKeptWithTheirContactsAndSent() throws Exception {
        EmergencyToolsApplication dashboard = dashboard();
        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.main_options_menu_view_message_template));
        ActivityController<MessageTemplateListActivity> listScreen = Robolectric.buildActivity(
                MessageTemplateListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        MessageTemplateListActivity list = listScreen.get();
        assertEquals("I need help", text(rows(list, R.id.list_listview, 1).getChildAt(0), R.id.message_template_name));

        // the add action: name, message, two contacts picked, the first removed again, saved
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.list_actionbar)).getChildAt(3)).getChildAt(0).performClick();
        // Paused and stopped as when the detail screen covers it; the later restart brings it back
        // with fresh rows.
        listScreen.pause().stop();
        Activity detail = next(list, MessageTemplateDetailActivity.class);
        type(detail, R.id.message_template_detail_name, "Home");
        type(detail, R.id.message_template_detail_message, "Come home");
        pick(detail, 1);
        pick(detail, 2);
        // Contact rows appear in the order they were picked.
        assertEquals("Anna", text(contacts(detail, 2).getChildAt(0), R.id.message_template_detail_contact_list_item_name));
        removeFirstContact(detail, 2);
        assertEquals("Ben", text(contacts(detail, 1).getChildAt(0), R.id.message_template_detail_contact_list_item_name));
        detail.findViewById(R.id.message_template_detail_save).performClick();
        assertTrue(detail.isFinishing());

        // reopened by a tap: edited; an empty name is refused
        listScreen.restart().start().resume();
        ListView templates = rows(list, R.id.list_listview, 2);
        assertEquals("Home", text(templates.getChildAt(1), R.id.message_template_name));
        templates.performItemClick(templates.getChildAt(1), 1, 0);
        listScreen.pause().stop();
        detail = next(list, MessageTemplateDetailActivity.class);
        assertEquals("Come home", text(detail.getWindow().getDecorView(), R.id.message_template_detail_message));
        assertEquals("Ben", text(contacts(detail, 1).getChildAt(0), R.id.message_template_detail_contact_list_item_name));
        type(detail, R.id.message_template_detail_message, "Come home now");
        // An empty name blocks saving: the screen stays open and shows a toast.
        type(detail, R.id.message_template_detail_name, "");
        detail.findViewById(R.id.message_template_detail_save).performClick();
        assertFalse(detail.isFinishing());
        assertEquals("Name is required.", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.message_template_detail_name, "Home");
        detail.findViewById(R.id.message_template_detail_save).performClick();
        assertTrue(detail.isFinishing());

        // the first template deleted from its long-press options
        listScreen.restart().start().resume();
        // Deleting row 0 removes the seeded template and leaves Home alone.
        longPressDelete(rows(list, R.id.list_listview, 2), 0);
        assertEquals("Home", text(rows(list, R.id.list_listview, 1).getChildAt(0), R.id.message_template_name));

        // sent from the dashboard by SMS and by e-mail to the remaining contact
        Intent sms = send(dashboard, R.id.image_button_sms);
        // Only contact 2 remains, so the SMS goes to its number and the mail to its address, both
        // with the edited message.
        assertEquals("smsto:5552", sms.getDataString());
        assertEquals("Come home now", sms.getStringExtra("sms_body"));
        Intent mail = send(dashboard, R.id.image_button_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "ben@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Come home now", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The template is created first so it has a row id, then one contact row per id points at it.
     */
    static MessageTemplate template(DatabaseHelper db, String name, int... contactIds) throws Exception {
        MessageTemplate template = new MessageTemplate();
        template.setName(name);
        db.getMessageTemplateDao().create(template);
        for (int id : contactIds) {
            MessageContact contact = new MessageContact();
            contact.setContactId(id);
            contact.setMessageTemplate(template);
            db.getMessageContactDao().create(contact);
        }
        return template;
    }

    /** Two templates share contact 1: removing it from one, or deleting the other, touches only that one's rows. */
    @Test
    public void contactRowsBelongToTheirTemplate() throws Exception {
        // This helper uses the same database as the screens.
        DatabaseHelper db = dashboard().getHelper();
        MessageTemplate a = template(db, "A", 1);
        // Contact 1 belongs to both templates.
        MessageTemplate b = template(db, "B", 1, 2);

        Activity detail = Robolectric.buildActivity(MessageTemplateDetailActivity.class,
                new Intent().putExtra("MessageTemplate", a)).setup().get();
        // Removing A's only contact and saving leaves it none, read back as null, while B keeps 1
        // and 2.
        removeFirstContact(detail, 1);
        detail.findViewById(R.id.message_template_detail_save).performClick();
        assertNull(a.loadContactIds(db));
        assertArrayEquals(new int[] { 1, 2 }, b.loadContactIds(db));

        MessageTemplateListActivity list = Robolectric.buildActivity(MessageTemplateListActivity.class).setup().get();
        // Three templates now, the seeded one, A and B; position 2 is B.
        longPressDelete(rows(list, R.id.list_listview, 3), 2);
        rows(list, R.id.list_listview, 2);
        // B's contact rows, found by its row id, went with it.
        assertEquals(0, db.getMessageContactDao().queryForEq("message_template_id", b.getRowId()).size());
    }
}
