/*
 * Inherits both banner callbacks unchanged; the activity passed must hold a view with id adView.
 */
package app.portal.core.handlers;

import android.app.Activity;

import app.parents.portal.callbacks.DailyDiaryAdListener;

/** The one-time-password reset screen's banner listener. */
public class OtpResetAdListener extends DailyDiaryAdListener {
    public OtpResetAdListener(Activity activity) {
        super(activity);
    }
}
