package com.jaltanix.customadstimer.models;

/**
 * One house ad of the stored JSON array (AdManager.getCustomAdsData). adType: 1 native and
 * app-open, 2 banner, 3 interstitial.
 */
public class CustomAdModel {
    private int adType;
    private String adTitle, adDescription, buttonText, iconURL, mediaURL, redirectLink;

    public int getAdType() {
        return adType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public String getRedirectLink() {
        return redirectLink;
    }
}
