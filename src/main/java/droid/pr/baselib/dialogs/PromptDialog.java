package droid.pr.baselib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import droid.pr.emergencytoolsfree.R;

/**
 * Dialog class showing a message dialog prompting for input
 * using an {@link AlertDialog}.
 *
 */	
public final class PromptDialog extends BaseDialog
{	
	/** Internal fields */
	private String message = null;
	private String title = null;
	private View view = null;
	private String input = null;
	private Context context = null;
	private int iconResId = 0;
	/**
	 * Plain text by default; call setPhoneInput before the dialog is shown, because the type is
	 * applied in prepare.
	 */
	private int inputType = InputType.TYPE_CLASS_TEXT;
	private boolean deleteEnabled = false;

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param dialogId the dialog id.
	 * @param title the dialog title.
	 * @param message the message text.
	 * @param iconResId the ID of the icon If none,
	 *        then <code>0</code> should be passed.
	 */
	public PromptDialog(DialogHost host, int dialogId, String title, String message, int iconResId)
	{
		// Do base init using the passed host.
		super(host, dialogId);
		context = host.getActivity();
		this.message = message;
		this.title = title;
		this.iconResId = iconResId;
	}

	/**
	 * Creates the prompt dialog.
	 * @return the dialog
	 * @see droid.pr.baselib.dialogs.ManagedDialog#createDialog()
	 */
	@Override
	public final Dialog createDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// The view is replaced on each create. readInput reads this field, so it needs
		// createDialog to have run.
		view = inflater.inflate(R.layout.prompt_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		AlertDialog dialog = builder.create();
		dialog.setView(this.view);
		
		if(null != this.title)
		{
			dialog.setTitle(this.title);
		}
		
		if(0 != this.iconResId)
		{
			dialog.setIcon(this.iconResId);
		}

		TextView tv = (TextView)this.view.findViewById(R.id.prompt_dialog_message);
		tv.setText(this.message);
		
		// OK, cancel and delete buttons.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.ok), this);
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.context.getString(R.string.cancel), this);

		// The Delete button is always added; prepare disables it unless enableDeleteButton was
		// called.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.delete), this);
		return dialog;
	}
	
	/**
	 * Refreshes the message, input and delete button before showing.
	 * @param dialog the dialog to prepare
	 *
	 */
	@Override
	public final void prepare(Dialog dialog)
	{
		// A null dialog is ignored.
		if(null != dialog)
		{
			AlertDialog promptDialog = (AlertDialog)dialog;
			TextView tv = (TextView)dialog.findViewById(R.id.prompt_dialog_message);
			if(null != tv)
			{
				tv.setText(this.message);
			}
			
			EditText editText =(EditText)dialog.findViewById(R.id.prompt_dialog_editText);
			if(null != editText)
			{
				// Set the input type
				editText.setInputType(this.inputType);
				
				// Set the text
				if(null == this.input)
				{
					// Null input is stored as "", so the field stays non-null after the first
					// prepare.
					this.input = "";
				}
				
				// Each show resets the field to the last stored input, discarding text that was
				// typed but not confirmed with OK.
				editText.setText(this.input);
			}
			
			Button deleteButton=promptDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if(null != deleteButton)
			{
				// Nothing here turns the button off again once enableDeleteButton has been called.
				deleteButton.setEnabled(this.deleteEnabled);
			}		
		}
	}

	/**
	 * Sets the input type for phone
	 */
	public final void setPhoneInput()
	{
		this.inputType = InputType.TYPE_CLASS_PHONE;
	}

	/**
	 * Enable the delete button.
	 *
	 */	
	public final void enableDeleteButton()
	{
		this.deleteEnabled = true;
	}

	/**
	 * Sets the input field
	 * @param input the text to set
	 */	
	public final void setInput(String input)
	{
		this.input = input;
	}

	/**
	 * Called before the <code>onDialogAction</code>
	 * event of the dialog host.
	 * @param whichButton the clicked button
	 */
	@Override
	public final void onButtonClick(int whichButton)
	{
		if(whichButton == Dialog.BUTTON_POSITIVE)
		{
			// Only OK stores the typed text; Cancel and Delete keep the previous input.
			this.input = this.readInput();
		}
	}
	
	/**
	 * Gets the input value entered.
	 * @return the value that the user types
	 */
	public final String readInput()
	{
		EditText editText =(EditText)this.view.findViewById(R.id.prompt_dialog_editText);
		
		String input = editText.getText().toString();
		// Writes the typed text to the debug log.
		Log.d("GenericPromptDialog", input);
		
		return input;
	}
}
