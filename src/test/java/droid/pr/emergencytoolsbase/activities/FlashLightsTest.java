/*
 * Exercises the flashlights dashboard under Robolectric. Its buttons start screen-light activities
 * whose background colour and window brightness come from stored preferences, and its LED buttons
 * drive the camera flash mode. Flashing screens and the SOS LED are stepped by advancing the main
 * looper's clock in 300 ms steps, so each assertion reads the state after a whole number of ticks.
 * cameraFlash gives the shadow camera a set of supported flash modes, which decides whether LED
 * features work or report themselves unsupported. Preferences are written through
 * EmergencyPreferences before the screens that read them are opened or resumed.
 */
package droid.pr.emergencytoolsbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;

import droid.pr.baselib.async.RepeatingTask;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screen lights and the LED lights of the flashlights dashboard. */
@RunWith(RobolectricTestRunner.class)
public class FlashLightsTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own dashboard, already
     * through create, start and resume.
     */
    private final FlashLightsActivity lights = Robolectric.buildActivity(FlashLightsActivity.class).setup().get();

    /**
     * Clicks a dashboard button and builds whatever activity it started, so the screen is set up
     * from the real intent with its extras.
     */
    private Activity open(int button) throws Exception {
        lights.findViewById(button).performClick();
        Intent intent = shadowOf(lights).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void pref(String key, String value) {
        // commit writes synchronously, so the value is stored before the next screen reads it.
        EmergencyPreferences.getPreferences(lights).edit().putString(key, value).commit();
    }

    static int shown(Activity screen) {
        // The background of single_layout_background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) screen.findViewById(R.id.single_layout_background).getBackground()).getColor();
    }

    static float brightness(Activity screen) {
        // Brightness as a 0 to 1 fraction; stored percentages map onto it, e.g. 25 becomes 0.25.
        return screen.getWindow().getAttributes().screenBrightness;
    }

    static void after(long ms) {
        // Moves the looper clock forward by ms, running every task due on the way; timed flashing
        // advances only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Gives the host camera a flash with the given modes, set to off. */
    static Camera.Parameters cameraFlash(String... modes) {
        Camera camera = Camera.open();
        // The tests read the flash mode the activity sets through this same Parameters object.
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(modes);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // Released so the activity under test can open the camera itself.
        camera.release();
        return parameters;
    }

    @Test
    public void screenLightsShowChosenColourAndFlashOverTime() throws Exception {
        // Colour code 6 is expected as blue and brightness 25 as 0.25.
        pref("flashlight_color", "6");
        pref("flashlight_screen_brightness", "25");
        Activity light = open(R.id.image_button_flashlight);
        assertEquals(Color.BLUE, shown(light));
        assertEquals(0.25f, brightness(light), 0.001f);

        pref("sos_flashlight_color", "4");
        Activity sos = open(R.id.image_button_sos_flashlight);
        StringBuilder sosShown = new StringBuilder();
        // Eleven ticks cover 3.3 s of the pattern, sampling one character per tick.
        for (int i = 0; i < 11; i++) {
            after(300);
            sosShown.append(shown(sos) == Color.YELLOW ? 'Y' : shown(sos) == Color.BLACK ? 'B' : '?');
        }
        // S: three 300 ms flashes, 900 ms dark between letters, then O's first 900 ms flash
        assertEquals("YBYBYBBBYYY", sosShown.toString());

        // Each row holds a button, the colour after the first tick and the colour after the
        // second; the third tick must bring back the first colour, so each screen alternates every
        // 300 ms.
        int[][] flashing = { { R.id.image_button_stop_flashlight, Color.RED, Color.BLACK },
            { R.id.image_button_emergency_flashlight, Color.YELLOW, Color.BLACK },
            { R.id.image_button_emergency2_flashlight, Color.WHITE, Color.RED },
            { R.id.image_button_police_flashlight, Color.BLUE, Color.RED } };
        for (int[] f : flashing) {
            Activity screen = open(f[0]);
            // Every flashing screen uses the same stored brightness as the plain light.
            assertEquals(0.25f, brightness(screen), 0.001f);
            after(300);
            assertEquals(f[1], shown(screen));
            after(300);
            assertEquals(f[2], shown(screen));
            after(300);
            assertEquals(f[1], shown(screen));
            screen.finish();
        }
    }

    @Test
    public void brightnessIsClampedAndColourCodesFallBackToWhite() {
        ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
        // With nothing stored, opening the plain light stores the default 50, and it shows white.
        assertEquals("50", EmergencyPreferences.getPreferences(lights).getString("flashlight_screen_brightness", null));
        assertEquals(Color.WHITE, shown(controller.get()));
        // Pairs of stored brightness and colour code. Brightness is held between 0.1 and 1: 5 and
        // 10 give 0.1, and 250 gives 1. Codes 8 and x show white.
        String[][] stored = { { "5", "2" }, { "oops", "3" }, { "250", "4" }, { "100", "5" }, { "10", "7" }, { "60", "8" },
            { "60", "x" } };
        float[] brightness = { 0.1f, 0.1f, 1f, 1f, 0.1f, 0.6f, 0.6f };
        int[] colour = { Color.RED, Color.GRAY, Color.YELLOW, Color.GREEN, Color.CYAN, Color.WHITE, Color.WHITE };
        for (int i = 0; i < stored.length; i++) {
            pref("flashlight_screen_brightness", stored[i][0]);
            pref("flashlight_color", stored[i][1]);
            // Pause and resume make the same activity read the new preferences without being
            // rebuilt.
            controller.pause().resume();
            assertEquals(stored[i][0], brightness[i], brightness(controller.get()), 0.001f);
            assertEquals(stored[i][1], colour[i], shown(controller.get()));
        }
        pref("flashlight_screen_brightness", "oops");
        pref("sos_flashlight_color", "9");
        // A new SOS screen given an unparsable brightness shows 0.5, and with colour code 9 it
        // falls back to white.
        Activity sos = Robolectric.buildActivity(SOSFlashLightActivity.class).setup().get();
        after(300);
        assertEquals(Color.WHITE, shown(sos));
        assertEquals(0.5f, brightness(sos), 0.001f);
    }

    @Test
    public void ledAndSosLedSwitchTheCameraFlash() throws Exception {
        // With off, auto and torch supported, the LED button sets torch and stores 1 as the LED
        // state.
        Camera.Parameters flash = cameraFlash("off", "auto", "torch");
        lights.findViewById(R.id.image_button_led_flashlight).performClick();
        assertEquals("torch", flash.getFlashMode());
        assertTrue(lights.ledOn);
        assertEquals(1, EmergencyPreferences.getLedFlashlight(lights));
        lights.findViewById(R.id.image_button_led_flashlight).performClick();
        assertFalse(lights.ledOn);

        // Reset to off so the SOS sequence is read from a known start.
        flash.setFlashMode("off");
        lights.findViewById(R.id.image_button_sos_led_flashlight).performClick();
        assertTrue(lights.sosOn);
        StringBuilder modes = new StringBuilder();
        // Torch marks a lit beat and auto a dark one; the seventh tick is the longer gap after the
        // S.
        for (int i = 0; i < 7; i++) {
            after(300);
            modes.append(flash.getFlashMode()).append(' ');
        }
        assertEquals("torch auto torch auto torch auto auto ", modes.toString());
        lights.findViewById(R.id.image_button_sos_led_flashlight).performClick();
        assertFalse(lights.sosOn);
        // Three seconds after the stop the mode is still auto, so no tick ran on past it.
        after(3000);
        assertEquals("auto", flash.getFlashMode());
    }

    @Test
    public void unsupportedLedStoresMinusOneThenSaysNotSupported() {
        int[] buttons = { R.id.image_button_led_flashlight, R.id.image_button_sos_led_flashlight };
        // No supported modes: the first tap stores -1 and shows the error toast; the second tap,
        // with -1 stored, shows the not-supported string.
        cameraFlash();
        for (int button : buttons) {
            // Reset to 0 so each button starts from the unknown state.
            EmergencyPreferences.setLedFlashlight(lights, 0);
            lights.findViewById(button).performClick();
            assertEquals(-1, EmergencyPreferences.getLedFlashlight(lights));
            assertEquals("Error - Led flashlight not supported", ShadowToast.getTextOfLatestToast());
            lights.findViewById(button).performClick();
            assertEquals(lights.getString(R.string.led_flashlight_not_supported), ShadowToast.getTextOfLatestToast());
            assertFalse(lights.ledOn || lights.sosOn);
        }
    }

    @Test
    public void ledReportFromMenuGoesOutByMail() {
        cameraFlash("off", "torch");
        // The LED report opens a chooser wrapping an ACTION_SEND mail whose body names Camera
        // flash as the best mode.
        shadowOf(lights).clickMenuItem(R.id.flashlight_options_menu_led_report);
        Intent chooser = shadowOf(lights).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(lights.getString(R.string.flashlight_led_report_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Best Mode : Camera flash\n"));
    }

    @Test
    public void flashingThatStopsItselfStaysStopped() {
        // as the SOS LED's tick does when the LED fails: it stops its own task
        final int[] runs = { 0 };
        final RepeatingTask[] task = { null };
        // The task sits in an array so the lambda can reach it. Stopping from inside the first run
        // must cancel the rest: across 1.5 s, five periods, it runs once.
        task[0] = new RepeatingTask(300, () -> { runs[0]++; task[0].stop(); });
        task[0].start();
        after(1500);
        assertEquals(1, runs[0]);
    }

    @Test
    public void flashingGoesOnAfterLeavingAndComingBack() {
        ActivityController<PoliceFlashLightActivity> police = Robolectric.buildActivity(PoliceFlashLightActivity.class).setup();
        after(300);
        assertEquals(Color.BLUE, shown(police.get()));
        // After a full pause, stop, restart and resume cycle the next tick shows red and the one
        // after blue, so flashing runs again.
        police.pause().stop().restart().start().resume();
        after(300);
        assertEquals(Color.RED, shown(police.get()));
        after(300);
        assertEquals(Color.BLUE, shown(police.get()));
    }
}
