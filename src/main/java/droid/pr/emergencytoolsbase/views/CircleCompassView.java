/*
 * Draws a compass dial as two concentric circles, 24 tick marks and four degree labels, plus a
 * needle for the last azimuth passed to setOrientation. setOrientation cuts orientation[0] down to
 * whole degrees and requests a redraw only when that value changes. onDraw and drawNeedle both
 * size the dial from the smaller half-dimension, so it fits inside the view whatever its aspect.
 */
package droid.pr.emergencytoolsbase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleCompassView extends View implements OrientationTarget {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Integer.MIN_VALUE means no reading yet; onDraw then draws the needle at 0 without storing
	 * that value.
	 */
	private int azimuth = Integer.MIN_VALUE;

	public CircleCompassView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f);
		paint.setColor(0xff2c79bf);
	}

	@Override
	public final void setOrientation(final float[] orientation) {
		if (orientation != null) {
			// The fraction is dropped, so 123.2 and 123.9 both give 123 and jitter within one
			// degree triggers no redraw.
			int new_azimuth = (int) orientation[0];
			if (this.azimuth != new_azimuth) {
				this.azimuth = new_azimuth;
				invalidate();
			}
		}
	}

	@Override
	public final View asView() {
		return this;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The mode of each spec is ignored and the offered sizes are taken as they are, so the
		// view fills whatever space its parent offers.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		int x0 = getMeasuredWidth() / 2;
		int y0 = getMeasuredHeight() / 2;
		float r1, r2;
		// The radius comes from the smaller half-size: a 400x300 view gives x0=200, y0=150,
		// r1=142.5 and r2=148.5.
		if (x0 > y0) {
			r1 = (float) (y0 * 0.95);
			r2 = (float) (y0 * 0.99);
		} else {
			r1 = (float) (x0 * 0.95);
			r2 = (float) (x0 * 0.99);
		}
		canvas.drawCircle(x0, y0, r2, paint);
		canvas.drawCircle(x0, y0, r1, paint);
		// Ticks sit 15 degrees apart. Tick a=6 is at -90 degrees, so sin gives -1 and it lies left
		// of centre, where "270°" is drawn; a=18 lies to the right with "90°".
		for (int a = 0; a < 24; a++) {
			float sx = (float) (x0 + r1 * Math.sin(-(15.0f * a) * Math.PI / 180.0f));
			float sy = (float) (y0 - r1 * Math.cos(-(15.0f * a) * Math.PI / 180.0f));
			float ex = (float) (x0 + r2 * Math.sin(-(15.0f * a) * Math.PI / 180.0f));
			float ey = (float) (y0 - r2 * Math.cos(-(15.0f * a) * Math.PI / 180.0f));
			canvas.drawLine(sx, sy, ex, ey, paint);
			if (a == 0) {
				// The fixed pixel offsets shift each label off its tick toward the inside of the
				// ring.
				canvas.drawText("0°", sx - 3, sy + 15, paint);
			} else if (a == 6) {
				canvas.drawText("270°", sx + 5, sy + 3, paint);
			} else if (a == 12) {
				canvas.drawText("180°", sx - 10, sy - 5, paint);
			} else if (a == 18) {
				canvas.drawText("90°", sx - 20, sy + 3, paint);
			}
		}
		if (azimuth != Integer.MIN_VALUE) {
			drawNeedle(canvas);
		} else {
			// The needle is drawn at 0 and the sentinel is restored, so a first real reading of 0
			// still differs from the stored value and triggers invalidate.
			azimuth = 0;
			drawNeedle(canvas);
			azimuth = Integer.MIN_VALUE;
		}
	}

	private void drawNeedle(Canvas canvas) {
		int x0 = getMeasuredWidth() / 2;
		int y0 = getMeasuredHeight() / 2;
		float r1, r2;
		if (x0 > y0) {
			r1 = (float) (y0 * 0.94);
			r2 = (float) (y0 * 0.85);
		} else {
			r1 = (float) (x0 * 0.94);
			r2 = (float) (x0 * 0.85);
		}
		// The tip lies on r1 at the negated azimuth, and two points on the shorter r2 at 5 degrees
		// either side join it to form the arrowhead. With azimuth 90, the tip points left of
		// centre.
		float sx = (float) (x0 + r2 * Math.sin(-(azimuth + 5) * Math.PI / 180.0f));
		float sy = (float) (y0 - r2 * Math.cos(-(azimuth + 5) * Math.PI / 180.0f));
		float ex = (float) (x0 + r1 * Math.sin(-azimuth * Math.PI / 180.0f));
		float ey = (float) (y0 - r1 * Math.cos(-azimuth * Math.PI / 180.0f));
		canvas.drawLine(sx, sy, ex, ey, paint);
		sx = (float) (x0 + r2 * Math.sin(-(azimuth - 5) * Math.PI / 180.0f));
		sy = (float) (y0 - r2 * Math.cos(-(azimuth - 5) * Math.PI / 180.0f));
		canvas.drawLine(sx, sy, ex, ey, paint);
		// The shaft runs from the centre to the tip, so the needle is a line plus a two-sided
		// head.
		canvas.drawLine(x0, y0, ex, ey, paint);
	}

}
