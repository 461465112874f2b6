/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): not served at this API; a plain placeholder that lets the app's ad code run. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
