// The start: Robolectric plays the phone here. It starts the school's server stand-in, signs in its data file's
// family as the sign-in screen would, opens the screen that -Dscreen names, waits for its replies and prints
// what the screen shows, row by row. Run: mvn -q test -Dtest=AppStart -Dscreen=PaymentHistoryActivity
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.portal.core.utils.SessionManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AppStart {
    @Test
    public void run() throws Exception {
        SchoolServer server = new SchoolServer(System.getProperty("data", SchoolServer.DATA_FILE), SchoolServer.DEFAULT_PORT);
        try {
            Context app = RuntimeEnvironment.getApplication();
            signIn(app, server);
            String screen = System.getProperty("screen", "DailyDiaryExtendedActivity");
            Class<? extends Activity> type = Class.forName("com.gallefen.parentsportal.activities." + screen).asSubclass(Activity.class);
            Intent intent = new Intent(app, type);
            if (screen.equals("OtpResetPwdActivity")) {
                intent.putExtra("familyID", server.family.getInt("familyID"))
                        .putExtra("schoolCode", server.data.getString("schoolCode"))
                        .putExtra("fatherName", server.family.getString("fatherName"))
                        .putExtra("fatherEmail", server.family.getString("email"))
                        .putExtra("otpPwd", server.family.getString("otp"));
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            waitFor(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog == null || !dialog.isShowing();
            });
            settle(Duration.ofSeconds(1));
            System.out.println("== " + screen);
            print(activity.getWindow().getDecorView());
            Dialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert.isShowing()) {
                System.out.println("Alert: " + shadowOf((android.app.AlertDialog) alert).getMessage());
            }
        } finally {
            server.stop();
        }
    }

    /** Writes the session that SessionManager reads, as the sign-in screen does. */
    public static void signIn(Context context, SchoolServer server) throws JSONException {
        SessionManager.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        context.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SessionManager.IS_LOGGED_IN, true)
                .putString("email", server.family.getString("email"))
                .putString("password", server.family.getString("password"))
                .putString("campusID", server.family.getString("campusID"))
                .putString("sesID", server.family.getString("sesID"))
                .putString("familyID", server.family.getString("familyID"))
                .putString("fatherName", server.family.getString("fatherName"))
                .putString("schoolName", server.data.getJSONObject("school").getString("schoolName"))
                .putString("schoolAddress", server.data.getJSONObject("school").getString("schoolAddress"))
                .putString("schoolContact", server.data.getJSONObject("school").getString("schoolContact"))
                .commit();
    }

    /** Runs the main looper, as the phone would, until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper for the given time. */
    public static void settle(Duration time) throws InterruptedException {
        long end = System.currentTimeMillis() + time.toMillis();
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                System.out.println("row " + (i + 1) + ":" + row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            row.append(" | [photo]");
        }
    }
}
