/* Stand-in for the ThinkUp ad SDK (com.thinkup.splashad.api.TUSplashAd): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.thinkup.core.api.TUAdInfo;

public class TUSplashAd {
    private final String placementId;
    private TUSplashAdListener listener;
    private boolean ready;

    public TUSplashAd(Context context, String placementId, TUSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Real loads can fail or time out; this stub always reports a load with isTimeout false.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void setAdListener(TUSplashAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        TUAdInfo info = new TUAdInfo("Splash", placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow(info);
            listener.onAdDismiss(info, new TUSplashAdExtraInfo());
        });
    }
}
