/*
 * Only sets the two colors; all flashing behaviour comes from StopFlashLightActivity.
 */
package droid.pr.emergencytoolsbase.activities;

import android.graphics.Color;

/**
 * Flashes white and red at a fixed 300 ms, otherwise as {@link StopFlashLightActivity}.
 */
public class Emergency2FlashLightActivity extends StopFlashLightActivity {

	public Emergency2FlashLightActivity() {
		// Set in the constructor, so the values are in place before onCreate runs.
		lightColor = Color.WHITE;
		darkColor = Color.RED;
	}
}
