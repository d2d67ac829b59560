/*
 * Handles the kids list reply: it closes the progress dialog and stops at an error row. Otherwise
 * it turns each entry of the result array into a Student appended to the activity's list, builds
 * the activity's DiaryAdapter over that list and sets it on studentList.
 */
package app.parents.portal.callbacks;

import android.app.ProgressDialog;

import app.parents.portal.models.Student;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fills the daily diary screen with the family's children, or shows the server's error. */
public class KidsListResponseListener implements Response.Listener<JSONObject> {
    private final DailyDiaryExtendedActivity activity;
    private final ProgressDialog loading;

    public KidsListResponseListener(DailyDiaryExtendedActivity activity, ProgressDialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onResponse(JSONObject response) {
        loading.dismiss();
        try {
            JSONArray result = response.getJSONArray("result");
            // The server reports failure as a first element carrying ERROR; an empty array passes
            // this check and ends with an adapter over whatever students the list already holds.
            if (result.length() > 0 && result.getJSONObject(0).has("ERROR")) {
                activity.requestHelper.show(activity, "Daily Diary", result.getJSONObject(0).getString("ERROR"), false);
                return;
            }
            for (int i = 0; i < result.length(); i++) {
                // A child missing a field makes Student throw, which jumps to the catch: children
                // parsed before it stay in students, but no adapter is set.
                activity.students.add(new Student(result.getJSONObject(i)));
            }
            activity.adapter = activity.new DiaryAdapter(activity.students, activity);
            activity.studentList.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
