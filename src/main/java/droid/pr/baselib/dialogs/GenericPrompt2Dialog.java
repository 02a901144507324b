/*
 * Shows a two-field text prompt as an AlertDialog with OK, Cancel and Delete buttons. Callers set
 * the messages, initial texts, input types and whether Delete is enabled. createDialog inflates
 * the layout and wires the buttons to this object, and prepare pushes the stored state into the
 * views. An OK click copies the typed values back into the initial texts so they reappear when the
 * dialog is prepared again.
 */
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

public final class GenericPrompt2Dialog extends BaseDialog {
	
	private String message1;

	private String message2;

	private String title;
	
	private String initText1;
	
	private String initText2;
	
	private Context context;
	
	/**
	 * Inflated layout kept from createDialog; it stays null until then, and getText1/getText2 read
	 * their fields through it.
	 */
	private View view;
	
	private int inputType1;
	
	private int inputType2;
	
	private int icon;
	
	/**
	 * Applied to the negative button in prepare; it starts false, so Delete is disabled unless
	 * setDeleteEnabled(true) was called.
	 */
	private boolean deleteEnabled;
	
	/**
	 * Both fields start as plain text input with no messages or initial text, and the host's
	 * activity serves as context for inflation and string lookup.
	 */
	public GenericPrompt2Dialog(DialogHost host, String title) {
		super(host, 4);
		context = host.getActivity();
		view = null;
		message1 = null;
		message2 = null;
		initText1 = null;
		initText2 = null;
		this.title = title;
		inputType1 = InputType.TYPE_CLASS_TEXT;
		inputType2 = InputType.TYPE_CLASS_TEXT;
		icon = R.drawable.phone_small;
		deleteEnabled = false;
	}
	
	@Override
	public Dialog createDialog(){
		LayoutInflater inflater = LayoutInflater.from(context);
		// The edit texts are not filled here; prepare sets their input type and text from the
		// stored fields.
		view = inflater.inflate(R.layout.prompt2_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dialog = builder.create();
		dialog.setView(view);
		if(title != null){
			dialog.setTitle(title);
		}
		// A zero icon id skips setIcon.
		if(icon != 0){
			dialog.setIcon(icon);
		}
		TextView messageView = (TextView) view.findViewById(R.id.prompt_dialog_message1);
		messageView.setText(message1);
		messageView = (TextView) view.findViewById(R.id.prompt_dialog_message2);
		messageView.setText(message2);
		// This object is the listener for all three buttons; only the positive button has handling
		// in onButtonClick.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), this);
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.cancel), this);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.delete), this);
		return dialog;
	}

	@Override
	public void prepare(Dialog dialog) {
		// Views are looked up by id and a null result is skipped. A null initial text is stored as
		// "" before it is shown.
		if(dialog != null){
			AlertDialog d = (AlertDialog) dialog;
			TextView message = (TextView) d.findViewById(R.id.prompt_dialog_message1);
			if(message != null){
				message.setText(message1);
			}
			EditText editText = (EditText) d.findViewById(R.id.prompt_dialog_editText1);
			if(editText != null){
				editText.setInputType(inputType1);
				if(initText1 == null){
					initText1 = "";
				}
				editText.setText(initText1);
			}
			message = (TextView) d.findViewById(R.id.prompt_dialog_message2);
			if(message != null){
				message.setText(message2);
			}
			editText = (EditText) d.findViewById(R.id.prompt_dialog_editText2);
			if(editText != null){
				editText.setInputType(inputType2);
				if(initText2 == null){
					initText2 = "";
				}
				editText.setText(initText2);
			}
			Button deleteButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
			if(deleteButton != null){
				deleteButton.setEnabled(deleteEnabled);
			}
		}
	}

	public void setMessage1(String text){
		message1 = text;
	}
	
	public void setMessage2(String text){
		message2 = text;
	}
	
	public void resetInputType1(){
		inputType1 = InputType.TYPE_CLASS_TEXT;
	}
	
	/**
	 * Takes no argument: it always sets the second field to phone-number input.
	 */
	public void setInputType2(){
		inputType2 = InputType.TYPE_CLASS_PHONE;
	}
	
	public void setDeleteEnabled(boolean isEnabled){
		deleteEnabled = isEnabled;
	}
	
	public void setText1(String text) {
		initText1 = text;
	}

	public void setText2(String text) {
		initText2 = text;
	}
	
	@Override
	public void onButtonClick(int number) {
		switch(number){
		case DialogInterface.BUTTON_POSITIVE:
			initText1 = getText1();
			initText2 = getText2();
			break;
		}
	}
	
	/**
	 * Calling this before createDialog has assigned view fails with a NullPointerException.
	 */
	public String getText1(){
		EditText editText = (EditText) view.findViewById(R.id.prompt_dialog_editText1);
		String text = editText.getText().toString();
		Log.d("GenericPrompt2Dialog", text);
		return text;
	}

	public String getText2(){
		EditText editText = (EditText) view.findViewById(R.id.prompt_dialog_editText2);
		String text = editText.getText().toString();
		Log.d("GenericPrompt2Dialog", text);
		return text;
	}

}
