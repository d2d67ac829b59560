/*
 * Lets a logged-in parent change either the father's stored e-mail or the account password.
 * onCreate reads the session details, shows the family id, father name and e-mail, and sets up a
 * radio group that switches the form between one e-mail field and three password fields. The
 * update button checks only the section chosen by emailRadio, then posts the stored credentials
 * plus selectionCriteria "Email" or "Password" and the matching new values to
 * reset_family_email_pwd_url.php. When SessionManager.otpFlow is set, the current-password field
 * is filled from the Intent's "otp" extra and locked along with both radio buttons. A banner ad is
 * paused, resumed and destroyed with the activity.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.portal.core.ExceptionHandler;
import app.portal.core.handlers.ResetPwdAdListener;
import app.portal.core.handlers.ResetPwdErrorListener;
import app.portal.core.handlers.ResetPwdRequest;
import app.portal.core.handlers.ResetPwdSuccessListener;
import app.portal.core.utils.ActivityStack;
import app.portal.core.utils.AlertHelper;
import app.portal.core.utils.LocalDataHelper;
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

public class ResetPwdActivity extends AppCompatActivity {

    public TextView familyIdLabel, fatherLabel, emailLabel, emailFieldLabel,
            oldPasswordLabel, newPasswordLabel, confirmPasswordLabel;

    public RadioGroup radioGroup;
    public RadioButton emailRadio, passwordRadio;

    public AdView adView;

    /**
     * Parsed from the session's "familyID" and "campusID" strings and sent with every update
     * request.
     */
    public int familyId, campusId;
    /**
     * email and password are the stored login credentials and are sent as "email" and "pwd"; email
     * is also sent as "fatherEmail".
     */
    public String fatherName, email, password;
    public JSONArray records;
    public Context context;

    public EditText newEmailInput, oldPasswordInput, newPasswordInput, confirmPasswordInput;
    public Button updateButton;

    public SessionManager session;
    public HashMap<String, String> userDetails;
    /**
     * Holds the elapsedRealtime of the last accepted tap on the update button; 0 lets the first
     * tap through.
     */
    public long lastClickTime = 0;
    public AlertHelper alertHelper = new AlertHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_reset_pwd);
        ActivityStack.activities.add(this);

        context = this;
        session = new SessionManager(ResetPwdActivity.this);
        if (session.isLoggedOut()) {
            finish();
        }
        userDetails = session.getUserDetails();
        // Each parseInt needs the stored value to be integer text: "7" gives 7, while a missing or
        // non-numeric value throws and ends onCreate.
        familyId = Integer.parseInt(userDetails.get("familyID"));
        fatherName = userDetails.get("fatherName");
        campusId = Integer.parseInt(userDetails.get("campusID"));
        // The "sesID" entry must also parse as an integer, or onCreate throws here.
        Integer.parseInt(userDetails.get("sesID"));
        email = userDetails.get("email");
        password = userDetails.get("password");
        String schoolName = userDetails.get("schoolName");
        String schoolAddress = userDetails.get("schoolAddress");
        String schoolContact = userDetails.get("schoolContact");
        LocalDataHelper dbHelper = new LocalDataHelper(getApplicationContext());
        LocalDataHelper localDb = new LocalDataHelper(context);

        familyIdLabel = (TextView) findViewById(R.id.tvFamilyID);
        fatherLabel = (TextView) findViewById(R.id.tvFather);
        emailLabel = (TextView) findViewById(R.id.tvFatherEmail);
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        familyIdLabel.setText("Family ID: " + Integer.toString(familyId));
        fatherLabel.setText("Father: " + fatherName);
        emailLabel.setText("Email: " + email);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        emailRadio = (RadioButton) findViewById(R.id.rdoEmail);
        passwordRadio = (RadioButton) findViewById(R.id.rdoPassword);

        // The field is looked up before the otpFlow block because that block writes the OTP into
        // it and disables it.
        oldPasswordInput = (EditText) findViewById(R.id.etOldPassword);
        // In OTP mode the Intent must carry extras containing "otp"; without extras getExtras
        // returns null and getString throws.
        if (SessionManager.otpFlow) {
            Intent receivedIntent = getIntent();
            Bundle receivedBundle = receivedIntent.getExtras();
            String otp = receivedBundle.getString("otp");
            oldPasswordInput.setText(otp);
            // Disabling both radios stops the user from switching modes, so the form stays in
            // whatever mode the layout starts in.
            passwordRadio.setEnabled(false);
            emailRadio.setEnabled(false);
            oldPasswordInput.setEnabled(false);
        }
        oldPasswordLabel = (TextView) findViewById(R.id.lblOldPassword);
        newPasswordLabel = (TextView) findViewById(R.id.lblNewPassword);
        confirmPasswordLabel = (TextView) findViewById(R.id.lblConfirmPassword);
        newPasswordInput = (EditText) findViewById(R.id.etNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPassword);

        emailFieldLabel = (TextView) findViewById(R.id.lblEmail);
        newEmailInput = (EditText) findViewById(R.id.etNewEmail);
        // The e-mail controls start hidden, so the screen first shows the password fields until a
        // radio selection switches them.
        emailFieldLabel.setVisibility(View.GONE);
        newEmailInput.setVisibility(View.GONE);

        updateButton = (Button) findViewById(R.id.btnUpdatePassword);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.rdoEmail) {
                    oldPasswordLabel.setVisibility(View.GONE);
                    newPasswordLabel.setVisibility(View.GONE);
                    confirmPasswordLabel.setVisibility(View.GONE);

                    oldPasswordInput.setVisibility(View.GONE);
                    newPasswordInput.setVisibility(View.GONE);
                    confirmPasswordInput.setVisibility(View.GONE);

                    emailFieldLabel.setVisibility(View.VISIBLE);
                    newEmailInput.setVisibility(View.VISIBLE);
                    updateButton.setText("Update E-mail");
                } else if (i == R.id.rdoPassword) {
                    emailFieldLabel.setVisibility(View.GONE);
                    newEmailInput.setVisibility(View.GONE);

                    oldPasswordLabel.setVisibility(View.VISIBLE);
                    newPasswordLabel.setVisibility(View.VISIBLE);
                    confirmPasswordLabel.setVisibility(View.VISIBLE);

                    oldPasswordInput.setVisibility(View.VISIBLE);
                    newPasswordInput.setVisibility(View.VISIBLE);
                    confirmPasswordInput.setVisibility(View.VISIBLE);
                    updateButton.setText("Update Password");
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // The time is stored before validation, so a rejected tap still blocks another tap
                // for one second: taps at 3000 ms and 3400 ms differ by 400, and the second is
                // ignored.
                lastClickTime = SystemClock.elapsedRealtime();

                // The mode is decided only by emailRadio: whenever it is unchecked the password
                // checks run, whether or not passwordRadio is checked.
                if (emailRadio.isChecked()) {
                    if (newEmailInput.getText().toString().matches("")) {
                        alertHelper.show(context, "Error", "E-mail can't be blank!",false);
                        return;
                    } else {
                        String newFatherEmail = newEmailInput.getText().toString();

                        boolean isEmailValid = (newFatherEmail == null) ? false : android.util.Patterns.EMAIL_ADDRESS.matcher(newFatherEmail).matches();
                        if (!isEmailValid) {
                            alertHelper.show(context, "Error", "Provice Valid E-mail Address!",false);
                            return;
                        }
                    }
                } else {
                    // The password checks run in order and the first one that fails alerts and
                    // returns; for example a 7-character new password stops at the length check.
                    if (oldPasswordInput.getText().toString().matches("")) {
                        alertHelper.show(context, "Error", "Provide Current Password!", false);
                        return;
                    } else if (newPasswordInput.getText().toString().length() < 8) {
                        alertHelper.show(context, "Error", "New password must be 8 characters long!", false);
                        return;
                    } else if (newPasswordInput.getText().toString().matches("")) {
                        alertHelper.show(context, "Error", "Provide New Password!", false);
                        return;
                    } else if (confirmPasswordInput.getText().toString().matches("")) {
                        alertHelper.show(context, "Error", "Re-enter your new Password!", false);
                        return;
                    } else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                        alertHelper.show(context, "Error", "Password does not match the confirm password!", false);
                        return;
                    }
                }

                // The dialog is shown only after validation passes and is handed to both listeners
                // for the server's reply.
                final ProgressDialog loadingProgress = new ProgressDialog(ResetPwdActivity.this);
                loadingProgress.setMessage("Updating Android Settings...");
                loadingProgress.show();

                // This map is built fresh on each tap, so it always carries the field values
                // current at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("schoolCode", SessionManager.schoolCode);
                params.put("email", email);
                params.put("pwd", password);
                params.put("campusID", Integer.toString(campusId));
                params.put("familyID", Integer.toString(familyId));
                params.put("fatherEmail", email);

                // When neither radio is checked, validation above still took the password path,
                // but no selectionCriteria or new values are added here.
                if (emailRadio.isChecked()) {
                    params.put("selectionCriteria", "Email");
                    params.put("newFatherEmail", newEmailInput.getText().toString());
                } else if (passwordRadio.isChecked()) {
                    params.put("selectionCriteria", "Password");
                    // In OTP mode this field holds the OTP from the Intent, so it is sent as the
                    // old password.
                    params.put("oldPassword", oldPasswordInput.getText().toString());
                    params.put("newPassword", newPasswordInput.getText().toString());
                }

                ResetPwdRequest jsonObjectRequest = new ResetPwdRequest(
                        ResetPwdActivity.this,
                        Request.Method.POST,
                        SessionManager.baseUrl + "parents/reset_family_email_pwd_url.php",
                        new JSONObject(params),
                        new ResetPwdSuccessListener(ResetPwdActivity.this, loadingProgress),
                        new ResetPwdErrorListener(ResetPwdActivity.this, loadingProgress)
                );

                // The request is queued asynchronously and onClick returns at once; the result is
                // handled by ResetPwdSuccessListener or ResetPwdErrorListener.
                VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
            }
        });

        // AD Logic

        adView = (AdView) findViewById(R.id.adView);

        // Set an AdListener for the AdView
        adView.setAdListener(new ResetPwdAdListener(ResetPwdActivity.this));

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    /**
     * Its public void signature with one View parameter matches what a layout android:onClick
     * attribute requires; logout is left to ActivityStack.
     */
    public void btnLogout_click(View view) {
        ActivityStack.logout(ResetPwdActivity.this);
    }


    @Override
    public void onBackPressed() {
        // The banner is destroyed before the default back handling runs; onDestroy destroys it
        // again.
        if (adView != null) {
            adView.destroy();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and onResume resumes it only after
        // super.onResume, keeping the order mirrored.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
