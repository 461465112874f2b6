/* Stand-in for the ThinkUp ad SDK (com.thinkup.splashad.api.TUSplashAdListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.splashad.api;

import com.thinkup.core.api.AdError;
import com.thinkup.core.api.TUAdInfo;

public interface TUSplashAdListener {
    void onAdLoaded(boolean isTimeout);

    void onAdLoadTimeout();

    void onNoAdError(AdError error);

    void onAdShow(TUAdInfo info);

    void onAdClick(TUAdInfo info);

    void onAdDismiss(TUAdInfo info, TUSplashAdExtraInfo extraInfo);
}
