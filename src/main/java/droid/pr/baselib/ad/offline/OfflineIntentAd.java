package droid.pr.baselib.ad.offline;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import droid.pr.baselib.LogUtil;

/**
 * Ad whose click starts the stored Intent from the given context.
 */
public final class OfflineIntentAd extends OfflineAdBase {

    private final String tag = this.getClass().getSimpleName();
    
    private Context context;
    private Intent intent;
    
    /**
     * Constructor.
     * @param context {@link Context} this add is used from
     * @param intent {@link android.content.Intent} to use when add is clicked
     * @param data the data shown for this add
     */
    public OfflineIntentAd(final Context context, final Intent intent, final OfflineAdData data) {
	super(data);
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void open() {
        // When no activity handles the intent, the exception is logged and the click does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logException(tag, e);
        }        
    }
}
