/* Stand-in for the ThinkUp ad SDK (com.thinkup.nativead.api.TUNativeImageView): not served; a plain placeholder that lets the app's ad code run. */
package com.thinkup.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TUNativeImageView extends ImageView {
    public TUNativeImageView(Context context) {
        super(context);
    }

    public TUNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
    }
}
