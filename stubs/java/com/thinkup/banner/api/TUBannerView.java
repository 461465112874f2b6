/* Stand-in for the ThinkUp ad SDK (com.thinkup.banner.api.TUBannerView): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.thinkup.core.api.TUAdInfo;

import java.util.Map;

public class TUBannerView extends FrameLayout {
    private String placementId;
    private TUBannerExListener listener;

    public TUBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(100);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(TUBannerExListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    /**
     * Real loads can fail; this stub never calls onBannerFailed, reporting loaded then shown in
     * one main-thread task.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onBannerLoaded();
            listener.onBannerShow(new TUAdInfo("Banner", placementId));
        });
    }
}
