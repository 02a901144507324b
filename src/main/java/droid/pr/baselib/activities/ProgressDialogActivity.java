/*
 * Shows a splash layout with a non-cancelable progress dialog while a subclass's runTask executes
 * on a background thread. After the task ends, whether or not it threw, the activity finishes and
 * onTaskComplete is called on that same worker thread, not the UI thread. The dialog is dismissed
 * in onStop.
 */
package droid.pr.baselib.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import droid.pr.emergencytoolsfree.R;

public abstract class ProgressDialogActivity extends Activity {

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		setContentView(R.layout.splash);
		setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON,
				R.drawable.icon);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getMessage());
		progressDialog.show();

		final ProgressDialogActivity activity = this;

		final Thread worker = new Thread() {
			@Override
			public final void run() {
				try {
					activity.runTask();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					activity.finish();
					activity.onTaskComplete();
				}
			}
		};

		worker.start();
	}

	@Override
	protected void onStop() {
		progressDialog.dismiss();
		super.onStop();
	}

	protected abstract void runTask() throws Exception;

	protected abstract void onTaskComplete();

	protected abstract String getMessage();
}
