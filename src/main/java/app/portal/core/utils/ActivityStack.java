/*
 * A static list of activities that logout finishes in turn, after first clearing the stored
 * session.
 */
package app.portal.core.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens, closed together on logout. */
public class ActivityStack {
    public static List<Activity> activities = new ArrayList<>();

    public static void logout(Activity activity) {
        new SessionManager(activity).logoutUser();
        for (Activity open : activities) {
            open.finish();
        }
        // Emptied after the loop so finished screens are no longer referenced, nor finished again
        // on a later logout.
        activities.clear();
    }
}
