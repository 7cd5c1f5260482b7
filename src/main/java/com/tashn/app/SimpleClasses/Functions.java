package com.tashn.app.SimpleClasses;

import android.app.Dialog;

public class Functions {
    /** The loader shown while a request runs, if any. */
    public static Dialog dialog;

    public static void cancel_loader() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
