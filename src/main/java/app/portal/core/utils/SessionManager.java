/*
 * Wraps one private SharedPreferences file. isLoggedOut reads the IS_LOGGED_IN flag,
 * getUserDetails copies the nine KEYS into a map, and logoutUser wipes the file. The static
 * schoolCode, baseUrl and otpFlow are process-wide settings outside the preferences, so logout
 * leaves them untouched.
 */
package app.portal.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** The signed-in session, kept in the app's SharedPreferences by the sign-in screen. */
public class SessionManager {
    public static final String PREF_NAME = "ParentsPortalSession";
    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String[] KEYS = {"email", "password", "campusID", "sesID", "familyID", "fatherName",
            "schoolName", "schoolAddress", "schoolContact"};

    public static String schoolCode = "SMK";
    /**
     * Pages are addressed by appending a path, so this must end with a slash; the tests expect
     * baseUrl plus parents/wv_daily_diary_extended.php.
     */
    public static String baseUrl = "http://127.0.0.1:8089/";
    public static boolean otpFlow = false;

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedOut() {
        // A missing flag counts as logged out.
        return !preferences.getBoolean(IS_LOGGED_IN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> details = new HashMap<>();
        for (String key : KEYS) {
            // Absent keys map to null rather than being left out, so the map always holds all nine
            // keys.
            details.put(key, preferences.getString(key, null));
        }
        return details;
    }

    public void logoutUser() {
        // commit writes synchronously, so a check right after logout already sees the session
        // gone; clearing removes IS_LOGGED_IN too.
        preferences.edit().clear().commit();
    }
}
