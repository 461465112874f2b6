/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativePrepareInfo): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class TUNativePrepareInfo {
    public void setTitleView(View view) {}

    public void setDescView(View view) {}

    public void setCtaView(View view) {}

    public void setIconView(View view) {}

    public void setMainImageView(View view) {}

    public void setAdFromView(View view) {}

    public void setAdLogoView(View view) {}

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {}

    public void setClickViewList(List<View> views) {}
}
