/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativePrepareExInfo): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.view.View;

import java.util.List;

public class TUNativePrepareExInfo extends TUNativePrepareInfo {
    public void setCreativeClickViewList(List<View> views) {}
}
