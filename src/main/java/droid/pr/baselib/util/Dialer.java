package droid.pr.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import junit.framework.Assert;

public final class Dialer {

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; no call is placed. The number
     * is not encoded, e.g. "112" gives "tel:112".
     */
    private static Intent buildDialIntent(final String number) {
        return new Intent(Intent.ACTION_DIAL,
                          Uri.parse("tel:" + number));
    }

    public static Intent createDialIntent(final String number) {
        Intent i = buildDialIntent(number);
        // setFlags replaces all flags. NEW_TASK allows starting the intent from a non-Activity
        // context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    /**
     * Opens the dialer with the given number, or shows a toast if no dialer is present.
     * @param context
     * @param number
     */
    public static void dial(final Context context, final String number) {
        Assert.assertNotNull(number);
        try {
            // Without NEW_TASK the context should be an Activity. Any start failure is reported as
            // feature not present.
            context.startActivity(buildDialIntent(number));
        } catch (Exception e) {
            e.printStackTrace();
            Toasts.showFeatureNotPresent(context);
        }
    }
}
