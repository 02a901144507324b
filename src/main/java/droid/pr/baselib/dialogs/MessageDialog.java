package droid.pr.baselib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import droid.pr.emergencytoolsfree.R;

/**
 * Dialog class show an error/information message using a
 * {@link AlertDialog}.
 *
 */	
public final class MessageDialog extends BaseDialog
{	
	/** Internal fields */
	private String message = null;
	private String title = null;
	private Context context = null;
	private int iconResId = 0;
	/**
	 * Controls only the extra Cancel button; back-key cancelling is always disabled in
	 * createDialog.
	 */
	private boolean cancelable = false;


	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param  dialogId the dialog id.
	 * @param title the dialog title.
	 * @param message the message text.
	 * @param iconResId the ID of the icon (if none,
	 *        then <code>0</code> should be passed)
	 * @param cancelable whether to show a cancel button
	 */
	public MessageDialog(DialogHost host,
						 int dialogId,
						 String title,
						 String message,
						 int iconResId,
						 boolean cancelable)
	{
		// Do base init using the passed host.
		super(host, dialogId);
		this.message = message;
		this.context = host.getActivity();
		this.iconResId = iconResId;
		this.title = title;
		this.cancelable = cancelable;	
	}

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param dialogId the dialog id.
	 * @param  title the dialog title.
	 * @param message the message text.
	 */
	public MessageDialog(DialogHost host,
			 			 int dialogId,
			 			 String title,
			 			 String message)
	{
		// Defaults: no icon and no Cancel button.
		this(host, dialogId, title, message, 0, false);
	}

	/**
	 * Constructor
	 *
	 * @param host the Activity acting as dialog host.
	 * @param dialogId the dialog id.
	 * @param title the dialog title.
	 * @param message the message text.
	 * @param iconResId the ID of the icon If none,
	 *        then <code>0</code> should be passed.
	 */
	public MessageDialog(DialogHost host,
			 			 int dialogId,
			 			 String title,
			 			 String message,
			 			 int iconResId)
	{
		// No Cancel button.
		this(host, dialogId, title, message, iconResId, false);
	}

	/**
	 * Creates the message dialog.
	 * @return the dialog
	 * @see droid.pr.baselib.dialogs.ManagedDialog#createDialog()
	 */
	@Override
	public final Dialog createDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		AlertDialog dialog = builder.create();
		// The back key never dismisses this dialog, whatever cancelable is.
		dialog.setCancelable(false);
		
		if(null != this.title)
		{
			dialog.setTitle(this.title);
		}
		
		// Set even when null, so the dialog always has a message area to update in prepare.
		dialog.setMessage(this.message);
		
		if(0 != this.iconResId)
		{
			dialog.setIcon(this.iconResId);
		}

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.ok), this);

		if(true == this.cancelable)
		{
			// Cancel uses the neutral slot, so hosts receive DialogInterface.BUTTON_NEUTRAL for
			// it.
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.context.getString(R.string.cancel), this);
		}

		return dialog;
	}
	
	/**
	 * Refreshes the title, message and icon before showing.
	 *
	 * @param dialog the dialog
	 */
	@Override
	public final void prepare(Dialog dialog)
	{
		// The activity reuses the created dialog, so setter changes appear only through this
		// refresh. The cast requires the AlertDialog made by createDialog. A title set back to
		// null or an icon set to 0 does not clear what is already shown.
		AlertDialog messageDialog = (AlertDialog)dialog;
		// Update the title if present
		if(null != this.title)
		{
			messageDialog.setTitle(this.title);
		}
		
		messageDialog.setMessage(this.message);
		
		if(0 != this.iconResId)
		{
			messageDialog.setIcon(this.iconResId);
		}
	}

	/**
	 * Sets the message text
	 * 
	 * @param message The message to set
	 */
	public final void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Sets the title.
	 * 
	 * @param s The title to set
	 */
	public final void setTitle(String s)
	{
		this.title = s;
	}

	/**
	 * Sets the icon resource id.
	 * 
	 * @param iconResId The iconResId to set
	 */
	public final void setIcon(int iconResId)
	{
		this.iconResId = iconResId;
	}

	/**
	 *  Button clicks need no handling here.
	 */	
	@Override
	public final void onButtonClick(int whichButton)
	{
	}
}
