/*
 * Opens the messaging app to compose an SMS. With usable recipients it builds an smsto: URI
 * listing them comma-separated; otherwise it opens the generic messaging view. Both paths put the
 * message in the sms_body extra, with null sent as an empty body. A failed activity start is
 * caught and shown as a feature-not-present toast.
 */
package droid.pr.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public final class Sms {

    private static void openMessagingApp(final Context context, final String message) {
        String body = message == null ? "" : message;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.putExtra("sms_body", body);
            // The MIME type alone selects the messaging app, and no data URI with recipients is
            // set.
            i.setType("vnd.android-dir/mms-sms");
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Toasts.showFeatureNotPresent(context);
        }
    }

    /**
     * Opens an SMS to the given recipients, or the messaging app if there are none.
     * @param context
     * @param message
     * @param recipients
     */
    public static void sendSms(final Context context, final String message,
                               final List<String> recipients) {
        if (recipients == null || recipients.size() == 0) {
            openMessagingApp(context, message);
            return;
        }
        String[] addresses = recipients.toArray(new String[recipients.size()]);
        if (addresses == null || addresses.length == 0) {
            openMessagingApp(context, message);
            return;
        }

        String numbers = "";
        // Null and empty entries are dropped, and commas go only between kept ones: ["123", "",
        // null, "456"] gives "123,456".
        for (int i = 0; i < addresses.length; i++) {
            if (!Strings.isNullOrEmpty(addresses[i])) {
                if (numbers.length() > 0) {
                    numbers += ",";
                }
                numbers += addresses[i];
            }
        }

        // Every entry was null or empty, so fall back to the plain messaging view.
        if (Strings.isNullOrEmpty(numbers)) {
            openMessagingApp(context, message);
            return;
        }

        String body = message == null ? "" : message;
        try {
            Uri uri = Uri.parse("smsto:" + numbers);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", body);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toasts.showFeatureNotPresent(context);
        }
    }
}
