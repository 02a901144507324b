/*
 * Sets up the file-based LED logic for the spotlight brightness node under sysfs. One group of
 * listed devices writes 100 to switch on, another writes 125, and every other device writes 1; off
 * is 0 in all cases. configure probes the node right away.
 */
package droid.pr.baselib.flash;

import android.content.Context;

import droid.pr.baselib.util.Devices;
import droid.pr.emergencytoolsfree.R;

public final class FileSpotlight extends FileLedBase {

	private final String tag = getClass().getSimpleName();

	public FileSpotlight(Context context) {
		super(context);

		if (Devices.isDroid2() || Devices.isJordan() || Devices.isMotus() || Devices.isShadow() || Devices.isSholes()
				|| Devices.isZepp()) {
			super.configure("/sys/class/leds/spotlight/brightness", "100", "0");
		} else if (Devices.isSpeddy()) {
			super.configure("/sys/class/leds/spotlight/brightness", "125", "0");
		} else {
			super.configure("/sys/class/leds/spotlight/brightness", "1", "0");
		}
	}

	@Override
	public LedMode getMode() {
		return LedMode.FileSpotlightBrightness;
	}

	@Override
	public String getLabel() {
		return this.context.getString(R.string.mode_fsb);
	}
}
