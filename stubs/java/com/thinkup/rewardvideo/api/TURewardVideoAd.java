/* Stand-in for the ThinkUp ad SDK (com.thinkup.rewardvideo.api.TURewardVideoAd): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.thinkup.core.api.TUAdInfo;

public class TURewardVideoAd {
    private final String placementId;
    private TURewardVideoExListener listener;
    private boolean ready;

    public TURewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(TURewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Here every show pays onReward with no video, firing start, reward, end and close in one
     * task.
     */
    public void show(Activity activity) {
        ready = false;
        TUAdInfo info = new TUAdInfo("RewardedVideo", placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
