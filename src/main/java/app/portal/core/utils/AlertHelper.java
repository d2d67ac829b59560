/*
 * Builds and shows the dialog at once. status picks the icon, info when true and alert when false.
 * The OK button has no listener, so tapping it only dismisses the dialog.
 */
package app.portal.core.utils;

import android.app.AlertDialog;
import android.content.Context;

/** Shows a message in an alert with an OK button. */
public class AlertHelper {
    public void show(Context context, String title, String message, boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", null)
                .show();
    }
}
