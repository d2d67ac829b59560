/*
 * Inherits both banner callbacks unchanged; the activity passed must hold a view with id adView.
 */
package app.portal.core.handlers;

import android.app.Activity;

import app.parents.portal.callbacks.DailyDiaryAdListener;

/** The payment history screen's banner listener. */
public class PaymentHistoryAdListener extends DailyDiaryAdListener {
    public PaymentHistoryAdListener(Activity activity) {
        super(activity);
    }
}
