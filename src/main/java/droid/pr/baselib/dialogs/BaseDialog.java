package droid.pr.baselib.dialogs;

import android.content.DialogInterface;

import junit.framework.Assert;

/**
 * Base class for dialogs used for handling
 * buttons click and call to
 * <code>showDialog</code> from an
 * associated <code>Activity</code> class
 * (<code>Host</code>).
 *
 */
public abstract class BaseDialog implements DialogInterface.OnClickListener, ManagedDialog
{
	/** Attributes */
	private DialogHost host = null;
	private Object userData = null;
	private int id;

	/**
	 * Constructor
	 *
	 * @param host the object acting as host. (i.e. typically an <code>Activity</code>)
	 * @param id the dialog id
	 */
	public BaseDialog(DialogHost host, int id)
	{
		// A null host fails here with an assertion error rather than later on first use.
		Assert.assertNotNull(host);
		this.host = host;
		this.id = id;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getId()
	{
		return this.id;
	}

	/**
	 * Show the dialog
	 */
	public final void show()
	{
		Assert.assertNotNull(this.host);
		Assert.assertNotNull(this.host.getActivity());
		// The activity calls onCreateDialog once per id and onPrepareDialog on every show, which
		// is why subclasses refresh their state in prepare.
		this.host.getActivity().showDialog(this.id);
	}

	/**
	 * Sets the user data. This is just
	 * a convenience set/get property
	 *
	 * @param userData the data to set
	 */
	public final void setUserData(Object userData)
	{
		this.userData = userData;
	}

	
	/**
	 * @return Returns the userData.
	 */
	public final Object getUserData()
	{
		return this.userData;
	}

	/**
	 *  Called on a button click before the host is
	 *  notified. Does nothing by default.
	 */
	public void onButtonClick(int whichButton)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		// Handle it first
		this.onButtonClick(whichButton);
		// Notify the click
		this.host.onDialogAction(this, whichButton);				
		
	}
}
