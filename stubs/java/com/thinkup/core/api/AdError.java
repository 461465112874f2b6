/* Stand-in for the ThinkUp ad SDK (com.thinkup.core.api.AdError): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.core.api;

public class AdError {
    private final String info;

    public AdError(String info) {
        this.info = info;
    }

    public String getFullErrorInfo() {
        return info;
    }
}
