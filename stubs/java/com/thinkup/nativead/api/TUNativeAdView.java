/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativeAdView): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class TUNativeAdView extends FrameLayout {
    public TUNativeAdView(Context context) {
        super(context);
    }
}
