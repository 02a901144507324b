/*
 * Hosts a Mobclix banner that is created lazily on the first refresh. When PackageChecks reports
 * no full version, it also hosts a hidden OfflineAdLayout fallback. The banner's listener swaps
 * visibility between the two: a successful load shows the banner and hides the fallback, and a
 * failed load hides the banner and, if the fallback exists, shows its next locally built ad. Each
 * refresh resumes the banner, applies the rotate interval and requests a new ad.
 */
package droid.pr.baselib.ad.mobclix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import droid.pr.baselib.util.Emulators;
import droid.pr.baselib.util.PackageChecks;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.ad.offline.OfflineAdLayout;
import droid.pr.emergencytoolsfree.R;

public class MobClixLayout extends LinearLayout implements AdRefresher {
    
    private final String tag = getClass().getSimpleName();
    
    private MobclixAdView adView;
    private Context context;
    private OfflineAdLayout offlineLayout;
    private int rotateInterval;
    private boolean offlineFallback = false;
    private boolean requested = false;
    private boolean online = false;
  
    public MobClixLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context = context;
		try {
		    // Reads the interval from a string resource; any parse failure, such as non-numeric
		    // text, falls back to 30*1000 = 30000.
		    rotateInterval = Integer.parseInt(this.context.getString(R.string.rotate_interval));
		} catch (Exception e) {
		    rotateInterval = 30*1000;
		}
		this.online = PackageChecks.isFullVersion(context);
		// The fallback layout is created only in this branch, and it stays hidden until a Mobclix
		// load fails.
		if (!online) {
		    offlineFallback = true;
		    offlineLayout = new OfflineAdLayout(context);
		    offlineLayout.loadAds();
		    offlineLayout.setVisibility(GONE);
		    addView(offlineLayout);
		}
    }

    @Override
    public final void refresh() {
    	if (!requested && online) {
    	    return;
    	}
        // The banner and its listener are built once and reused on later refreshes, so the
        // listener is registered only once.
        if (adView == null) {
            adView = new MobclixMMABannerXLAdView(context);
	    
            MobClixLayout.this.addView(adView);
	    
            final MobClixLayout layout = this;
            adView.addMobclixAdViewListener(new MobclixAdViewListener() {
    		    
    		@Override
    		public final void onSuccessfulLoad(MobclixAdView view) {
    		    Log.d(layout.tag, "The ad request was successful!");
		    layout.offlineLayout.setVisibility(GONE);
		    layout.adView.setVisibility(VISIBLE);
    		}
    		    
    		@Override
    		public final void onFailedLoad(MobclixAdView view, int errorCode) {
    		    Log.d(layout.tag, "The ad request failed with error code: " + errorCode);
		    layout.adView.setVisibility(GONE);
		    if (layout.offlineFallback) {
			layout.offlineLayout.setVisibility(VISIBLE);
			layout.offlineLayout.showNextAd();
		    } else {
			layout.offlineLayout.setVisibility(GONE);
		    }
    		}
    		    
    		@Override
    		public final void onCustomAdTouchThrough(MobclixAdView view, String custom) {
    		    Log.d(layout.tag, "The custom ad responded with '" + custom + "' when touched!");
    		}

    		@Override
    		public final boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode) {
    		    Log.d(layout.tag, "The ad request returned open allocation code: " + openAllocationCode );
    		    return false;
    		}
    		    
    		@Override
    		public final void onAdClick(MobclixAdView view) {
    		    Log.d(layout.tag, "Ad clicked!");
    		}
            });
        }
        // These calls run on every refresh before getAd, so the banner is resumed and its refresh
        // time is set again each time.
        adView.resume();
        adView.setRefreshTime(rotateInterval);
		if (Emulators.isEmulator()) {
		    Log.d(this.tag, "Add Testing device");
		}
        adView.getAd();
    }
}
