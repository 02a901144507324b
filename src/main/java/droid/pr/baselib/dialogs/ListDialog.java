package droid.pr.baselib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import droid.pr.emergencytoolsfree.R;

/**
 * Dialog class showing a list of choices and return
 * the selection
 *
 */	
public final class ListDialog extends BaseDialog
{	
	/** Internal fields     */
	private String title = null;
	private Context context = null;
	private int iconResId = 0;
	private int itemsResId = 0;

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param title the dialog title.
	 */
	private ListDialog(DialogHost host, String title)
	{
		// Do base init using the passed host.
		// The list dialog always uses the id 2
		super(host, 2);
		// The id is fixed at 2, so another dialog registered with id 2 on the same host replaces
		// this one.
		this.context = host.getActivity();		
		// No icon
		this.iconResId = 0;
		// Set the title
		this.title = title;
		
		// Default to message templates
		this.itemsResId = R.array.message_template_options;
	}

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param title the dialog title.
	 * @param zero unused
	 */
	public ListDialog(DialogHost host, String title, byte zero)
	{
		// The byte argument is ignored.
		this(host, title);
	}

	/**
	 * Creates the list dialog.
	 * @return the dialog
	 * @see droid.pr.baselib.dialogs.ManagedDialog#createDialog()
	 */
	@Override
	public final Dialog createDialog()
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		if(0 != this.itemsResId)
		{
			// Item taps reach onClick with whichButton set to the item index, and the host
			// receives that index.
			builder.setItems(this.itemsResId, this);			
		}
		
		AlertDialog dialog = builder.create();
		// Unlike MessageDialog, the back key dismisses this dialog.
		dialog.setCancelable(true);
		
		if(null != this.title)
		{
			dialog.setTitle(this.title);
		}
		
		if(0 != this.iconResId)
		{
			dialog.setIcon(this.iconResId);
		}

		return dialog;
	}

	/**
	 * Refreshes the title and icon before showing.
	 *
	 * @see droid.pr.baselib.dialogs.ManagedDialog#prepare(android.app.Dialog)
	 */
	@Override
	public final void prepare(Dialog dialog)
	{
		// Only the title and icon are refreshed; the item list is fixed once the dialog is
		// created.
		AlertDialog alertDialog = (AlertDialog)dialog;
		if(null != this.title)
		{
			alertDialog.setTitle(this.title);
		}
		
		if(0 != this.iconResId)
		{
			alertDialog.setIcon(this.iconResId);
		}
	}

	/**
	 *  Item clicks need no handling here.
	 */	
	@Override
	public final void onButtonClick(int whichButton)
	{		
	}
}
