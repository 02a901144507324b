/*
 * Turns compass sensor readings into the on-screen heading. The first value of each reading is
 * taken as degrees and mapped to one of eight direction strings. That text goes to the location
 * label, and the whole value array goes to the activity's compass view. Nothing is updated while
 * that view is null.
 */
package droid.pr.emergencytoolsbase.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.widget.TextView;

import droid.pr.emergencytoolsfree.R;

final class CompassSensorListener implements SensorEventListener {

	private CompassActivity activity;

	CompassSensorListener(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing to do here
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (this.activity.compassView != null) {
			TextView pointDirections = (TextView) this.activity.findViewById(R.id.text_location);
			// Only values[0] feeds the label, and the int cast truncates, so 30.7 shows as 30
			// followed by the north-east string.
			float degree = event.values[0];

			String directions = "";
			// The checks run in order, so a shared boundary such as 22.5 falls into the earlier
			// branch. A reading below 0 or above 360 matches no branch and leaves the direction
			// empty.
			if ((degree >= 337.5f && degree <= 360) || (degree >= 0 && degree <= 22.5f)) {
				directions = this.activity.getString(R.string.north);
			} else if (degree >= 22.5f && degree <= 67.5f) {
				directions = this.activity.getString(R.string.north_east);
			} else if (degree >= 67.5f && degree <= 112.5f) {
				directions = this.activity.getString(R.string.east);
			} else if (degree >= 112.5f && degree <= 157.5f) {
				directions = this.activity.getString(R.string.south_east);
			} else if (degree >= 157.5f && degree <= 202.5f) {
				directions = this.activity.getString(R.string.south);
			} else if (degree >= 202.5f && degree <= 247.5f) {
				directions = this.activity.getString(R.string.south_west);
			} else if (degree >= 247.5f && degree <= 292.5f) {
				directions = this.activity.getString(R.string.west);
			} else if (degree >= 292.5f && degree <= 337.5f) {
				directions = this.activity.getString(R.string.north_west);
			}
			pointDirections.setText(new StringBuilder(String.valueOf((int) degree)).append((char) 0x00B0)
					.append(' ').append(directions).toString());

			this.activity.compassView.setOrientation(event.values);
		}
	}
}
