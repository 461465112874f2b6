/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): not served at this API; a plain placeholder that lets the app's ad code run. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdOpened() {}

    public void onAdClicked() {}

    public void onAdImpression() {}

    public void onAdSwipeGestureClicked() {}

    public void onAdClosed() {}
}
