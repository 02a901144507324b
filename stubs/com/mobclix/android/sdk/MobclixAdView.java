// Stand-in for the ad view of the Mobclix ad SDK (com.mobclix.android.sdk), which no package
// registry serves. An ad service that never has an ad: every ad request answers with the
// listener's failure call. Written from the calls the app makes, under the SDK's member names.
package com.mobclix.android.sdk;

import android.content.Context;
import android.view.View;

public class MobclixAdView extends View {

    /** Error code of the failure answer: no ad available. */
    private static final int UNAVAILABLE = -503;

    private MobclixAdViewListener listener;

    public MobclixAdView(Context context) {
        super(context);
    }

    /** Sets the listener. */
    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        this.listener = listener;
    }

    /** Sets the refresh interval; no ads ever come, so nothing refreshes. */
    public void setRefreshTime(long refreshTime) {
    }

    /** Resumes the ad view; nothing to resume. */
    public void resume() {
    }

    /** Requests an ad: there is none. */
    public void getAd() {
        if (listener != null) {
            listener.onFailedLoad(this, UNAVAILABLE);
        }
    }
}
