/*
 * Flashes the full screen between lightColor and darkColor every 300 ms, red and black by default,
 * with the screen kept on. onCreate builds and starts a RepeatingTask whose Runnable flips lightOn
 * and paints the matching colour. onStop stops the task, and onResume reads the brightness
 * preference, applies it to the window and starts the task again.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.async.RepeatingTask;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

public class StopFlashLightActivity extends Activity {

	/**
	 * Flash period in milliseconds; one full light-and-dark cycle takes twice this, 600 ms.
	 */
	private static final Integer interval = 300;
	private RepeatingTask flashTimer;
	/**
	 * True after the light colour was painted; each tick paints the other colour and flips this
	 * flag.
	 */
	boolean lightOn = false;
	LinearLayout background;
	/** The two colours shown in turn; the other flashing screens set their own. */
	int lightColor = Color.RED, darkColor = Color.BLACK;
	private int brightness = 50;
	private final String tag = getClass().getSimpleName();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.single_layout);

			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			background = (LinearLayout) this
					.findViewById(R.id.single_layout_background);

			if (flashTimer != null) {
				flashTimer.stop();
			}
			// The timer is created only here. onStop stops it and onResume starts it again.
			flashTimer = new RepeatingTask(interval,
					new Runnable() {
						@Override
						public final void run() {

							if (lightOn) {
								background.setBackgroundColor(darkColor);
								background.invalidate();
							} else {
								background.setBackgroundColor(lightColor);
								background.invalidate();
							}
							lightOn = !lightOn;
						}
					});
			flashTimer.start();
		} catch (final Exception e) {
			LogUtil.logException(tag, e);
		}
	}

	@Override
	protected void onStop() {
		if (flashTimer != null) {
			flashTimer.stop();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = EmergencyPreferences.getPreferences( this );
		// A missing key is written as "50", an unparsable value keeps the current brightness, and
		// the result is then clamped to 10..100 percent.
		if ( !prefs.contains( "flashlight_screen_brightness" ) ) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString( "flashlight_screen_brightness" ,
					Integer.toString( 50 ) );
			editor.commit();
		} else {
			// get prefs
			try {
				brightness = Integer.parseInt( prefs.getString( "flashlight_screen_brightness" ,
						Integer.toString( 50 ) ) );
			} catch ( Exception ex ) {
			}
		}

		if ( brightness < 10 ) {
			brightness = 10;
		} else if ( brightness > 100 ) {
			brightness = 100;
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 10..100 percent becomes 0.1..1.0; the default 50 gives 0.5.
		lp.screenBrightness = ( brightness / 100f );
		getWindow().setAttributes( lp );

		if ( flashTimer != null ) {
			flashTimer.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.flashlight_options_menu, menu);

		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case R.id.flashlight_options_menu_preferences:
			// Coming back from preferences triggers onResume, which applies the new brightness.
			startActivity(new Intent(this,
					EmergencyToolsPreferencesActivity.class));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

}
