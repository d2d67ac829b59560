/*
 * Reads only the first element of the result array. An ERROR key shows its text in an alert. A
 * SUCCESS key shows its text as a toast and then ends the session through ActivityStack.logout. A
 * reply with neither key does nothing beyond closing the dialog.
 */
package app.portal.core.handlers;

import android.app.Activity;
import android.app.ProgressDialog;

import app.portal.core.utils.ActivityStack;
import app.portal.core.utils.AlertHelper;
import b.q.ToastHelper;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the server's error, or on success says so and logs out, as the stored credentials no longer hold. */
public class OtpResetSuccessListener implements Response.Listener<JSONObject> {
    private final Activity activity;
    private final ProgressDialog loading;

    public OtpResetSuccessListener(Activity activity, ProgressDialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onResponse(JSONObject response) {
        loading.dismiss();
        try {
            // An empty result array makes getJSONObject(0) throw, and the catch only prints it.
            JSONObject result = response.getJSONArray("result").getJSONObject(0);
            if (result.has("ERROR")) {
                new AlertHelper().show(activity, "Error", result.getString("ERROR"), false);
            } else if (result.has("SUCCESS")) {
                // Uses the application context because logout finishes this activity right after
                // the toast is shown.
                ToastHelper.show(activity.getApplicationContext(), result.getString("SUCCESS"));
                ActivityStack.logout(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
