/*
 * Static wrapper over Toast.makeText that uses the long duration and shows the toast at once.
 */
package b.q;

import android.content.Context;
import android.widget.Toast;

/** Shows a short text to the user. */
public class ToastHelper {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
