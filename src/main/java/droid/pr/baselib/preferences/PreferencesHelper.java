/*
 * Opens the private SharedPreferences file named after the package plus "_preferences"; a null
 * context fails the assertion first.
 */
package droid.pr.baselib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import junit.framework.Assert;

public final class PreferencesHelper {

	public static SharedPreferences getPreferences(Context context) {
		Assert.assertNotNull(context);
		return context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
	}
}
