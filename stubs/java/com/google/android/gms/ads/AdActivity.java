/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdActivity): not served at this API; a plain placeholder that lets the app's ad code run. */
package com.google.android.gms.ads;

public class AdActivity extends android.app.Activity {
}
