/* Stand-in for the ThinkUp ad SDK (com.thinkup.rewardvideo.api.TURewardVideoExListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.rewardvideo.api;

import android.content.Context;

import com.thinkup.core.api.AdError;
import com.thinkup.core.api.TUAdInfo;
import com.thinkup.core.api.TUNetworkConfirmInfo;

public interface TURewardVideoExListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart(TUAdInfo info);

    void onRewardedVideoAdPlayEnd(TUAdInfo info);

    void onRewardedVideoAdPlayFailed(AdError error, TUAdInfo info);

    void onRewardedVideoAdClosed(TUAdInfo info);

    void onRewardedVideoAdAgainPlayStart(TUAdInfo info);

    void onRewardedVideoAdAgainPlayEnd(TUAdInfo info);

    void onRewardedVideoAdAgainPlayFailed(AdError error, TUAdInfo info);

    void onRewardedVideoAdAgainPlayClicked(TUAdInfo info);

    void onRewardedVideoAdPlayClicked(TUAdInfo info);

    void onReward(TUAdInfo info);

    void onAgainReward(TUAdInfo info);

    void onAgainRewardFailed(TUAdInfo info);

    void onRewardFailed(TUAdInfo info);

    void onDownloadConfirm(Context context, TUAdInfo info, TUNetworkConfirmInfo confirmInfo);

    void onDeeplinkCallback(TUAdInfo info, boolean success);
}
