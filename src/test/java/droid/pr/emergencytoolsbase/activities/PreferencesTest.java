/*
 * Checks with Robolectric that picking an LED flashlight mode in the settings keeps it only when
 * it works on the simulated camera, and stores -1 with an error dialog when it does not. The test
 * reaches the settings through the flashlight screen's menu. It sets the fake camera's flash
 * modes, then calls choose for each pick and checks the result in both the ListPreference and
 * EmergencyPreferences.getLedFlashlight. The picks run in one sequence, so each assertion also
 * depends on the value left by the pick before it.
 */
package droid.pr.emergencytoolsbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The LED mode is tried on choice; only a mode that works is kept. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Assigned by the test before choose runs; choose reads the list and the preference from it.
     */
    private EmergencyToolsPreferencesActivity preferences;

    /** Opens the led_flashlight list and taps the entry at the given position. */
    private void choose(int entry) {
        // The row is found by comparing object identity with the preference, so its position does
        // not depend on how many rows come before it.
        ListView rows = preferences.getListView();
        ListPreference led = (ListPreference) preferences.findPreference("led_flashlight");
        int row = 0;
        while (rows.getAdapter().getItem(row) != led) {
            row++;
        }
        // Clicking the row with no view makes the ListPreference open its list dialog.
        rows.performItemClick(null, row, row);
        // The dialog opened by the click above is the latest one, so it is the list the taps go
        // to.
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // the list closes itself through a post to its window, which runs once the window is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Entries, by the test's comments: 0 off, 1 automatic, 2 camera flash, 3 brightness file.
        shadowOf(list).clickOnItem(entry);
        // Runs the work posted by the tap, including the mode check and any error dialog it opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ledModeIsKeptWhenSupportedAndReplacedByOffWhenNot() {
        // Opening the settings from FlashLightsActivity's menu item uses the same intent the app
        // itself starts.
        FlashLightsActivity lights = Robolectric.buildActivity(FlashLightsActivity.class).setup().get();
        shadowOf(lights).clickMenuItem(R.id.flashlight_options_menu_preferences);
        Intent intent = shadowOf(lights).getNextStartedActivity();
        preferences = Robolectric.buildActivity(EmergencyToolsPreferencesActivity.class, intent).setup().get();
        // Gives the fake camera the "off" and "torch" flash modes before any pick. The test's
        // comments take the camera flash as the only mode that works here.
        FlashLightsTest.cameraFlash("off", "torch");
        ListPreference led = (ListPreference) preferences.findPreference("led_flashlight");

        choose(1); // automatic: the camera flash is the mode that works
        // Automatic is entry 1 but is stored as the mode that worked: the camera flash, "1".
        assertEquals("1", led.getValue());
        assertEquals(1, EmergencyPreferences.getLedFlashlight(preferences));
        // The latest dialog is the closed list, so no error dialog opened after it.
        assertFalse("no error", ShadowDialog.getLatestDialog().isShowing());

        choose(3); // flashlight brightness file: not on this phone
        // An unsupported mode is not kept: both the string value and the int read back as -1.
        assertEquals("-1", led.getValue());
        assertEquals(-1, EmergencyPreferences.getLedFlashlight(preferences));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(preferences.getString(R.string.led_flashlight_mode_not_supported),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Closed so the next list opens alone; the check after choose(0) looks at the newest
        // dialog.
        error.dismiss();

        choose(2); // camera flash
        // A direct camera-flash pick stores the same "1" that automatic resolved to.
        assertEquals("1", led.getValue());
        assertEquals(1, EmergencyPreferences.getLedFlashlight(preferences));

        choose(0); // off: no error
        // Off also reads as -1, the same value an unsupported mode leaves, but opens no error.
        assertEquals(-1, EmergencyPreferences.getLedFlashlight(preferences));
        assertFalse("no error", ShadowDialog.getLatestDialog().isShowing());
    }
}
