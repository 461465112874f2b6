/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativeMaterial): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.view.View;

public class TUNativeMaterial {
    public String getTitle() { return null; }

    public String getDescriptionText() { return null; }

    public String getCallToActionText() { return null; }

    public String getAdFrom() { return null; }

    public String getIconImageUrl() { return null; }

    public String getVideoUrl() { return null; }

    public String getMainImageUrl() { return null; }

    public String getAdChoiceIconUrl() { return null; }

    public View getAdIconView() { return null; }

    public View getAdMediaView(Object... args) { return null; }

    public View getAdLogoView() { return null; }
}
