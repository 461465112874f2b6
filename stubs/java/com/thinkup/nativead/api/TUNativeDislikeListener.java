/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativeDislikeListener): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import com.thinkup.core.api.TUAdInfo;

public interface TUNativeDislikeListener {
    void onAdCloseButtonClick(TUNativeAdView view, TUAdInfo info);
}
