package droid.pr.baselib.dialogs;

import android.app.Dialog;

/**
 * ManagedDialog is the interface that defines the contract
 * for creating/preparing dialogs is activities that need the
 * underlying infrastructure (support for DialogHost objects)
 * for showing/managing them.
 *
 */	
public interface ManagedDialog
{
	/**
	 * Creates a dialog. To be implemented by
	 * subclasses
	 * 
	 * @return the created dialog
	 */
	public Dialog createDialog();
	
	/**
	 * Initializes the created dialog (before showing) to be implemented
	 * by subclasses.
	 *  
	 * @param dialog the dialog to initialize
	 */
	public void prepare(Dialog dialog);
	
	/**
	 * @return the dialog id
	 */
	public int getId();
}
