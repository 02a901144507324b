/*
 * Identifies particular hardware by comparing the build's DEVICE string, or MODEL in one case,
 * with fixed codes. The list checks match whole values and ignore case. The single-name checks
 * test case-sensitive prefixes or substrings, so the two styles treat suffixes and capital letters
 * differently.
 */
package droid.pr.baselib.util;

import android.os.Build;

public final class Devices {

    /**
     * Case-sensitive prefix test on Build.DEVICE, so "crespo4g" matches but "Crespo" does not.
     */
    public static boolean isCrespo() {
        return Build.DEVICE.startsWith("crespo");
    }

    public static boolean isGalaxyTabDevice() {
        String device = Build.DEVICE;
        // Each code must equal the whole DEVICE value, ignoring case, so every variant with a
        // suffix has to be listed separately.
        return device.equalsIgnoreCase("GT-P1000")
               || device.equalsIgnoreCase("GT-P1000L")
               || device.equalsIgnoreCase("SGH-T849")
               || device.equalsIgnoreCase("SPH-P100")
               || device.equalsIgnoreCase("GT-P1010");
    }

    public static boolean isGalaxyTabModel() {
        // Reads Build.MODEL rather than Build.DEVICE, so these codes are matched against the model
        // name.
        String model = Build.MODEL;
        return model.equalsIgnoreCase("GT-P7100")
               || model.equalsIgnoreCase("GT-P7510")
               || model.equalsIgnoreCase("GT-P7500");
    }
    
    public static boolean isSamsungPhoneDevice() {
        String device = Build.DEVICE;
        return device.equalsIgnoreCase("SPH-D700")
               || device.equalsIgnoreCase("SGH-I997")
               || device.equalsIgnoreCase("SGH-I997R")
               || device.equalsIgnoreCase("SCH-i909")
               || device.equalsIgnoreCase("SCH-I500")
               || device.equalsIgnoreCase("SCH-I510");
    }

    public static boolean isGalaxyS2Device() {
        String device = Build.DEVICE;
        return device.equalsIgnoreCase("GT-I9100")
               || device.equalsIgnoreCase("GT-I9100M")
               || device.equalsIgnoreCase("GT-I9100T")
               || device.equalsIgnoreCase("GT-I9100")
               || device.equalsIgnoreCase("SC-02C")
               || device.equalsIgnoreCase("SHW-M250K")
               || device.equalsIgnoreCase("SHW-M250L")
               || device.equalsIgnoreCase("SHW-M250S");
    }

    public static boolean isGalaxyS5830Device() {
        String device = Build.DEVICE;
        return device.equalsIgnoreCase("GT-S5830")
               || device.equalsIgnoreCase("GT-S5830B")
               || device.equalsIgnoreCase("GT-S5830L");
    }

    /**
     * Case-sensitive substring test: any DEVICE value containing "speddy" anywhere matches, but
     * "Speddy" does not.
     */
    public static boolean isSpeddy() {
        return Build.DEVICE.contains("speddy");
    }

    public static boolean isZepp() {
        return Build.DEVICE.contains("zepp");
    }

    public static boolean isSholes() {
        return Build.DEVICE.contains("sholes");
    }

    public static boolean isShadow() {
        return Build.DEVICE.contains("shadow");
    }

    public static boolean isMotus() {
        return Build.DEVICE.contains("motus");
    }

    public static boolean isDroid2() {
        return Build.DEVICE.contains("droid2");
    }

    public static boolean isJordan() {
        return Build.DEVICE.contains("jordan");
    }

    /**
     * Matches the whole value and ignores case, unlike the substring tests above.
     */
    public static boolean isBravo() {
        return Build.DEVICE.equalsIgnoreCase("bravo");
    }
}
