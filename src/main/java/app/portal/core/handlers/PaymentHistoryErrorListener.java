/*
 * Reuses KidsListErrorListener's dismiss-then-alert handling and passes the payment history title
 * and message through the protected constructor.
 */
package app.portal.core.handlers;

import android.app.ProgressDialog;
import android.content.Context;

import app.parents.portal.callbacks.KidsListErrorListener;

/** Tells the user that the payment history could not be loaded. */
public class PaymentHistoryErrorListener extends KidsListErrorListener {
    public PaymentHistoryErrorListener(Context context, ProgressDialog loading) {
        super(context, loading, "Payment History", "Unable to Load Payment History...");
    }
}
