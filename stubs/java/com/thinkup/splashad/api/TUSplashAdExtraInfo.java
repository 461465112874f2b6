/* Stand-in for the ThinkUp ad SDK (com.thinkup.splashad.api.TUSplashAdExtraInfo): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.splashad.api;

public class TUSplashAdExtraInfo {
}
