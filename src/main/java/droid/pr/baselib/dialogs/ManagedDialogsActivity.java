package droid.pr.baselib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Base class of an <code>Activity</code> which also has the ability to manage dialogs (based
 * on ManagedDialog objects)
 *
 */
public abstract class ManagedDialogsActivity extends Activity implements DialogHost
{
	/** Manager used for creating/preparing */
	private DialogRegistry dialogRegistry = new DialogRegistry();

	/**
	 * Registers the activity and calls <code>onInitialize</code>
	 * @param savedInstanceState the previous state
	 *
	 * {@link Activity#onCreate(android.os.Bundle)}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before onInitialize and removed again in onDestroy, so the registry holds the
		// activity only while it is alive.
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
