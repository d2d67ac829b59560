/*
 * Lets the user set a new password after a one-time-password step, without reading the stored
 * login session. onCreate takes the family id, school code, father name and email, and the OTP
 * from the launching Intent's extras, shows three of them, and wires the update button. A tap that
 * passes the checks shows a progress dialog and posts a JSON body to resetOtpPwd.php on the shared
 * Volley queue. The same dialog goes to both the success and the error listener, so either outcome
 * can close it. A banner ad is loaded last and paused, resumed and destroyed with the activity's
 * lifecycle.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.ExceptionHandler;
import app.portal.core.handlers.OtpResetAdListener;
import app.portal.core.handlers.OtpResetErrorListener;
import app.portal.core.handlers.OtpResetRequest;
import app.portal.core.handlers.OtpResetSuccessListener;
import app.portal.core.utils.ActivityStack;
import app.portal.core.utils.AlertHelper;
import app.portal.core.utils.SessionManager;
import app.portal.core.utils.VolleySingleton;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.savvy_metroville_karachi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtpResetPwdActivity extends AppCompatActivity {

    public TextView familyIdLabel, fatherLabel, emailLabel;

    public AdView adView;

    public int familyId;
    /**
     * All five values are copied from the Intent extras in onCreate; schoolCode comes from the
     * extras rather than from SessionManager.schoolCode, and otpPwd is what the request sends as
     * "pwd".
     */
    public String schoolCode, fatherName, fatherEmail, otpPwd;
    public JSONArray records;
    public Context context;

    public Button updateButton;
    public EditText newPasswordInput, confirmPasswordInput;

    public SessionManager session;
    /**
     * Holds the elapsedRealtime of the last accepted tap; it starts at 0, so the first tap is
     * measured from device boot and is accepted.
     */
    public long lastClickTime = 0;
    public AlertHelper alertHelper = new AlertHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler applies to every thread in the process, so it replaces whatever
        // handler an earlier activity installed.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_otp_reset_pwd);
        ActivityStack.activities.add(this);

        context = OtpResetPwdActivity.this;
        session = new SessionManager(context);

        familyIdLabel = (TextView) findViewById(R.id.tvFamilyID);
        fatherLabel = (TextView) findViewById(R.id.tvFather);
        emailLabel = (TextView) findViewById(R.id.tvFatherEmail);
        Intent receivedIntent = getIntent();
        // The launching Intent must carry extras; without them getExtras returns null and the
        // getInt call below throws.
        Bundle receivedBundle =  receivedIntent.getExtras();
        // Bundle.getInt returns 0 when "familyID" is absent, and the request then sends "0".
        familyId = receivedBundle.getInt("familyID");
        schoolCode = receivedBundle.getString("schoolCode");
        fatherName = receivedBundle.getString("fatherName");
        fatherEmail = receivedBundle.getString("fatherEmail");
        otpPwd = receivedBundle.getString("otpPwd");
        familyIdLabel.setText("Family ID: " + Integer.toString(familyId));
        fatherLabel.setText("Father: " + fatherName);
        emailLabel.setText("Email: " + fatherEmail);

        newPasswordInput = (EditText) findViewById(R.id.etNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPassword);
        updateButton = (Button) findViewById(R.id.btnUpdatePassword);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                // The time is recorded before validation, so a tap that fails validation also
                // blocks the next second: taps at 5000 ms and 5600 ms differ by 600, and the
                // second is ignored.
                lastClickTime = SystemClock.elapsedRealtime();

                // The checks run in order and the first one that fails shows an alert and sends
                // nothing; for example "abc1234" has 7 characters and stops here.
                if (newPasswordInput.getText().toString().length() < 8) {
                    alertHelper.show(context, "Error", "New password must be 8 characters long!",false);
                } else if (newPasswordInput.getText().toString().matches("")){
                    alertHelper.show(context, "Error", "Provide New Password!",false);
                } else if (confirmPasswordInput.getText().toString().matches("")){
                    alertHelper.show(context, "Error", "Re-enter your new Password!",false);
                } else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    alertHelper.show(context, "Error", "Password does not match the confirm password!",false);
                } else {
                    // The dialog is shown before the request is queued and is handed to both
                    // listeners below, which receive it when the server answers.
                    final ProgressDialog loadingProgress = new ProgressDialog(OtpResetPwdActivity.this);
                    loadingProgress.setMessage("Resetting New Password...");
                    loadingProgress.show();

                    Map<String, String> params = new HashMap<>();
                    params.put("schoolCode", schoolCode);
                    params.put("email", fatherEmail);
                    params.put("pwd", otpPwd);
                    params.put("familyID", Integer.toString(familyId));
                    // The new password is read from the field when the request is built; edits
                    // made after the tap are not sent.
                    params.put("newPassword", newPasswordInput.getText().toString());

                    OtpResetRequest jsonObjectRequest = new OtpResetRequest(
                            OtpResetPwdActivity.this,
                            Request.Method.POST,
                            SessionManager.baseUrl + "parents/resetOtpPwd.php",
                            new JSONObject(params),
                            new OtpResetSuccessListener(OtpResetPwdActivity.this, loadingProgress),
                            new OtpResetErrorListener(OtpResetPwdActivity.this, loadingProgress)
                    );

                    // Queuing is asynchronous: onClick returns at once and the result arrives
                    // through the listeners.
                    VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
                }
            }
        });



        // AD Logic

        adView = (AdView) findViewById(R.id.adView);

        // Set an AdListener for the AdView
        adView.setAdListener(new OtpResetAdListener(OtpResetPwdActivity.this));

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * Its public void signature with one View parameter matches what a layout android:onClick
     * attribute requires; it delegates logout to ActivityStack.
     */
    public void btnLogout_click(View view) {
        ActivityStack.logout(OtpResetPwdActivity.this);
    }


    @Override
    public void onBackPressed() {
        // The banner is destroyed before the default back handling runs; onDestroy calls destroy
        // on it as well.
        if(adView != null) {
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
            // super.onResume, mirroring the order.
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
