/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativeEventListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import com.thinkup.core.api.TUAdInfo;

public interface TUNativeEventListener {
    void onAdImpressed(TUNativeAdView view, TUAdInfo info);

    void onAdClicked(TUNativeAdView view, TUAdInfo info);

    void onAdVideoStart(TUNativeAdView view);

    void onAdVideoEnd(TUNativeAdView view);

    void onAdVideoProgress(TUNativeAdView view, int progress);
}
