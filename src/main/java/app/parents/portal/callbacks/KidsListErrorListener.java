/*
 * Closes the progress dialog and shows a fixed alert whenever a Volley request fails. The public
 * constructor gives the daily diary's wording, and subclasses pass their own title and message
 * through the protected one.
 */
package app.parents.portal.callbacks;

import android.app.ProgressDialog;
import android.content.Context;

import app.portal.core.utils.AlertHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Tells the user that a request to the school's server failed. */
public class KidsListErrorListener implements Response.ErrorListener {
    private final Context context;
    private final ProgressDialog loading;
    private final String title, message;

    public KidsListErrorListener(Context context, ProgressDialog loading) {
        this(context, loading, "Daily Diary", "Unable to Load Kids Info...");
    }

    protected KidsListErrorListener(Context context, ProgressDialog loading, String title, String message) {
        this.context = context;
        this.loading = loading;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the spinner never stays over the alert; the error's own text goes
        // only to the stack trace, never to the user.
        loading.dismiss();
        new AlertHelper().show(context, title, message, false);
        error.printStackTrace();
    }
}
