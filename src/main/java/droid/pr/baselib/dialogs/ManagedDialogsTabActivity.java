package droid.pr.baselib.dialogs;

import android.app.Dialog;
import android.app.TabActivity;
import android.os.Bundle;

/**
 * Base class of an <code>TabActivity</code> which
 * also has the ability to manage dialogs (based
 * on {@link ManagedDialog} objects)
 * 
 * (Reference implementation)
 *
 */
public abstract class ManagedDialogsTabActivity
	extends TabActivity
	implements DialogHost
{
	/** Manager used for creating/preparing */
	private DialogRegistry dialogRegistry = new DialogRegistry();

	/**
	 * {@inheritDoc}
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Abstract: subclasses must supply getActivity and onDialogAction from DialogHost. No
		// onInitialize step is called here.
		super.onCreate(savedInstanceState);
		ActivityRegistry.register(this);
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
