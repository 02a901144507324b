/*
 * Wraps an AsyncTask so that a non-cancelable progress dialog is shown while it runs. onPreExecute
 * shows the dialog with the given message, or with a default please-wait string if the message is
 * null or empty. onPostExecute and onCancelled both pass a result to the subclass's onResult and
 * then dismiss the dialog; on cancel the result is null. If dismissing fails, the dialog is
 * rebuilt.
 */
package droid.pr.baselib.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsfree.R;

import junit.framework.Assert;

public abstract class ProgressTask<Params, Result> extends AsyncTask<Params, Void, Result> {

	private final String tag = getClass().getSimpleName();
	private Context context;
	private ProgressDialog dialog;
	private String message;

	public ProgressTask(Context context, String message) {
		Assert.assertNotNull(context);

		this.context = context;
		this.message = message;

		resetDialog();
	}

	/**
	 * Dismisses any current dialog and logs a failure instead of throwing, then builds a new
	 * non-cancelable dialog on the stored context, so the dialog field is never left null.
	 */
	private void resetDialog() {
		if (this.dialog != null) {
			try {
				this.dialog.dismiss();
			} catch (Exception e) {
				Log.e(tag, "Exception: ", e);
			}

			this.dialog = null;
		}

		this.dialog = new ProgressDialog(this.context);
		this.dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		if (Strings.isNullOrEmpty(this.message)) {
			this.message = context.getString(R.string.please_wait);
		}

		this.dialog.setMessage(this.message);
		this.dialog.show();
	}

	@Override
	protected void onPostExecute(Result result) {
		// onResult runs before the dismiss, so the dialog is still showing while the subclass
		// handles the result.
		onResult(result);

		try {
			this.dialog.dismiss();
		} catch (Exception e) {
			Log.e(tag, "Exception: ", e);
			resetDialog();
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled run reports null, so a subclass can't tell it apart from a task that
		// returned null.
		onResult(null);

		try {
			this.dialog.dismiss();
		} catch (Exception e) {
			Log.e(tag, "Exception: ", e);
			resetDialog();
		}
	}

	protected abstract void onResult(Result result);
}
