/* Stand-in for the ThinkUp ad SDK (com.thinkup.core.api.TUNetworkConfirmInfo): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.core.api;

public class TUNetworkConfirmInfo {
}
