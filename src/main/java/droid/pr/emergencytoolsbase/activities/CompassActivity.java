/*
 * Chooses one of three compass views from the "compass_type" preference and adds it to
 * R.id.compass_container. The orientation sensor feeds a CompassSensorListener built around this
 * activity. The listener is registered in onResume and unregistered in onPause, so readings arrive
 * only while the screen is in the foreground. sensorManager and sensorListener are created once in
 * onCreate and reused on every resume.
 */
package droid.pr.emergencytoolsbase.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.ViewGroup;

import droid.pr.baselib.activities.GraphicsActivity;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsbase.views.CircleCompassView;
import droid.pr.emergencytoolsbase.views.OrientationTarget;
import droid.pr.emergencytoolsbase.views.RoseCompassView;
import droid.pr.emergencytoolsbase.views.RoseNeedleCompassView;
import droid.pr.emergencytoolsfree.R;

/**
 * Shows the heading and the compass view chosen by the "compass_type" preference ("1" rose with
 * needle, "2" rose, "3" circle), turned by the orientation sensor while the screen is resumed.
 */
public class CompassActivity extends GraphicsActivity {

	OrientationTarget compassView;
	private SensorManager sensorManager;
	private CompassSensorListener sensorListener;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass);

		// Defaults to "1", and any value other than "2" or "3" also gives the rose-with-needle
		// view.
		String type = EmergencyPreferences.getPreferences(this).getString("compass_type", "1");
		if ("2".equals(type)) {
			compassView = new RoseCompassView(this);
		} else if ("3".equals(type)) {
			compassView = new CircleCompassView(this);
		} else {
			compassView = new RoseNeedleCompassView(this);
		}
		((ViewGroup) findViewById(R.id.compass_container)).addView(compassView.asView());

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new CompassSensorListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the TYPE_ORIENTATION sensor at SENSOR_DELAY_GAME rate. Each registration here is
		// matched by the unregisterListener call in onPause.
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause stops sensor callbacks once the screen leaves the
		// foreground.
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}
}
