/* Stand-in for Google Mobile Ads (com.google.ads.mediation.admob.AdMobAdapter): not served at this API; a plain placeholder that lets the app's ad code run. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
