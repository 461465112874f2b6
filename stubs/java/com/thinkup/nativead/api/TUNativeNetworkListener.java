/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativeNetworkListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import com.thinkup.core.api.AdError;

public interface TUNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
