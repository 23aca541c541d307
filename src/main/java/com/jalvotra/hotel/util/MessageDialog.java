/*
 * Shows a modal alert with one OK button. The OK listener is null, so a tap only dismisses the
 * alert.
 */
package com.jalvotra.hotel.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows an alert with the given title and message and an OK button.
 */
public class MessageDialog {

    /**
     * This is a void method named like the class, not a constructor, so callers first create a
     * MessageDialog and then call this.
     */
    public void MessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
