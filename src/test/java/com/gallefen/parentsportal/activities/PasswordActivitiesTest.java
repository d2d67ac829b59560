/*
 * Robolectric tests of the password and e-mail screens against the server fixture. Checks on the
 * device block bad input before any request is sent, and server replies arrive as toasts or alerts
 * through OtpResetSuccessListener's two branches, with a success logging the user out. The last
 * test shows logout finishing every registered screen at once.
 */
package com.gallefen.parentsportal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.portal.core.utils.SessionManager;

import host.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PasswordActivitiesTest extends ScreenTest {
    private ResetPwdActivity openResetPwd() {
        return Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
    }

    @Test
    public void resetsThePasswordAfterAOneTimePassword() throws Exception {
        // The extras the one-time-password screen reads, including the family's e-mail shown in
        // the label and the issued code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpResetPwdActivity.class)
                .putExtra("familyID", 501).putExtra("schoolCode", "SMK").putExtra("fatherName", "Imran Qureshi")
                .putExtra("fatherEmail", "imran.qureshi@example.com").putExtra("otpPwd", "739215");
        OtpResetPwdActivity screen = Robolectric.buildActivity(OtpResetPwdActivity.class, intent).setup().get();
        assertEquals("Email: imran.qureshi@example.com", screen.emailLabel.getText().toString());

        // Five characters fails the eight-character minimum before any request is sent.
        screen.newPasswordInput.setText("short");
        screen.confirmPasswordInput.setText("short");
        tap(screen.updateButton);
        assertEquals("New password must be 8 characters long!", awaitAlert());
        screen.newPasswordInput.setText("brandnew99");
        screen.confirmPasswordInput.setText("brandnew98");
        tap(screen.updateButton);
        assertEquals("Password does not match the confirm password!", awaitAlert());
        // Neither rejected attempt reached the server, so the stored password is unchanged.
        assertEquals("parent1234", server.family.getString("password"));

        screen.confirmPasswordInput.setText("brandnew99");
        tap(screen.updateButton);
        // On SUCCESS the listener shows the server's text and then logs out, which finishes this
        // screen.
        assertEquals("Your password has been reset.", awaitToast());
        assertEquals("brandnew99", server.family.getString("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changesTheEmail() throws Exception {
        ResetPwdActivity screen = openResetPwd();
        // Choosing e-mail hides the old password field and shows the new e-mail field.
        screen.emailRadio.performClick();
        assertEquals(View.GONE, screen.oldPasswordInput.getVisibility());
        assertEquals(View.VISIBLE, screen.newEmailInput.getVisibility());

        screen.newEmailInput.setText("not-an-address");
        // A malformed address is refused on the device; the alert text is compared exactly as the
        // screen writes it.
        tap(screen.updateButton);
        assertEquals("Provice Valid E-mail Address!", awaitAlert());

        screen.newEmailInput.setText("imran.q@example.org");
        tap(screen.updateButton);
        assertEquals("Your e-mail has been updated.", awaitToast());
        assertEquals("imran.q@example.org", server.family.getString("email"));
    }

    @Test
    public void changesThePassword() throws Exception {
        ResetPwdActivity screen = openResetPwd();
        // Password mode is selected by default.
        assertTrue(screen.passwordRadio.isChecked());
        screen.oldPasswordInput.setText("wrong-password");
        screen.newPasswordInput.setText("brandnew99");
        screen.confirmPasswordInput.setText("brandnew99");
        tap(screen.updateButton);
        // The server rejects the wrong current password with an ERROR row, which is shown as an
        // alert.
        assertEquals("Current password is wrong.", awaitAlert());

        screen.oldPasswordInput.setText("parent1234");
        tap(screen.updateButton);
        assertEquals("Your password has been updated.", awaitToast());
        assertEquals("brandnew99", server.family.getString("password"));

        // The previous success logged the user out, so the test signs in again before opening the
        // one-time-password variant.
        SessionManager.otpFlow = true;
        AppStart.signIn(RuntimeEnvironment.getApplication(), server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class).putExtra("otp", "739215");
        ResetPwdActivity otpScreen = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        // In the one-time-password flow the code passed as otp fills the current password field,
        // and that field is locked.
        assertEquals("739215", otpScreen.oldPasswordInput.getText().toString());
        assertFalse(otpScreen.oldPasswordInput.isEnabled());
    }

    @Test
    public void logsOutAndClosesTheScreens() {
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        ResetPwdActivity screen = openResetPwd();
        // Called directly with a null view, so the handler must not use its argument.
        screen.btnLogout_click(null);
        assertTrue(screen.isFinishing());
        // The earlier PaymentHistory screen finishes too, since logout finishes every activity in
        // ActivityStack's list.
        assertTrue(history.isFinishing());
        assertTrue(new SessionManager(screen).isLoggedOut());
    }
}
