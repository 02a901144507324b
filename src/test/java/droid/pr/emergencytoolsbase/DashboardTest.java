/*
 * Drives the dashboard activity through Robolectric against the app's own database, covering the
 * first-run welcome dialog, the dial buttons, the additional-numbers picker, the options menu, the
 * action bar and the offline ad. Most helpers follow one pattern: act, idle the main looper so
 * posted work and dialogs settle, then read the next started activity or the latest dialog or
 * toast. dashboard() builds on StartTest.launch for a fresh install and preselects a country
 * through preferences. sql() edits stored rows directly to create the missing-number cases.
 */
package droid.pr.emergencytoolsbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import java.util.*;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import droid.pr.baselib.ad.offline.OfflineAdLayout;
import droid.pr.baselib.util.*;
import droid.pr.emergencytoolsbase.activities.*;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The dashboard's welcome dialog, buttons, menu, action bar and ad. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** OrmLite keeps its helper in a static across tests; each test opens its own database. */
    @Before
    public void freshHelper() {
        OpenHelperManager.setHelper(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fresh install, COUNTRY selected (0: none), dashboard opened and its welcome dialog closed. */
    static EmergencyToolsApplication dashboard(long country) throws Exception {
        // The intent launch returns becomes the dashboard's starting intent.
        Intent next = StartTest.launch();
        if (country != 0) {
            select(country);
        }
        EmergencyToolsApplication d = Robolectric.buildActivity(EmergencyToolsApplication.class, next).setup().get();
        idle();
        // Closing the welcome dialog leaves later dialog lookups to see only what the test itself
        // triggers.
        ShadowDialog.getLatestDialog().dismiss();
        return d;
    }

    static void select(long country) {
        // The tests change this value while the dashboard is open and rely on the next tap reading
        // it.
        EmergencyPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("country_id", country).commit();
    }

    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Returns null when the tap started nothing, which the tests use to detect a refusal.
        return shadowOf(a).getNextStartedActivity();
    }

    static void press(int button) {
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.getButton(button).performClick();
        idle();
    }

    /** Taps row ROW of the latest QuickAction popup. */
    static void pick(int row) {
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(row).performClick();
        idle();
    }

    /** Opens list screen SCREEN, waits for its rows, taps row ROW and returns what that started. */
    static Intent listTap(Class<? extends Activity> screen, int row) throws Exception {
        Activity list = Robolectric.buildActivity(screen).setup().get();
        ListView view = (ListView) list.findViewById(R.id.list_listview);
        // The list fills asynchronously. This polls for up to 200 × 20 ms until an adapter is set,
        // then clicks.
        for (int i = 0; i < 200 && view.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        view.performItemClick(null, row, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    static void sql(String sql, Object... args) {
        // A separate helper writes straight to the database the dashboard reads.
        DatabaseHelper h = new DatabaseHelper(RuntimeEnvironment.getApplication());
        h.getWritableDatabase().execSQL(sql, args);
        h.close();
    }

    @Test
    public void welcomeOnFirstRunOpensCountryListOnce() throws Exception {
        Intent next = StartTest.launch();
        Activity d = Robolectric.buildActivity(EmergencyToolsApplication.class, next).setup().get();
        idle();
        Dialog welcome = ShadowDialog.getLatestDialog();
        // Accepting the welcome opens country selection.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CountryListActivity.class.getName(), cls(shadowOf(d).getNextStartedActivity()));

        // A second dashboard on the same install must not show a new dialog, so the latest dialog
        // is still the first one.
        Robolectric.buildActivity(EmergencyToolsApplication.class, next).setup();
        idle();
        assertSame("no welcome on the second run", welcome, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emergencyButtonsDialSelectedCountry() throws Exception {
        EmergencyToolsApplication d = dashboard(85); // Greece: police 100, fire 199, medical 166
        // Greece's stored numbers: each button dials through a "tel:" URI, and the fire call uses
        // ACTION_DIAL.
        assertEquals("tel:166", tap(d, R.id.image_button_medical).getDataString());
        assertEquals(d.getString(R.string.dialing_medical), ShadowToast.getTextOfLatestToast());
        assertEquals("tel:100", tap(d, R.id.image_button_police).getDataString());
        Intent fire = tap(d, R.id.image_button_fire);
        assertEquals(Intent.ACTION_DIAL, fire.getAction());
        assertEquals("tel:199", fire.getDataString());

        // With no country selected, medical starts nothing and shows a dialog whose positive
        // button opens the country list.
        select(0);
        assertNull(tap(d, R.id.image_button_medical));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CountryListActivity.class.getName(), cls(shadowOf(d).getNextStartedActivity()));
    }

    @Test
    public void noCountryOrNoNumberIsExplained() throws Exception {
        EmergencyToolsApplication d = dashboard(0);
        // With no country selected, every one of these buttons gives the same no-country dialog.
        for (int id : new int[] { R.id.image_button_police, R.id.image_button_fire, R.id.image_button_phone }) {
            assertNull(tap(d, id));
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            assertEquals(d.getString(R.string.no_country_selected), shadowOf(shown).getTitle());
            shown.dismiss();
        }

        // An empty string and NULL both count as not defined.
        sql("update country_emergency_numbers set medical = '', fire = null where country_id = ?", 85);
        select(85);
        assertNull(tap(d, R.id.image_button_medical));
        assertEquals(d.getString(R.string.medical_number_not_defined), ShadowToast.getTextOfLatestToast());
        assertNull(tap(d, R.id.image_button_fire));
        assertEquals(d.getString(R.string.fire_number_not_defined), ShadowToast.getTextOfLatestToast());

        // A selected id with no numbers row gives the not-defined toast, not the no-country
        // dialog.
        select(9999); // no such row
        assertNull(tap(d, R.id.image_button_police));
        assertEquals(d.getString(R.string.police_number_not_defined), ShadowToast.getTextOfLatestToast());

        select(65); // Egypt: none
        assertNull(tap(d, R.id.image_button_phone));
        assertEquals(d.getString(R.string.additional_numbers_not_defined), ShadowToast.getTextOfLatestToast());

        // An entry with an empty number still appears in the picker, but choosing it only shows a
        // toast.
        sql("update country_aditional_numbers set number = '' where country_id = ?", 82);
        select(82);
        tap(d, R.id.image_button_phone);
        pick(0);
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(d.getString(R.string.number_not_defined), ShadowToast.getTextOfLatestToast());

        // With no templates, the email button offers to create one and opens the template list.
        sql("delete from message_template");
        assertNull(tap(d, R.id.image_button_email));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MessageTemplateListActivity.class.getName(), cls(shadowOf(d).getNextStartedActivity()));
    }

    @Test
    public void additionalNumbersPickerAndListDial() throws Exception {
        EmergencyToolsApplication d = dashboard(85);
        tap(d, R.id.image_button_phone);
        pick(0);
        assertEquals("tel:1056", shadowOf(d).getNextStartedActivity().getDataString());
        assertEquals("Dialing Service about children's health…", ShadowToast.getTextOfLatestToast());

        // The same numbers also dial from their own list screen.
        assertEquals("tel:171", listTap(CountryAdditionalNumbersListActivity.class, 2).getDataString());

        sql("update country_aditional_numbers set name = null where number = ?", "1056"); // not offered
        tap(d, R.id.image_button_phone);
        pick(0);
        // With the nameless 1056 left out, row 0 now dials 195.
        assertEquals("tel:195", shadowOf(d).getNextStartedActivity().getDataString());
        DatabaseHelper h = new DatabaseHelper(d);
        List<CountryAdditionalNumber> numbers = EmergencyPreferences.getCountry(d).loadAdditionalNumbers(h);
        h.close();
        Collections.sort(numbers); // a nameless number sorts first
        assertNull(numbers.get(0).getName());
    }

    @Test
    public void optionsMenuAndActionBar() throws Exception {
        EmergencyToolsApplication d = dashboard(0);
        shadowOf(d).clickMenuItem(R.id.main_options_menu_about);
        idle();
        // The about dialog shows the version name "1.0".
        assertEquals("1.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.about_dialog_version_number)).getText().toString());

        shadowOf(d).clickMenuItem(R.id.main_options_menu_feedback);
        Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { d.getString(R.string.email) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(d.getString(R.string.feedback_message), mail.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(d).clickMenuItem(R.id.main_options_menu_report_bug);
        mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(d.getString(R.string.report_bug_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertFalse(Emulators.isEmulator()); // so "rate" opens the store
        shadowOf(d).clickMenuItem(R.id.main_options_menu_rating_us);
        assertEquals(d.getString(R.string.market_app_url), shadowOf(d).getNextStartedActivity().getDataString());

        // Child 3 of the action bar holds its action buttons: share first, preferences second.
        ViewGroup actions = (ViewGroup) ((ViewGroup) d.findViewById(R.id.main_actionbar)).getChildAt(3);
        actions.getChildAt(0).performClick();
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(d.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        actions.getChildAt(1).performClick();
        assertEquals(EmergencyToolsPreferencesActivity.class.getName(), cls(shadowOf(d).getNextStartedActivity()));

        // checkActivities(true) makes starting an intent that no activity resolves fail, so
        // feedback falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail app
        shadowOf(d).clickMenuItem(R.id.main_options_menu_feedback);
        assertEquals(d.getString(R.string.feature_not_present_on_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAdShowsOtherAppAndOpensItsStorePage() throws Exception {
        EmergencyToolsApplication d = dashboard(0);
        // The free edition shows the offline ad layout at index 0 and hides the ad service view
        // beside it.
        assertFalse(PackageChecks.isFullVersion(d));
        ViewGroup adView = (ViewGroup) d.findViewById(R.id.main_adview);
        OfflineAdLayout ad = (OfflineAdLayout) adView.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, adView.getChildAt(1).getVisibility()); // the ad service had none
        // Eight rotations always land on the full edition's text.
        for (int i = 0; i < 8; i++) { // this app itself is never offered
            ad.showNextAd();
            assertEquals(d.getString(R.string.full_edition),
                    ((TextView) ad.findViewById(R.id.offlinead_text)).getText().toString());
        }
        ad.getChildAt(0).performClick();
        // Tapping the shown ad opens the store page of the full edition's package.
        assertEquals("market://details?id=droid.pr.emergencytools", shadowOf(d).getNextStartedActivity().getDataString());

        new OfflineAdLayout(d).getChildAt(0).performClick(); // nothing shown yet: nothing opens
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
