/* Stand-in for the ThinkUp ad SDK (com.thinkup.interstitial.api.TUInterstitial): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.thinkup.core.api.TUAdInfo;

public class TUInterstitial {
    private final String placementId;
    private TUInterstitialExListener listener;
    private boolean ready;

    public TUInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(TUInterstitialExListener listener) {
        this.listener = listener;
    }

    /**
     * Real loads can fail; this stub never calls onInterstitialAdLoadFail.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Nothing is displayed: show and close fire together.
     */
    public void show(Activity activity) {
        ready = false;
        TUAdInfo info = new TUAdInfo("Interstitial", placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
