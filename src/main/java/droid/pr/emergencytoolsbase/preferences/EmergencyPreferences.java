package droid.pr.emergencytoolsbase.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.preferences.PreferencesHelper;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.Country;

import java.sql.SQLException;

import junit.framework.Assert;

/**
 * Static accessors over the app's shared preferences. The country is kept as its database row id
 * under "country_id".
 */
public final class EmergencyPreferences {
	/**
	 * Change the country preference
	 * 
	 * @param context
	 *            valid context
	 * @param c
	 *            a reference to the country reference.
	 */
	public static void setCountry(Context context, Country c) {
		Assert.assertNotNull(context);

		SharedPreferences.Editor editor = getPreferences(context).edit();
		// c must not be null, because getRowId is called on it without a check.
		editor.putLong("country_id", c.getRowId());
		editor.commit();
	}

	/**
	 * Retrieve the country preference
	 * 
	 * @param context
	 *            valid context
	 * @return A reference to the country currently used by the application
	 */
	public static Country getCountry(Context context) {
		Assert.assertNotNull(context);
		// this implementation is not very smart because it is creating a new
		// instance of the helper class
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			return getCountry(context, helper);
		} finally {
			helper.close();
		}
	}

	/**
	 * Retrieve the country preference using the given database helper
	 * object to create the country object
	 * 
	 * @param context
	 *            valid context
	 * @param helper
	 *            an instance of database helper class
	 * 
	 * @return the country currently used by the application or a null object
	 *         reference
	 */
	public static Country getCountry(Context context, DatabaseHelper helper) {
		Assert.assertNotNull(context);

		SharedPreferences pref = getPreferences(context);
		// 0 is the default here, and a stored 0 is read back as no country.
		long country_id = pref.getLong("country_id", 0);

		Country value = null;
		if (country_id == 0) {
			value = null;
		} else {
			try {
				// The long id is narrowed to int for the DAO. A query error is logged and returns
				// null, the same result as having no country.
				value = helper.getCountryDao().queryForId((int)country_id);
			} catch (SQLException e) {
				LogUtil.logException("EmergencyToolsSharedPreferences", e);
				value = null;
			}
		}
		return value;
	}

	/**
	 * Checks if there is a country setup
	 * 
	 * @param context
	 *            valid context
	 * @return true If there is a default country
	 */
	public static boolean hasCountry(Context context) {
		Assert.assertNotNull(context);
		SharedPreferences pref = getPreferences(context);
		// A key that is present but holds 0 still counts as no country, which matches getCountry.
		boolean has_country = pref.contains("country_id");
		if (has_country) {
			has_country = (pref.getLong("country_id", 0) != 0);
		}
		return has_country;
	}

	// --------------------- LED flashlight ---------------------------
	public static int getLedFlashlight(Context context) {
		Assert.assertNotNull(context);

		SharedPreferences pref = PreferencesHelper.getPreferences(context);
		String value;
		// On the first read the default "0" is written back, so the key exists from then on.
		if (!pref.contains("led_flashlight")) {
			// we need to load in the default values
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("led_flashlight", "0");
			editor.commit();
			value = "0";
		} else {
			value = pref.getString("led_flashlight", "0");
		}

		// The value is stored as a string. parseInt throws NumberFormatException if the stored
		// text is not numeric.
		return Integer.parseInt(value);
	}

	public static void setLedFlashlight(Context context, int value) {
		Assert.assertNotNull(context);

		SharedPreferences.Editor editor = PreferencesHelper.getPreferences(context).edit();
		editor.putString("led_flashlight", String.valueOf(value));
		editor.commit();
	}

	// --------------------- Helper methods ---------------------------
	/**
	 * Retrieves the shared preferences for this application using fixed name
	 */
	public static SharedPreferences getPreferences(Context context) {
		Assert.assertNotNull(context);
		// The name is the package name followed by "_preferences".
		String name = context.getPackageName() + "_preferences";
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
