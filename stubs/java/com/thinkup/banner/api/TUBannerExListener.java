/* Stand-in for the ThinkUp ad SDK (com.thinkup.banner.api.TUBannerExListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.banner.api;

import android.content.Context;

import com.thinkup.core.api.AdError;
import com.thinkup.core.api.TUAdInfo;
import com.thinkup.core.api.TUNetworkConfirmInfo;

public interface TUBannerExListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerClicked(TUAdInfo info);

    void onBannerShow(TUAdInfo info);

    void onBannerClose(TUAdInfo info);

    void onBannerAutoRefreshed(TUAdInfo info);

    void onBannerAutoRefreshFail(AdError error);

    void onDownloadConfirm(Context context, TUAdInfo info, TUNetworkConfirmInfo confirmInfo);

    void onDeeplinkCallback(boolean isRefresh, TUAdInfo info, boolean success);
}
