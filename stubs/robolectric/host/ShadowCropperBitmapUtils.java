// Host stand-in for the GPU query of the CanHub cropper (com.canhub.cropper.BitmapUtils), which asks
// EGL for the largest texture size; EGL has no implementation under Robolectric, so this host
// answers the library's own fallback size instead.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
public class ShadowCropperBitmapUtils {

    @Implementation
    protected int getMaxTextureSize() {
        return 2048;
    }
}
