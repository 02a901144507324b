package droid.pr.baselib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsfree.R;

/**
 * Dialog class showing the application version, what is new
 * and special thanks in an {@link AlertDialog}.
 *
 */	
public final class AboutDialog extends BaseDialog
{	
	/** Internal fields */
	private String title = null;
	/**
	 * The id is fixed at 3, so any other dialog registered with id 3 on the same host replaces
	 * this one.
	 */
	private Context context = null;
	private int iconResId = 0;
	private View view = null;
	private String versionText = null;
	private String whatsNewText = null;
	private String thanksText = null;

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param title the dialog title.
	 */
	private AboutDialog(DialogHost host, String title)
	{
		// Do base init using the passed host.
		// The about dialog always uses the id 3
		super(host, 3);
		// The host activity supplies inflation, strings and package info.
		this.context = host.getActivity();		
		// The default icon
		this.iconResId = R.drawable.icon;
		this.title = title;
		this.whatsNewText = null;
		this.thanksText = null;
		
		// If the lookup fails, versionText stays null and createDialog leaves the version view as
		// laid out.
		PackageManager pm = this.context.getPackageManager();
		PackageInfo pi;
		try
		{
			// Version
			pi = pm.getPackageInfo(this.context.getPackageName(), 0);
			this.versionText = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
			
	}

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param title the dialog title.
	 * @param zero unused
	 */
	public AboutDialog(DialogHost host, String title, byte zero)
	{
		// '\0' is a char literal, so this selects the char overload rather than calling itself;
		// the byte argument is ignored.
		this(host, title, '\0');
	}

	/**
	 * Constructor
	 *
	 * @param host the host object (typically an <code>Activity</code>)
	 * @param title the dialog title.
	 * @param zero unused
	 */
	private AboutDialog(DialogHost host, String title, char zero)
	{
		this(host, title);
	}

	/**
	 * Creates the about dialog.
	 * @return the dialog
	 * @see droid.pr.baselib.dialogs.ManagedDialog#createDialog()
	 */
	@Override
	public final Dialog createDialog()
	{
		// A new view is inflated on each call, and the field refers to the latest one.
		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.view = inflater.inflate(R.layout.about_dialog, null);
		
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

		if(!Strings.isNullOrEmpty(this.versionText))
		{
			TextView versionTextView = (TextView)this.view.findViewById(R.id.about_dialog_version_number);
			versionTextView.setText(this.versionText);
		}
		
		// Null or empty texts are skipped, so those views keep the text from the layout.
		if(!Strings.isNullOrEmpty(this.whatsNewText))
		{
			TextView whatIsNewTextView = (TextView)this.view.findViewById(R.id.about_dialog_what_is_new_message);
			whatIsNewTextView.setText(this.whatsNewText);
		}
		
		if(!Strings.isNullOrEmpty(this.thanksText))
		{
			TextView specialThanksTextView = (TextView)this.view.findViewById(R.id.about_dialog_special_thanks_message);
			specialThanksTextView.setText(this.thanksText);
		}
		
		// The OK click goes through BaseDialog.onClick to the host's onDialogAction.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.ok), this);
		return dialog;
	}

	/**
	 * Nothing to prepare before showing.
	 *
	 * @see droid.pr.baselib.dialogs.ManagedDialog#prepare(android.app.Dialog)
	 */
	@Override
	public final void prepare(Dialog dialog)
	{
	
	}

	/**
	 *  Button clicks need no handling here.
	 */	
	@Override
	public final void onButtonClick(int whichButton)
	{
	}
}
