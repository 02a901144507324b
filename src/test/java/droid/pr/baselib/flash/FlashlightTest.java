/*
 * Tests LED driver selection and the LED report against Robolectric's shadow camera. cameraFlash
 * sets the supported and current flash modes that later Camera.open calls see. It returns those
 * parameters so a test can watch the mode a driver writes. Asked with TestMode, the manager
 * returns the camera-flash driver only when the camera has a current flash mode and a usable
 * supported one; otherwise it returns null.
 */
package droid.pr.baselib.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The LED drivers as the flashlights screen and the LED report use them, over the host camera. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    private static Camera.Parameters cameraFlash(String mode, String... modes) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(modes);
        // A null mode removes the key, so the camera reports no current flash mode.
        if (mode == null) parameters.remove("flash-mode"); else parameters.set("flash-mode", mode);
        camera.release();
        return parameters;
    }

    @Test
    public void managerPicksCameraFlashOnlyWhenItIsSupported() throws Exception {
        // The current mode is "off" and the supported modes are "off" and "on", so no torch mode
        // is available.
        Camera.Parameters flash = cameraFlash("off", "off", "on");
        Flashlight best = FlashlightManager.getFlashlight(context, LedMode.TestMode);
        assertEquals(LedMode.AndroidTorch, best.getMode());
        assertTrue(best.isSupported());
        // no torch: "on" lights it, and with no "auto" it goes back to "off"
        assertTrue(best.toggle());
        assertEquals("on", flash.getFlashMode());
        assertFalse(best.toggle());
        assertEquals("off", flash.getFlashMode());
        best.release();

        // Torch is supported but no current mode exists, so the manager rejects the camera.
        cameraFlash(null, "on", "torch");
        assertNull("no current flash mode", FlashlightManager.getFlashlight(context, LedMode.TestMode));
        // Only "red-eye" is supported, which the manager does not accept.
        cameraFlash("off", "red-eye");
        assertNull("no usable mode", FlashlightManager.getFlashlight(context, LedMode.TestMode));
        // Index 1 returns the camera driver even when it is unsupported, so its describe text can
        // still be checked.
        Flashlight camera = FlashlightManager.getFlashlightByIndex(context, 1);
        assertEquals(LedMode.AndroidTorch, camera.getMode());
        assertFalse(camera.isSupported());
        camera.release();
        assertTrue(camera.describe().startsWith("Mode : Camera flash\n****IsLedSupported : false\n****FlashMode : \n"));
    }

    @Test
    public void ledReportMailsEveryModeWithNoBestModeWhenNoneWorks() {
        // Only "off" is supported, so every driver reports itself unsupported and Best Mode stays
        // empty.
        cameraFlash("off");
        new ReportGenerator(context).sendReport();
        Intent chooser = shadowOf(context).getNextStartedActivity();
        assertEquals("Send LED report", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("LED flashlight report of this device:\n\nError Report collected on : "));
        assertTrue(text.contains("Package : droid.pr.emergencytoolsfree\n"));
        for (String mode : new String[] { "Vibrator service", "Hardware service", "HTC flashlight file", "Camera flash" }) {
            assertTrue(mode, text.contains("Mode : " + mode + "\n****IsLedSupported : false\n"));
        }
        assertTrue(text.contains("\nBest Mode : \n\nCustom Informations :"));
        // The report closes with the end marker followed by a blank line.
        assertTrue(text.endsWith("****  End of current Report ***\n\n"));
    }
}
