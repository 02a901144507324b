package droid.pr.baselib.db.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import droid.pr.baselib.dialogs.DialogHost;
import droid.pr.baselib.dialogs.DialogRegistry;
import droid.pr.baselib.dialogs.ManagedDialog;

/**
 * Base class of an <code>OrmLiteBaseActivity</code> which
 * also has the ability to manage dialogs (based
 * on {@link ManagedDialog} objects)
 *
 */
public abstract class ManagedDialogsOrmLiteActivity<T extends OrmLiteSqliteOpenHelper>
	extends OrmLiteBaseActivity<T>
	implements DialogHost
{
	/** Manager used for creating/preparing */
	private DialogRegistry dialogRegistry = new DialogRegistry();
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unlike the plain Activity bases, this class does not register with ActivityRegistry.
		System.gc();		
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// onInitialize runs after super.onCreate, so subclasses can rely on the state set up
		// there.
		super.onCreate(savedInstanceState);
		// Initialize
		onInitialize();
	}

	/**
	 * Register a (already created) dialog.
	 * @param dialog the dialog object.
	 */
	public final void registerDialog(ManagedDialog dialog)
	{
		// Registering a dialog whose id is already present replaces the earlier one.
		dialogRegistry.register(dialog);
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
	 * Methods to be executed on dialog creation
	 *
	 * @param	id ID of the dialog to be created
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Returns null for an id that was never registered.
		return this.dialogRegistry.createDialog(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Throws if the id was never registered.
		this.dialogRegistry.prepareDialog(dialog, id);
	}
}
