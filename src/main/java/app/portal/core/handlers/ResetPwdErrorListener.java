/*
 * Reuses KidsListErrorListener's dismiss-then-alert handling, passing its own title and message
 * through the protected constructor.
 */
package app.portal.core.handlers;

import android.app.ProgressDialog;
import android.content.Context;

import app.parents.portal.callbacks.KidsListErrorListener;

/** Tells the user that the e-mail or password update failed. */
public class ResetPwdErrorListener extends KidsListErrorListener {
    public ResetPwdErrorListener(Context context, ProgressDialog loading) {
        super(context, loading, "Error", "Unable to Update Settings...");
    }
}
