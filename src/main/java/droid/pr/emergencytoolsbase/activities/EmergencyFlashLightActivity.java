/*
 * Only sets the two colors; all flashing behaviour comes from StopFlashLightActivity.
 */
package droid.pr.emergencytoolsbase.activities;

import android.graphics.Color;

/**
 * Flashes yellow and black at a fixed 300 ms, otherwise as {@link StopFlashLightActivity}.
 */
public class EmergencyFlashLightActivity extends StopFlashLightActivity {

	public EmergencyFlashLightActivity() {
		// Set in the constructor, so the values are in place before onCreate runs.
		lightColor = Color.YELLOW;
		darkColor = Color.BLACK;
	}
}
