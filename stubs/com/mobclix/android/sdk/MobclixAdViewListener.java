// Stand-in for the listener of the Mobclix ad SDK (com.mobclix.android.sdk), which no package
// registry serves; obfuscated member names kept as the app calls them.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

    /** An ad was received. */
    void a();

    /** The ad request failed. */
    void a(int errorCode);

    /** A custom ad was touched. */
    void a(String custom);

    /** Open allocation; true if the listener handles it. */
    boolean b(int openAllocationCode);

    /** The ad was clicked. */
    void b();
}
