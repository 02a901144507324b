/*
 * Tests that the send screen turns a stored message template into an SMS or e-mail intent for the
 * contacts attached to it. The nested Contacts provider is registered under the contacts authority
 * in setUp and answers each query from an in-memory table named by the URI's last segment, so
 * contact ids resolve to fixed phones and addresses. template() stores a template and its
 * MessageContact rows, send() builds the screen from an intent carrying the template and a type (1
 * for SMS, 2 for e-mail in these tests), and sent() polls until the screen starts something, since
 * a location placeholder makes it wait for a fix or a timeout. fix() and locationOff() drive the
 * shadow LocationManager either way, and most tests prepare the database first through
 * StartTest.launch() or dashboard().
 */
package droid.pr.emergencytoolsbase;

import static droid.pr.emergencytoolsbase.DashboardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.*;
import android.net.Uri;
import android.provider.Settings;

import java.util.*;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import droid.pr.baselib.util.Dates;
import droid.pr.baselib.util.LocationFinder;
import droid.pr.emergencytoolsbase.activities.*;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.*;
import droid.pr.emergencytoolsfree.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** A message template sent by SMS or e-mail to its contacts, placeholders filled. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTemplateTest {

    /** The phone's contacts: phones and e-mail addresses by contact id. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so every provider instance
            // starts with exactly the rows inserted below and nothing carries over between tests.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table phones (contact_id integer, data1 text)");
            db.execSQL("create table emails (contact_id integer, data1 text)");
            // Rows chosen for the recipient cases: contacts 7 and 8 have one phone each, 9 has
            // only an empty phone and 10 has two phones, while 11 has no row at all.
            db.execSQL("insert into phones values (7, '555-1'), (8, '555-2'), (9, ''), (10, '555-4'), (10, '555-5')");
            // Only contacts 7 and 9 have addresses, so a mail to 7, 8 and 9 lists two addresses
            // and a mail to 8 alone lists none.
            db.execSQL("insert into emails values (7, 'a@example.com'), (9, 'c@example.com')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table is chosen by the URI's last path segment, so a URI ending in "phones" or
            // "emails" reads that table; projection, selection, arguments and order pass straight
            // through, and grouping is never applied.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        /**
         * The screen only reads contacts, so the write and type methods change nothing and return
         * null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Context app;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        // Clears any ORMLite helper a previous test left registered, so the app opens a new helper
        // over this test's own database.
        OpenHelperManager.setHelper(null);
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Registering under "com.android.contacts" routes the screen's contact queries to the
        // Contacts class above for the rest of the test.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** Stores a template (null MESSAGE: the first-run template "I need help") with these contacts. */
    private MessageTemplate template(String message, int... contactIds) throws Exception {
        // With a null message the template with id 1 is reused, which is the first-run template,
        // so the database must already be prepared; otherwise a new template named "T" is created
        // and ORMLite sets its generated id on t before the contacts reference it.
        DatabaseHelper helper = new DatabaseHelper(app);
        MessageTemplate t = helper.getMessageTemplateDao().queryForId(1);
        if (message != null) {
            t = new MessageTemplate();
            t.setName("T");
            t.setMessage(message);
            helper.getMessageTemplateDao().create(t);
        }
        // Each id becomes one MessageContact row even when the provider has no phone or address
        // for it, as with 11.
        for (int id : contactIds) {
            MessageContact c = new MessageContact();
            c.setContactId(id);
            c.setMessageTemplate(t);
            helper.getMessageContactDao().create(c);
        }
        // The helper is closed before the screen runs, because the screen opens its own.
        helper.close();
        return t;
    }

    private static Activity send(Intent intent) {
        // setup() runs create, start and resume, so a template without location placeholders has
        // already been sent when this returns.
        return Robolectric.buildActivity(SendMessageTemplateActivity.class, intent).setup().get();
    }

    private Activity send(MessageTemplate t, int type) {
        return send(new Intent(app, SendMessageTemplateActivity.class).putExtra("MessageTemplate", t)
                .putExtra("SendMessageType", type));
    }

    /** Waits (bounded) for what the screen sends once the location wait is over. */
    private static Intent sent(Activity a, int seconds) throws Exception {
        Intent out = null;
        // Polls at most seconds × 20 rounds of 50 ms, so 10 gives 200 rounds or about 10 s; idle()
        // runs work posted to the main looper from other threads, and the loop stops at the first
        // started activity.
        for (int i = 0; i < seconds * 20 && out == null; i++) {
            Thread.sleep(50);
            idle();
            out = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull("nothing sent", out);
        return out;
    }

    /** The text with each hh:mm clock time written as "hh:mm". */
    private static String clock(String text) {
        // The \b anchors replace only stand-alone two-digit pairs, so "09:41" becomes "hh:mm"
        // while the date from Dates.today() is compared as it is.
        return text.replaceAll("\\b\\d\\d:\\d\\d\\b", "hh:mm");
    }

    private void fix() {
        // The message prints the altitude as a double, so 520 appears as "520.0" in the expected
        // texts.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(48.1);
        l.setLongitude(11.5);
        l.setAltitude(520);
        // simulateLocation hands the fix to the listeners registered for the GPS provider, which
        // ends the screen's wait.
        shadowOf(locations).simulateLocation(l);
    }

    private void locationOff() {
        // With both providers off the screen asks the user through the "no location system active"
        // dialog instead of waiting for a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void smsHelpSendsLocatedTemplateToContactPhones() throws Exception {
        EmergencyToolsApplication d = dashboard(0);
        template(null, 7, 8);
        // GPS is on, so the screen waits for a fix, and fix() is called only after the screen is
        // up and listening.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(d, R.id.image_button_sms);
        pick(0);
        // The intent the dashboard's picker started is handed to the screen unchanged, so the
        // extras the dashboard writes are the ones tested.
        Activity screen = send(shadowOf(d).getNextStartedActivity());
        fix();
        Intent sms = sent(screen, 10);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Phone numbers are joined with commas in contact order after "smsto:".
        assertEquals("smsto:555-1,555-2", sms.getDataString());
        assertEquals("I need help at " + Dates.today()
                + " hh:mm my current location was Latitude: 48.1, Longitude: 11.5, Altitude: 520.0",
                clock(sms.getStringExtra("sms_body")));
        // The screen finishes as soon as it has handed the message on.
        assertTrue(screen.isFinishing());

        // The SMS help list offers the same first-run template at position 0 and marks it with
        // type 1.
        Intent fromList = listTap(SmsHelpListActivity.class, 0);
        assertEquals(1, fromList.getIntExtra("SendMessageType", 0));
        assertEquals("I need help", fromList.getParcelableExtra("MessageTemplate").toString());
    }

    @Test
    public void emailHelpWithoutLocationSendsToContactAddresses() throws Exception {
        EmergencyToolsApplication d = dashboard(0);
        template(null, 7, 8, 9);
        locationOff();
        tap(d, R.id.image_button_email);
        pick(0);
        // The e-mail button marks its template with type 2.
        assertEquals(2, shadowOf(d).getNextStartedActivity().getIntExtra("SendMessageType", 0));

        Activity screen = send(listTap(EmailHelpListActivity.class, 0));
        assertEquals(app.getString(R.string.no_location_system_active_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        press(AlertDialog.BUTTON_NEUTRAL); // Cancel: send without a location
        // With no location to wait for, the chooser is already started when the dialog is
        // answered, so no polling is needed.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Contact 8 has no address, so only those of 7 and 9 appear, in contact order.
        assertArrayEquals(new String[] { "a@example.com", "c@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the template's name; the body is the filled-in message.
        assertEquals("I need help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I need help at " + Dates.today()
                + " hh:mm my current location was Latitude: n/a, Longitude: n/a, Altitude: n/a",
                clock(mail.getStringExtra(Intent.EXTRA_TEXT)));
    }

    @Test
    public void placeholdersWithFixAndWithNoProvider() throws Exception {
        StartTest.launch();
        String all = "{location_latitude}/{location_longitude}/{location_altitude}";
        // With no location placeholders the message is sent during setup, so the started intent is
        // read at once.
        Intent sms = shadowOf(send(template("{date} {time} {datetime}", 7), 1)).getNextStartedActivity();
        String today = Dates.today();
        // {date} gives today, {time} a clock time and {datetime} both, separated by a space.
        assertEquals(today + " hh:mm " + today + " hh:mm", clock(sms.getStringExtra("sms_body")));

        Activity screen = send(template(all, 7), 1);
        fix();
        // Each location placeholder expands on its own to one number of the fix.
        assertEquals("48.1/11.5/520.0", sent(screen, 10).getStringExtra("sms_body"));

        locationOff();
        screen = send(template(all, 7), 1);
        press(AlertDialog.BUTTON_POSITIVE); // OK: open the settings
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Returning cancelled while both providers are still off makes the screen show the
        // dialog's title as a toast and send with "n/a" for each value.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null); // still off
        assertEquals(app.getString(R.string.no_location_system_active_title), ShadowToast.getTextOfLatestToast());
        assertEquals("n/a/n/a/n/a", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void pickersSendTheNamedTemplateTapped() throws Exception {
        EmergencyToolsApplication d = dashboard(0);
        // Blanking the name keeps the first-run template out of the pickers, so pick(i) selects
        // the template "m" + i.
        sql("update message_template set name = ''"); // the first-run template, not offered
        for (int i = 0; i < 8; i++) {
            template("m" + i);
        }
        for (int button : new int[] { R.id.image_button_sms, R.id.image_button_email }) {
            for (int i = 0; i < 8; i++) {
                tap(d, button);
                pick(i);
                Intent intent = shadowOf(d).getNextStartedActivity();
                assertEquals("m" + i, ((MessageTemplate) intent.getParcelableExtra("MessageTemplate")).getMessage());
                // The parcelled template must carry no file descriptors in the intent.
                assertFalse("no file descriptors claimed", intent.hasFileDescriptors());
            }
        }
    }

    @Test
    public void noFixWithinHalfAMinuteSendsWithoutLocation() throws Exception {
        StartTest.launch();
        // GPS is enabled but no fix is ever simulated, so the screen runs until its timeout;
        // polling 40 s leaves room beyond that wait.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity screen = send(template("at {location}", 7), 1);
        assertEquals("at Latitude: n/a, Longitude: n/a, Altitude: n/a", sent(screen, 40).getStringExtra("sms_body"));
        // The screen sends without a location and tells the user by toast that no location was
        // found.
        assertEquals(app.getString(R.string.unable_to_determine_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledLocationRequestEndsItsTimeout() throws Exception {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The snapshot lets the loop below count only the threads started by requestLocation.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        LocationFinder finder = new LocationFinder();
        assertTrue(finder.requestLocation(app, new LocationFinder.LocationCallback() {
            @Override
            public void onLocation(Location location) {
            }
        }));
        List<Thread> timers = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number, which picks out the
            // timeout thread.
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        assertEquals(1, timers.size());
        finder.cancelUpdates(); // as the screen does when it is left
        // A Timer thread stays alive until its timer is cancelled, so after at most 5 s of
        // joining, aliveness shows whether cancelUpdates ended the timeout.
        timers.get(0).join(5000);
        assertFalse("the 30 s timeout still waits", timers.get(0).isAlive());
    }

    @Test
    public void recipientsAreTheContactsPhonesAndAddresses() throws Exception {
        StartTest.launch();
        Intent sms = shadowOf(send(template("help", 7, 9, 10, 11), 1)).getNextStartedActivity();
        assertEquals("smsto:555-1,555-4,555-5", sms.getDataString()); // 9 has an empty phone, 11 none
        assertEquals("help", sms.getStringExtra("sms_body"));
        // A template whose only contact has no phone, and one with no contacts, both fall back to
        // the messaging app with the body but no number.
        for (MessageTemplate t : new MessageTemplate[] { template("help", 11), template("help") }) {
            sms = shadowOf(send(t, 1)).getNextStartedActivity(); // no number: the messaging app
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            assertEquals("vnd.android-dir/mms-sms", sms.getType());
            assertEquals("help", sms.getStringExtra("sms_body"));
        }

        // For type 2 the mail is wrapped in a chooser and read back from EXTRA_INTENT; contacts 8
        // and 11 contribute no address.
        Intent mail = shadowOf(send(template("help", 7, 8, 11), 2)).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "a@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        mail = shadowOf(send(template("help", 8), 2)).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no address at all, EXTRA_EMAIL is left out rather than set to an empty array.
        assertFalse(mail.hasExtra(Intent.EXTRA_EMAIL));
        assertEquals("help", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
