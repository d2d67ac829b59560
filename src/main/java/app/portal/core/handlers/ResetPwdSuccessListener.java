/*
 * Inherits both branches, so a successful e-mail or password change also shows the server's text
 * and logs the user out.
 */
package app.portal.core.handlers;

import android.app.Activity;
import android.app.ProgressDialog;

/** The e-mail and password change's reply: handled as the password reset's. */
public class ResetPwdSuccessListener extends OtpResetSuccessListener {
    public ResetPwdSuccessListener(Activity activity, ProgressDialog loading) {
        super(activity, loading);
    }
}
