/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.NativeAd): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.thinkup.core.api.TUAdInfo;

public class NativeAd {
    private final Context context;
    private TUNativeEventListener eventListener;

    NativeAd(Context context) {
        this.context = context;
    }

    public void setNativeEventListener(TUNativeEventListener listener) {
        eventListener = listener;
    }

    /**
     * Ignored here, so no close-button callback arrives.
     */
    public void setDislikeCallbackListener(TUNativeDislikeListener listener) {
    }

    /**
     * Fixed true in this stub for every ad, and getAdMaterial's fields are all null.
     */
    public boolean isNativeExpress() {
        return true;
    }

    public void renderAdContainer(TUNativeAdView adView, View view) {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.LTGRAY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        }
        adView.addView(view);
    }

    public TUNativeMaterial getAdMaterial() {
        return new TUNativeMaterial();
    }

    public void prepare(TUNativeAdView adView, TUNativePrepareInfo info) {
        if (eventListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> eventListener.onAdImpressed(adView, new TUAdInfo("Native", "")));
        }
    }
}
