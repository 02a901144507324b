// Stand-in for the 320x50 banner view of the Mobclix ad SDK (com.mobclix.android.sdk), which no
// package registry serves: a MobclixAdView that never has an ad.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {

    public MobclixMMABannerXLAdView(Context context) {
        super(context);
    }
}
