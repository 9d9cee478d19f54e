/*
 * Stand-in for the host's part of pl.droidsonroids.gif under Robolectric (registered in
 * robolectric.properties): the library loads libpl_droidsonroids_gif.so (Android ABIs only), which
 * fails on the JVM. Returning false makes GifImageView fall back to plain ImageView behaviour.
 */
package host;

import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }

    @Implementation
    protected static boolean setGifImageUri(ImageView view, Uri uri) {
        return false;
    }
}
