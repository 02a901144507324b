package droid.pr.baselib.util;

import android.content.Context;

import junit.framework.Assert;

public final class PackageChecks {

    /**
     * Checks for the package name containing "Lite" or "Free".
     * @param context the Context.
     * @return false if the package name contains "lite" or "free" (ignoring case), true otherwise.
     */
    public static boolean isFullVersion(final Context context) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(context);
        String packageName = context.getPackageName();
        Assert.assertNotNull(packageName);
        // Any substring counts, so a package name containing "satellite" is treated as not full.
        // Case is ignored.
        if (packageName.toLowerCase().contains("lite")) {
            return false;
        }
        Assert.assertNotNull(context);
        packageName = context.getPackageName();
        Assert.assertNotNull(packageName);
        if (packageName.toLowerCase().contains("free")) {
            return false;
        }
        return true;
    }
}
