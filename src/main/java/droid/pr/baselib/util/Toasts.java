/*
 * Shows a short toast saying a feature is not present, using a string resource from the app's R
 * class.
 */
package droid.pr.baselib.util;

import android.content.Context;
import android.widget.Toast;

import droid.pr.emergencytoolsfree.R;

public final class Toasts {

    public static final void showFeatureNotPresent(Context context) {
        Toast.makeText(context, R.string.feature_not_present_on_device,
            Toast.LENGTH_SHORT).show(); 
    }
}
