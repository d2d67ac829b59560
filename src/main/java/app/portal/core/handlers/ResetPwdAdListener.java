/*
 * Inherits both banner callbacks unchanged; the activity passed must hold a view with id adView.
 */
package app.portal.core.handlers;

import android.app.Activity;

import app.parents.portal.callbacks.DailyDiaryAdListener;

/** The e-mail and password change screen's banner listener. */
public class ResetPwdAdListener extends DailyDiaryAdListener {
    public ResetPwdAdListener(Activity activity) {
        super(activity);
    }
}
