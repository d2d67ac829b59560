/*
 * Shows the logged-in family's payment history. onCreate reads the email, password, session id and
 * family id stored by SessionManager and sets up a RecyclerView with an empty paymentList. It then
 * posts those values, with a fixed campus id of 1, to paymentHistory.php through the shared Volley
 * queue. The reply goes to PaymentHistorySuccessListener, and failures go to
 * PaymentHistoryErrorListener, together with the loading dialog. PaymentRecord holds one row as
 * display strings, and PaymentHistoryAdapter binds a list of them to cv_item_payment_history rows.
 * A banner ad follows the same pause, resume and destroy lifecycle as the other screens.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.ExceptionHandler;
import app.portal.core.handlers.PaymentHistoryAdListener;
import app.portal.core.handlers.PaymentHistoryErrorListener;
import app.portal.core.handlers.PaymentHistoryRequest;
import app.portal.core.handlers.PaymentHistorySuccessListener;
import app.portal.core.utils.ActivityStack;
import app.portal.core.utils.AlertHelper;
import app.portal.core.utils.LocalDataHelper;
import app.portal.core.utils.SessionManager;
import app.portal.core.utils.VolleySingleton;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.savvy_metroville_karachi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryActivity extends AppCompatActivity {

    /**
     * Filled from SessionManager.getUserDetails; onCreate reads the keys "email", "password",
     * "sesID" and "familyID".
     */
    public HashMap<String, String> userDetails;
    public SessionManager session;
    public Context context;

    public AdView adView;

    public String email, password;
    /**
     * campusId is fixed at 1 and sent as "campusID"; sessionId and familyId are parsed from the
     * session's string values.
     */
    public int campusId = 1, sessionId, familyId;
    public JSONArray records;

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * Starts empty in onCreate; rows are PaymentRecord objects shown through
     * PaymentHistoryAdapter.
     */
    public List<PaymentRecord> paymentList;

    public AlertHelper alertHelper = new AlertHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default uncaught-exception handler with one built for this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_payment_history);
        ActivityStack.activities.add(this);

        context = this;
        session = new SessionManager(PaymentHistoryActivity.this);
        if (session.isLoggedOut()) {
            finish();
        }
        userDetails = session.getUserDetails();
        email = userDetails.get("email");
        password = userDetails.get("password");
        // Both ids must be stored as integer text: "12" parses to 12, while a missing or
        // non-numeric value makes parseInt throw and onCreate fail.
        sessionId = Integer.parseInt(userDetails.get("sesID"));
        familyId = Integer.parseInt(userDetails.get("familyID"));
        // The instance is not kept, so only its constructor's work takes effect here.
        new LocalDataHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Declares that item changes do not resize the RecyclerView itself, which lets it skip
        // re-measuring the whole view when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        paymentList = new ArrayList<>();

        // The dialog is shown before the request is sent and is passed to both listeners so it can
        // be closed when the reply arrives.
        final ProgressDialog loadingProgress = new ProgressDialog(context);
        loadingProgress.setMessage("Loading Student's Balance info...");
        loadingProgress.show();

        Map<String, String> params = new HashMap<>();
        // schoolCode is read from the static SessionManager field, not from the userDetails map.
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        // The stored password is sent with each request as "pwd", together with the email.
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sessionId));
        params.put("familyID", Integer.toString(familyId));

        PaymentHistoryRequest jsonObjectRequest = new PaymentHistoryRequest(
                PaymentHistoryActivity.this,
                Request.Method.POST,
                SessionManager.baseUrl + "parents/paymentHistory.php",
                new JSONObject(params),
                new PaymentHistorySuccessListener(PaymentHistoryActivity.this, loadingProgress),
                new PaymentHistoryErrorListener(PaymentHistoryActivity.this, loadingProgress)
        );
        // The request runs asynchronously on the shared queue; onCreate continues straight on to
        // load the ad.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

        // AD Logic

        adView = (AdView) findViewById(R.id.adView);

        // Set an AdListener for the AdView
        adView.setAdListener(new PaymentHistoryAdListener(PaymentHistoryActivity.this));

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing PaymentHistoryActivity; every
     * amount is kept as a String for display, and no arithmetic is done on it.
     */
    public class PaymentRecord {
        public String studentId, registrationId, transactionId, particulars, classFee, studentFee, receivedFee, receiptNo, monthName;

        public PaymentRecord(String studentId, String registrationId, String transactionId, String particulars,
                      String classFee, String studentFee, String receivedFee, String receiptNo, String monthName) {
            this.studentId = studentId;
            this.registrationId = registrationId;
            this.transactionId = transactionId;
            this.particulars = particulars;
            this.classFee = classFee;
            this.studentFee = studentFee;
            this.receivedFee = receivedFee;
            this.receiptNo = receiptNo;
            this.monthName = monthName;
        }
    }

    /**
     * Extends the raw RecyclerView.Adapter type, which is why onBindViewHolder receives a plain
     * ViewHolder and has to cast it.
     */
    public class PaymentHistoryAdapter extends RecyclerView.Adapter {

        /**
         * The constructor stores the caller's list itself, not a copy, so later changes to that
         * list show in the rows once the adapter is notified.
         */
        public List<PaymentHistoryActivity.PaymentRecord> items;

        public class PaymentViewHolder extends RecyclerView.ViewHolder {

            public TextView studentIdLabel, registrationIdLabel, transactionIdLabel, particularsView, classFeeView,
                    studentFeeView, receivedFeeView, receiptNoView, monthNameView;


            /**
             * Looks up all nine TextViews once per row view, so binding a recycled row skips
             * findViewById.
             */
            public PaymentViewHolder(View itemView) {
                super(itemView);
                studentIdLabel = (TextView) itemView.findViewById(R.id.tvStudentID);
                registrationIdLabel = (TextView) itemView.findViewById(R.id.tvRegistrationID);
                transactionIdLabel = (TextView) itemView.findViewById(R.id.tvFdID);
                particularsView = (TextView) itemView.findViewById(R.id.tvParticulars);
                classFeeView = (TextView) itemView.findViewById(R.id.tvClassFee);
                studentFeeView = (TextView) itemView.findViewById(R.id.tvStudentFee);
                receivedFeeView = (TextView) itemView.findViewById(R.id.tvReceivedFee);
                receiptNoView = (TextView) itemView.findViewById(R.id.tvReceiptNo);
                monthNameView = (TextView) itemView.findViewById(R.id.tvMonthName);
            }
        }

        public PaymentHistoryAdapter(List<PaymentHistoryActivity.PaymentRecord> items, Context context) {
            this.items = items;
        }

        // Creates the view holder for one payment row
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false gives the row the parent's layout params but
            // leaves attaching it to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_payment_history, parent, false);
            return new PaymentHistoryAdapter.PaymentViewHolder(view);
        }

        // Fills one payment row
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever returns PaymentViewHolder.
            PaymentHistoryAdapter.PaymentViewHolder holder = (PaymentHistoryAdapter.PaymentViewHolder) viewHolder;
            PaymentHistoryActivity.PaymentRecord item = items.get(position);
            // IDs and the receipt number get a label prefix, for example studentId "45" shows as
            // "Student ID: 45", while fees, particulars and the month are shown as received.
            holder.studentIdLabel.setText("Student ID: " + item.studentId);
            holder.registrationIdLabel.setText("Reg. ID: " + item.registrationId);
            holder.transactionIdLabel.setText("Trans. ID: " + item.transactionId);
            holder.particularsView.setText(item.particulars);
            holder.classFeeView.setText(item.classFee);
            holder.studentFeeView.setText(item.studentFee);
            holder.receivedFeeView.setText(item.receivedFee);
            holder.receiptNoView.setText("Receipt No: " + item.receiptNo);
            holder.monthNameView.setText(item.monthName);
        }

        // Number of payment rows
        @Override
        public int getItemCount() {
            // The row count follows the list size, so an empty list shows no rows.
            return items.size();
        }
    }


    @Override
    public void onBackPressed() {
        if(adView != null) {
            // The banner is destroyed before the default back handling runs; onDestroy calls
            // destroy on it again.
            adView.destroy();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView != null) {
            // The ad is paused before super.onPause, and in onResume it is resumed only after
            // super.onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }
}
