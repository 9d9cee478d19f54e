/*
 * Stand-in for the Toasty library (not served by any registry): only the call the app makes.
 * A warning is a short Toast; text Toasts can't carry a custom style on current Android, so only
 * the text is shown.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {
    private Toasty() {
    }

    public static Toast warning(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
