/*
 * Shows a preference row with a bold title, a seek bar from 0 to 100 and a label with the current
 * value. Moving the bar snaps the value to a multiple of 5 and asks the change listener. It then
 * stores the int under the preference key and updates the label. The stored value also seeds the
 * bar when the row is built.
 */
package droid.pr.baselib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek-bar preference.
 *
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Last accepted value; it starts at 50 and is cast to int when the bar is built or reverted.
	 */
	private float currentValue;

	private TextView valueText;

	/**
	 * Static, so the range and step are shared by every instance.
	 */
	private static int maxValue = 100;
	private static int step = 5;

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentValue = 50f;
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentValue = 50f;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		LinearLayout layout = new LinearLayout(getContext());

		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.LEFT;
		titleParams.weight = 1;

		// The fixed widths 80 and 30 are in pixels.
		LayoutParams barParams = new LayoutParams(80, LayoutParams.WRAP_CONTENT);
		barParams.gravity = Gravity.RIGHT;

		LayoutParams valueParams = new LayoutParams(30, LayoutParams.WRAP_CONTENT);
		valueParams.gravity = Gravity.CENTER;

		layout.setPadding(15, 5, 10, 5);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		TextView view = new TextView(getContext());
		view.setText(getTitle());
		view.setTextSize(18);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		view.setGravity(Gravity.LEFT);
		view.setLayoutParams(titleParams);

		SeekBar bar = new SeekBar(getContext());
		bar.setMax(maxValue);
		bar.setProgress((int) currentValue);
		bar.setLayoutParams(barParams);
		bar.setOnSeekBarChangeListener(this);

		valueText = new TextView(getContext());
		valueText.setTextSize(12);
		valueText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		valueText.setLayoutParams(valueParams);
		valueText.setPadding(2, 5, 0, 0);
		valueText.setText(bar.getProgress() + "");

		layout.addView(view);
		layout.addView(bar);
		layout.addView(valueText);

		layout.setId(android.R.id.widget_frame);

		return layout;

	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {

		// round the value by the 'step'
		int roundedValue = Math.round((float) newValue/step) * step;

		// If the listener rejects the value, the bar snaps back to the last accepted value and
		// nothing is stored.
		if (!callChangeListener(roundedValue)) {
			seek.setProgress((int) currentValue);
			return;
		}

		// The rounded value is already a multiple of step, so any further progress callback from
		// this call rounds to the same value.
		seek.setProgress(roundedValue);

		currentValue = roundedValue;
		valueText.setText(String.valueOf(roundedValue));

		SharedPreferences.Editor e = getEditor();
		e.putInt(getKey(), roundedValue);
		// commit writes synchronously before notifyChanged refreshes the preference.
		e.commit();

		notifyChanged();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// do nothing
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		// Out-of-range defaults are clamped and in-range ones are rounded to the step. For
		// example, 52 gives 10.4, which rounds to 10, giving 50; 120 gives 100 and -4 gives 0.
		int dValue = ta.getInt(index, 50);

		// double check the default value is within the bounds
		if (dValue > maxValue)   dValue = maxValue;
		else if (dValue < 0)     dValue = 0;
		else if (dValue % step != 0) dValue = Math.round((float) dValue / step) * step;

		return dValue;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// When restoring, the persisted int is read with 50 as the fallback. Otherwise the default
		// from onGetDefaultValue is used and written out at once.
		int temp = restore ? this.getPersistedInt(50) : (Integer) defaultValue;
		if (!restore) persistInt(temp);

		currentValue = temp;
	}

}
