/*
 * Shows a compass-rose image scaled to fit the view and turns it about the view's centre by the
 * negative of the last azimuth passed to setOrientation. Until a reading arrives, the image is
 * drawn unrotated.
 */
package droid.pr.emergencytoolsbase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import droid.pr.emergencytoolsfree.R;

public class RoseCompassView extends ImageView implements OrientationTarget {
    /**
     * Integer.MIN_VALUE marks that no reading has arrived yet.
     */
    private int azimuth = Integer.MIN_VALUE;

    public RoseCompassView(Context context) {
        super(context);

        setImageResource(R.drawable.compass_rose);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();

        if (azimuth != Integer.MIN_VALUE) {
            // The canvas is rotated before super.onDraw, so the whole image turns: an azimuth of
            // 30 rotates it 30 degrees counterclockwise.
            canvas.rotate(-azimuth, width / 2, height / 2);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void setOrientation(float[] orientation) {
        if (orientation != null) {
            // Truncating to whole degrees means only a change of at least one degree leads to a
            // redraw.
            int value = (int) orientation[0];
            if (azimuth != value) {
                azimuth = value;
                invalidate();
            }
        }
    }

    @Override
    public final View asView() {
        return this;
    }
}
