/* Stand-in for the ThinkUp ad SDK (com.thinkup.splashad.api.TUSplashExListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.splashad.api;

import android.content.Context;

import com.thinkup.core.api.TUAdInfo;
import com.thinkup.core.api.TUNetworkConfirmInfo;

public interface TUSplashExListener extends TUSplashAdListener {
    void onDownloadConfirm(Context context, TUAdInfo info, TUNetworkConfirmInfo confirmInfo);

    void onDeeplinkCallback(TUAdInfo info, boolean success);
}
