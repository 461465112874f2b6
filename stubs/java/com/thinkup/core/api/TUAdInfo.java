/* Stand-in for the ThinkUp ad SDK (com.thinkup.core.api.TUAdInfo): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.core.api;

public class TUAdInfo {
    private final String format;
    private final String placementId;

    public TUAdInfo(String format, String placementId) {
        this.format = format;
        this.placementId = placementId;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getFormat() {
        return format;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public double getPublisherRevenue() {
        return 0;
    }

    public String getCurrency() {
        return "";
    }
}
