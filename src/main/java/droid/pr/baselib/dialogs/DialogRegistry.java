package droid.pr.baselib.dialogs;

import android.app.Dialog;
import android.util.SparseArray;

/**
 * DialogRegistry: Auxiliary class that creates and
 * prepares the registered dialogs for activities.
 *
 */
final public class DialogRegistry
{
	/** Inner map based on <code>SparseArray<ManagedDialog></code> */
	private SparseArray<ManagedDialog> dialogs = new SparseArray<ManagedDialog>();
	
	/**
	 * Register a new dialog
	 */
	public final void register(ManagedDialog dialog)
	{
		this.dialogs.put(dialog.getId(), dialog);		
	}

	/**
	 * Creates the dialog registered with the given id,
	 * or returns <code>null</code> if there is none.
	 */
	public final Dialog createDialog(int id)
	{
		ManagedDialog dialog = this.dialogs.get(id);
		return (null == dialog) ? null : dialog.createDialog();
	}

	/**
	 * Prepares the dialog registered with the given id.
	 */
	public final void prepareDialog(Dialog dialog, int id)
	{
		ManagedDialog managedDialog = this.dialogs.get(id);
		if(null == managedDialog)
		{
			// This is a fatal error, throw an exception
			throw new RuntimeException("Dialog id is not registered:" + id);
		}
		
		managedDialog.prepare(dialog);
	}
}
