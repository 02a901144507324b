package droid.pr.baselib.dialogs;

import android.app.Activity;

/**
 * DialogHost: Interface that defines the contract of
 * a Host object for the dialog classes.
 *
 */
public interface DialogHost extends DialogClickListener
{
	/**
	 * Gets the host activity.
	 * 
	 * @return the activity acting as host
	 */
	public Activity getActivity();
}
