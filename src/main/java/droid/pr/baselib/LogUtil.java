/*
 * Logs a throwable at error level, with its stack trace, under the given tag.
 */
package droid.pr.baselib;

import android.util.Log;

public final class LogUtil {

    public static void logException(String tag, Throwable exception) {
        Log.e(tag, "Exception:", exception);
    }
}
