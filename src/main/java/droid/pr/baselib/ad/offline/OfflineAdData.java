package droid.pr.baselib.ad.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;

import droid.pr.emergencytoolsfree.R;

public final class OfflineAdData {
    
    private Context context;
    private Drawable icon;
    private Drawable downloadIcon;
    private String text;
    private int rotateInterval;

    /**
     * Shared setup: every ad gets the same download icon.
     */
    private OfflineAdData(final Context context) {
        this.context = context;
        this.downloadIcon = this.context.getResources().getDrawable(R.drawable.download);
	try {
	    // Falls back to 30 * 1000 = 30000 when offlinead_rotate_interval is missing or not an
	    // integer.
	    rotateInterval = Integer.parseInt(this.context.getString(R.string.offlinead_rotate_interval));
	} catch (Exception e) {
	    rotateInterval = 30*1000;
	}
    }
    
    /**
     * Constructor.
     * @param context {@link Context} to use {@link android.content.res.Resources}
     * @param resId Resource Id of the application icon
     * @param text Text to show
     */
    public OfflineAdData(final Context context, final int resId, final String text) {
        this(context);
        // Resources.getDrawable throws NotFoundException if resId names no drawable.
        this.icon = this.context.getResources().getDrawable(resId);
        this.text = text;
    }
    
    // getters
    /**
     * @return the icon
     */
    public final Drawable getIcon() {
        return icon;
    }
    /**
     * @return the downloadIcon
     */
    public final Drawable getDownloadIcon() {
        return downloadIcon;
    }
    /**
     * @return the text
     */
    public final String getText() {
        return text;
    }
}
