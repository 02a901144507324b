package droid.pr.baselib.dialogs;

import android.app.Activity;

import java.util.ArrayList;

/**
 * ActivityRegistry: keeps references
 * to the live activities.
 *
 */
public final class ActivityRegistry
{
	/** Attributes */
	private static ArrayList<Activity> activities = new ArrayList<Activity>();
	
	/**
	 * Register
	 * @param activity the activity to register
	 */
	public static void register(Activity activity)
	{
		// The contains check keeps each activity listed at most once; it stays referenced until
		// unregister.
		if(false == activities.contains(activity))
		{
			activities.add(activity);
		}
	}
	
	/**
	 * Unregister
	 * @param activity the activity to unregister
	 */
	public static void unregister(Activity activity)
	{
		activities.remove(activity);
	}
}
