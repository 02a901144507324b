/*
 * Only the colour pair changes: the constructor sets the inherited lightColor and darkColor before
 * any lifecycle method runs.
 */
package droid.pr.emergencytoolsbase.activities;

import android.graphics.Color;

/**
 * Flashes blue and red at a fixed 300 ms, otherwise as {@link StopFlashLightActivity}.
 */
public class PoliceFlashLightActivity extends StopFlashLightActivity {

	public PoliceFlashLightActivity() {
		lightColor = Color.BLUE;
		darkColor = Color.RED;
	}
}
