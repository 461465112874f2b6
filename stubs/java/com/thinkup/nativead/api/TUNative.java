/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNative): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TUNative {
    private final Context context;
    private final TUNativeNetworkListener listener;
    private NativeAd nativeAd;

    public TUNative(Context context, String placementId, TUNativeNetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void makeAdRequest() {
        nativeAd = new NativeAd(context);
        new Handler(Looper.getMainLooper()).post(listener::onNativeAdLoaded);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
