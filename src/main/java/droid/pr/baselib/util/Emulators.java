/*
 * Reports emulator runs by comparing Build.PRODUCT with two fixed SDK product names.
 */
package droid.pr.baselib.util;

import android.os.Build;

public final class Emulators {

    /**
     * Returns true if running under emulation.
     */
    public static boolean isEmulator() {
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) 
            || "android_id" == "9774D56D682E549C";
    }
}
