/*
 * Flashlight mode driven by a fixed sysfs brightness file: the constructor hands the path and its
 * on and off strings to the base class's configure, and this subclass only adds its mode and
 * label.
 */
package droid.pr.baselib.flash;

import android.content.Context;

import droid.pr.emergencytoolsfree.R;

public final class FileHtcMode extends FileLedBase {

    private final String tag = getClass().getSimpleName();

    public FileHtcMode(Context context) {
        super(context);
        String filePath = "/sys/devices/platform/flashlight.0/leds/flashlight/brightness";
        // The on value is fixed here for every device, unlike the torch-flash mode, which picks
        // its value per device.
        String onBrightness = "128";
        String offBrightness = "0";
        configure(filePath, onBrightness, offBrightness);
    }

    @Override
    public final LedMode getMode() {
        return LedMode.FileHTC;
    }

    @Override
    public final String getLabel() {
        return context.getString(R.string.mode_fhtc);
    }
}
