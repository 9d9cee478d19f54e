package com.talvevex.hdgallery.gallery2020.superutils;

import android.app.Dialog;

public class superDialogDismiss {
    /** Dismisses the dialog only when it is showing. */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
