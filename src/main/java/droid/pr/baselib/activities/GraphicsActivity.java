package droid.pr.baselib.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base Activity for Graphics Intense Activities
 */
public class GraphicsActivity extends Activity {

    /**
     * {@inheritDoc}
     */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Both overrides only delegate to Activity, so subclasses get unchanged platform
		// behaviour.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Set the content View for this activity.
	 * 
	 * @param v
	 *            the view to add
	 */
	@Override
	public void setContentView(final View v) {
		super.setContentView(v);
	}
}
