// Stand-in for the listener of the Mobclix ad SDK (com.mobclix.android.sdk), which no package
// registry serves; written from the calls the app makes, under the SDK's member names.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

    /** An ad was received. */
    void onSuccessfulLoad(MobclixAdView view);

    /** The ad request failed. */
    void onFailedLoad(MobclixAdView view, int errorCode);

    /** A custom ad was touched. */
    void onCustomAdTouchThrough(MobclixAdView view, String custom);

    /** Open allocation; true if the listener handles it. */
    boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode);

    /** The ad was clicked. */
    void onAdClick(MobclixAdView view);
}
