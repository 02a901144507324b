package droid.pr.baselib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Base class of an <code>PreferenceActivity</code> which
 * also has the ability to manage dialogs (based
 * on {@link ManagedDialog} objects)
 *
 */
public abstract class ManagedDialogsPreferenceActivity extends PreferenceActivity implements DialogHost
{
	/** Manager used for creating/preparing */
	private DialogRegistry dialogRegistry = new DialogRegistry();

	/**
	 * {@inheritDoc}
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before onInitialize so the activity is tracked while subclasses set it up;
		// onDestroy removes it.
		ActivityRegistry.register(this);
		// Initialize
		onInitialize();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityRegistry.unregister(this);
	}

	/**
	 * Register a (already created) dialog.
	 * @param dialog the dialog object.
	 */
	public final void registerDialog(ManagedDialog dialog)
	{
		// A dialog with an id already present replaces the earlier one.
		this.dialogRegistry.register(dialog);
	}

	/**
	 * Method used for initializing/registering 
	 */
	protected abstract void onInitialize();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Activity getActivity()
	{
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Returns null for unregistered ids.
		return this.dialogRegistry.createDialog(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Throws for unregistered ids.
		this.dialogRegistry.prepareDialog(dialog, id);
	}
}
