package droid.pr.baselib.util;

import android.os.Build;

import droid.pr.baselib.LogUtil;

import java.lang.reflect.Field;

/**
 * To get the current SDK int inside application code use
 * <p><pre>{@code
 * int version = AndroidVersion.getSdkInt();
 * }</pre>
 *
 */
public final class AndroidVersion {

    /**
     * Reads the SDK_INT field by reflection, falling back to parsing the SDK string
     * when the field cannot be read.
     *
     * @return the SDK version int.
     */
    public static int getSdkInt() {
        // The cache is unsynchronized: racing threads may each look up the field, storing the same
        // value.
        int result = 0;
        try {
            if (sdkIntField == null) { // this is the first/one and only time run
                // Throws on platforms without SDK_INT, which sends control to the string fallback.
                sdkIntField = Build.VERSION.class.getField("SDK_INT");
            }
            // get the int value from static field
            result = ((Integer) sdkIntField.get(null)).intValue();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            // fall back to the old less precise way of getting the SDK_INT
            result = Integer.parseInt(Build.VERSION.SDK);
        }
        return result;
    }

    private static final String TAG = "AndroidVersionHelper";
    private static Field sdkIntField = null;
}
