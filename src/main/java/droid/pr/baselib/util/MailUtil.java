/*
 * Builds ACTION_SEND intents of type "message/rfc822" and shows them through a chooser. All three
 * public methods end in the five-argument sendEmail and differ only in how the recipients are
 * supplied. If no activity can handle the chooser, the exception is printed and
 * Toasts.showFeatureNotPresent is shown instead of letting the call fail.
 */
package droid.pr.baselib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import droid.pr.emergencytoolsfree.R;

public final class MailUtil {

    /**
     * Opens an e-mail to the application's own address (R.string.email).
     * @param context
     * @param chooserTitle
     * @param subject
     * @param message
     */
    public static void sendEmail(final Context context, final String chooserTitle,
                                 final String subject, final String message) {
        // The recipient comes from the string resource R.string.email and is wrapped in a
        // one-element array.
        sendEmail(context, chooserTitle, subject, message,
                  new String[] { context.getString(R.string.email) });
    }

    /**
     * Opens an e-mail to the given recipients; null leaves the recipients empty.
     * @param context
     * @param chooserTitle
     * @param subject
     * @param message
     * @param recipients
     */
    public static void sendEmail(final Context context, final String chooserTitle,
                                 final String subject, final String message,
                                 final String[] recipients) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" MIME type limits the chooser to activities that handle e-mail
        // messages.
        i.setType("message/rfc822");
        // With null, no EXTRA_EMAIL is added, so the mail app opens with no recipients filled in.
        if (recipients != null) {
            i.putExtra(Intent.EXTRA_EMAIL, recipients);
        }
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        try {
            // Wrapping the intent in createChooser shows the picker titled chooserTitle each time
            // instead of going straight to a default app.
            context.startActivity(Intent.createChooser(i, chooserTitle));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toasts.showFeatureNotPresent(context);
        }
    }

    /**
     * Opens an e-mail to one recipient.
     * @param context
     * @param chooserTitle
     * @param subject
     * @param body
     * @param recipient
     */
    public static void send(final Context context, final String chooserTitle,
                            final String subject, final String body, final String recipient) {
        // Wraps the single recipient in an array and delegates, so its behaviour matches the
        // five-argument sendEmail.
        sendEmail(context, chooserTitle, subject, body, new String[] { recipient });
    }
}
