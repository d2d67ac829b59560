/*
 * Parses the payment history reply into the activity's state. The raw result array goes to
 * records, each entry becomes a PaymentRecord appended to paymentList, and a PaymentHistoryAdapter
 * over that list is set on recyclerView. The progress dialog closes first, so it goes away on
 * every outcome, including a parse failure.
 */
package app.portal.core.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.PaymentHistoryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Fills the payment history screen with one row per payment, or shows the server's error. */
public class PaymentHistorySuccessListener implements Response.Listener<JSONObject> {
    private final PaymentHistoryActivity activity;
    private final ProgressDialog loading;

    public PaymentHistorySuccessListener(PaymentHistoryActivity activity, ProgressDialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onResponse(JSONObject response) {
        loading.dismiss();
        try {
            // Stored before the error check, so records holds the array even when it carries only
            // an ERROR row.
            activity.records = response.getJSONArray("result");
            if (activity.records.length() > 0 && activity.records.getJSONObject(0).has("ERROR")) {
                activity.alertHelper.show(activity, "Payment History", activity.records.getJSONObject(0).getString("ERROR"), false);
                return;
            }
            for (int i = 0; i < activity.records.length(); i++) {
                JSONObject r = activity.records.getJSONObject(i);
                // Every field, IDs and amounts included, is read as a string and passed in this
                // order. A missing field throws and the catch stops the loop, so rows added so far
                // stay in paymentList but no adapter is set.
                activity.paymentList.add(activity.new PaymentRecord(r.getString("studentID"), r.getString("registrationID"),
                        r.getString("fdID"), r.getString("particulars"), r.getString("classFee"), r.getString("studentFee"),
                        r.getString("receivedFee"), r.getString("receiptNo"), r.getString("monthName")));
            }
            activity.adapter = activity.new PaymentHistoryAdapter(activity.paymentList, activity);
            activity.recyclerView.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
