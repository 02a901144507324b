/*
 * Tests EmergencyPreferences as the app uses it: the country row in the settings, and reading the
 * country and LED mode from SharedPreferences. tapCountryRow opens the settings from the dashboard
 * menu, checks the country row's title, taps it and returns the intent it starts. Between taps,
 * the test writes country_id into the same SharedPreferences that getPreferences returns, which
 * changes both the row's title and where it leads.
 */
package droid.pr.emergencytoolsbase.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.activities.CountryDetailActivity;
import droid.pr.emergencytoolsbase.activities.CountryListActivity;
import droid.pr.emergencytoolsbase.activities.CountryListTest;
import droid.pr.emergencytoolsbase.activities.EmergencyToolsPreferencesActivity;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmergencyPreferencesTest {

    /** Opens the settings from the dashboard menu and taps the country row. */
    static Intent tapCountryRow(Activity dashboard, String title) throws Exception {
        shadowOf(dashboard).clickMenuItem(R.id.main_options_menu_preferences);
        EmergencyToolsPreferencesActivity prefs = Robolectric.buildActivity(EmergencyToolsPreferencesActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals(title, prefs.findPreference("country").getTitle().toString());
        ListView list = prefs.getListView();
        // Position 0 is taken to be the country row; its title was checked just above.
        shadowOf(list).performItemClick(0);
        return shadowOf(prefs).getNextStartedActivity();
    }

    @Test
    public void countryRowShowsAndOpensTheCountry() throws Exception {
        Activity dashboard = Robolectric.buildActivity(EmergencyToolsApplication.class, CountryListTest.launch()).setup().get();
        // The dashboard opens a dialog on start, and it must be closed before the menu is used.
        ShadowDialog.getLatestDialog().dismiss();
        // With no country stored, the row titled "Country" opens the country list.
        assertEquals(CountryListActivity.class.getName(), tapCountryRow(dashboard, "Country").getComponent().getClassName());

        // commit writes synchronously, so the next settings screen reads id 215 (Switzerland).
        EmergencyPreferences.getPreferences(dashboard).edit().putLong("country_id", 215).commit();
        Intent open = tapCountryRow(dashboard, "Switzerland");
        assertEquals(CountryDetailActivity.class.getName(), open.getComponent().getClassName());
        // The chosen country travels as a parcelable extra under the key "Country".
        assertEquals("Switzerland", ((Country) open.getParcelableExtra("Country")).getName());
    }

    @Test
    public void noCountryForZeroAndLedModeDefaultWrittenOnce() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences p = EmergencyPreferences.getPreferences(c);
        assertFalse(EmergencyPreferences.hasCountry(c));
        p.edit().putLong("country_id", 0).commit();
        // An id of 0 counts the same as no stored id.
        assertFalse(EmergencyPreferences.hasCountry(c));
        assertNull(EmergencyPreferences.getCountry(c));

        assertEquals(0, EmergencyPreferences.getLedFlashlight(c));
        // Reading the mode with nothing stored returns 0 and also writes "0" as the stored string.
        assertEquals("0", p.getString("led_flashlight", null));
        p.edit().putString("led_flashlight", "2").commit();
        // The mode is kept as a string, as a ListPreference stores it, and read back as an int:
        // "2" gives 2.
        assertEquals(2, EmergencyPreferences.getLedFlashlight(c));
    }
}
