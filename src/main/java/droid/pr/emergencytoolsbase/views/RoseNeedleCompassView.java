/*
 * Draws a fixed compass-rose image, then a needle bitmap centred on top of it and rotated by the
 * negative of the last azimuth passed to setOrientation. The needle is decoded the first time the
 * view draws and is reused after that. While the azimuth still holds its Integer.MIN_VALUE
 * sentinel, the needle is drawn unrotated.
 */
package droid.pr.emergencytoolsbase.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import droid.pr.emergencytoolsfree.R;

import junit.framework.Assert;

/**
 * Compass view that uses an image view to display the compass rose and needle
 * bitmap for the compass needle. 
 */
public class RoseNeedleCompassView extends ImageView implements OrientationTarget {
    private int azimuth = Integer.MIN_VALUE;
    /**
     * Stays null until the first onDraw decodes it; every later draw reuses the same bitmap.
     */
    private Bitmap needleBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RoseNeedleCompassView(Context context) {
        super(context);
        setImageResource(R.drawable.compass_rose_without_needle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This save is paired with the restore at the end, so any canvas change made here is
        // undone before the framework draws anything else.
        canvas.save();      	
        // The rose is drawn before any rotation, so only the needle turns and the rose stays
        // fixed.
        super.onDraw(canvas);

        //draw the needle...
        if (needleBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decode runs inside the first draw, using default options.
            needleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_needle, options);
        }

        // A failed decode stops here with an assertion error, before any drawBitmap call uses the
        // bitmap.
        Assert.assertNotNull(needleBitmap);

        final int height = getHeight();
        final int width = getWidth();

        if (azimuth != Integer.MIN_VALUE) {
            // The rotation is about the view centre, so the centred bitmap turns in place.
            canvas.rotate(-azimuth, width / 2, height / 2);

            // This centres the bitmap: with a width of 300 and a needle 40 pixels wide, left is
            // 130.
            float left = (width - needleBitmap.getWidth()) / 2.0f;
            float top = (height - needleBitmap.getHeight()) / 2.0f;
            canvas.drawBitmap(needleBitmap, left, top, paint);
            // This rotates the canvas back by the same angle about the same point.
            canvas.rotate(azimuth, width / 2, height / 2);
        } else {
            float left = (width - needleBitmap.getWidth()) / 2.0f;
            float top = (height - needleBitmap.getHeight()) / 2.0f;
            canvas.drawBitmap(needleBitmap, left, top, paint);

        }

        canvas.restore();
    }

    @Override
    public final void setOrientation(float[] orientation) {
        if (orientation != null) {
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
