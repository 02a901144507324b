/*
 * Flashlight mode driven by the torch-flash sysfs brightness file. The constructor picks the on
 * string from device checks and then hands the path, on and off strings to the base class's
 * configure.
 */
package droid.pr.baselib.flash;

import android.content.Context;

import droid.pr.baselib.util.Devices;
import droid.pr.emergencytoolsfree.R;

public final class FileTorchFlashMode extends FileLedBase {

    private final String tag = getClass().getSimpleName();

    public FileTorchFlashMode(Context context) {
        super(context);
        String filePath = "/sys/class/leds/torch-flash/brightness";
        String onBrightness = "1";
        // The device checks choose the on string: the six listed models get "100", the isSpeddy
        // check gets "125", and every other device keeps "1".
        if (Devices.isDroid2() || Devices.isJordan() || Devices.isMotus() || Devices.isShadow() || Devices.isSholes() || Devices.isZepp()) {
            onBrightness = "100";
        } else if (Devices.isSpeddy()) {
            onBrightness = "125";
        }
        String offBrightness = "0";
        configure(filePath, onBrightness, offBrightness);
    }

    @Override
    public final LedMode getMode() {
        return LedMode.FileTorchFlashBrightness;
    }

    @Override
    public final String getLabel() {
        return context.getString(R.string.mode_ftb);
    }
}
