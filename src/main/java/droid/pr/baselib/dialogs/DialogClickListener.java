package droid.pr.baselib.dialogs;

/**
 * Defines the contract for a interface
 * that receives click from dialog buttons.
 *
 */
public interface DialogClickListener
{
	/**
	 * Callback method
	 * 
	 * @param dialog the dialog
	 * @param whichButton the clicked button or item
	 */
	public void onDialogAction(BaseDialog dialog, int whichButton);
}
