/*
 * Shared setup for the screen tests. Before each test it starts a SchoolServer from the default
 * data file, writes that family's signed-in session and clears ActivityStack. After each test it
 * stops the server and resets SessionManager.otpFlow. Tests drive screens with tap, then read
 * results with awaitAlert or awaitToast, which run the main looper through AppStart.waitFor.
 */
package com.gallefen.parentsportal.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import app.portal.core.utils.ActivityStack;
import app.portal.core.utils.SessionManager;

import host.AppStart;
import host.SchoolServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test runs the screens against a fresh school's server stand-in, signed in as its family. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public abstract class ScreenTest {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port; signIn reads it back through port() to build
        // baseUrl.
        server = new SchoolServer(SchoolServer.DATA_FILE, 0);
        AppStart.signIn(RuntimeEnvironment.getApplication(), server);
        ActivityStack.activities.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // otpFlow is static, so without this reset one test's value would carry into the next.
        SessionManager.otpFlow = false;
    }

    protected void storePassword(String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREF_NAME, 0).edit()
                .putString("password", password).commit();
    }

    /** Taps as a person would: past the screens' one-second guard against repeated taps. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    protected static String awaitAlert() throws InterruptedException {
        AppStart.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog too, so it is excluded, or a loading spinner would
            // count as the alert.
            return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        // After the dismiss this dialog no longer counts as showing, so a later awaitAlert waits
        // for a new one.
        alert.dismiss();
        return message;
    }

    protected static String awaitToast() throws InterruptedException {
        // The reset comes first, so a toast shown before this call is not returned.
        ShadowToast.reset();
        AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
