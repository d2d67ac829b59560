// Stand-in for the ad service's listener (the ad library is not served here): the callbacks the screens' listeners override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
