/*
 * Shows one student's extended diary for a chosen date in a WebView and lets the parent mark it as
 * read. onCreate reads the session credentials and ids, then the extras sent from the kids list
 * (date, student id, registration detail id and name). It posts all of these form-encoded to a
 * server page that the WebView renders with JavaScript enabled. markAsRead sends a JSON POST with
 * the credentials, registration detail id and date, and shows the server's ERROR or SUCCESS text
 * as a toast. A banner ad follows the activity's lifecycle.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import b.q.ToastHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import app.parents.portal.callbacks.DiaryDetailAdListener;
import app.portal.core.utils.AlertHelper;
import app.portal.core.utils.SessionManager;
import app.portal.core.utils.VolleySingleton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.savvy_metroville_karachi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryExtendedDetailActivity extends AppCompatActivity {
    public AdView adView;
    public int campusId, sessionId, familyId, studentId, registrationDetailId;
    public String email, password, studentName, diaryDate = "";
    public Button markAsReadButton;
    public TextView studentNameView;
    public WebView webView;
    public Context context;
    public SessionManager sessionManager;
    public AlertHelper requestHelper;
    public HashMap<String, String> sessionData;
    /**
     * Holds the "result" array from the last mark-as-read response; only the response listener
     * reads it.
     */
    public JSONArray diaryArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_extended_detail);

        requestHelper = new AlertHelper();
        context = this;
        sessionManager = new SessionManager(this);
        if (sessionManager.isLoggedOut()) {
            finish();
        }
        sessionData = sessionManager.getUserDetails();
        email = sessionData.get("email");
        password = sessionData.get("password");
        campusId = Integer.parseInt(sessionData.get("campusID"));
        sessionId = Integer.parseInt(sessionData.get("sesID"));
        familyId = Integer.parseInt(sessionData.get("familyID"));

        Bundle bundle = getIntent().getExtras();
        // The name view and the mark-as-read button are looked up only when extras are present, so
        // otherwise both fields stay null.
        if (!bundle.isEmpty()) {
            diaryDate = bundle.getString("DIARY_DATE");
            // Only these four extras are used. The family and the other detail ids sent by the
            // list screen are not read here.
            studentId = bundle.getInt("STUDENT_ID");
            registrationDetailId = bundle.getInt("REGISTRATION_DETAIL_ID");
            studentName = bundle.getString("STUDENT_NAME");


            studentNameView = (TextView) findViewById(R.id.tvStudentName);
            studentNameView.setText(studentName);
            markAsReadButton = (Button) findViewById(R.id.btnMarkAsRead);
        }

        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        try {
            // Builds an application/x-www-form-urlencoded body. Each key and value is URL-encoded
            // as UTF-8 and the pairs are joined with "&", so a value such as "a b" is sent as
            // "a+b".
            String data = URLEncoder.encode("schoolCode", "UTF-8") + "=" + URLEncoder.encode(SessionManager.schoolCode, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
            data += "&" + URLEncoder.encode("pwd", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
            data += "&" + URLEncoder.encode("campusID", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(campusId), "UTF-8");
            data += "&" + URLEncoder.encode("sesID", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(sessionId), "UTF-8");
            data += "&" + URLEncoder.encode("familyID", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(familyId), "UTF-8");
            data += "&" + URLEncoder.encode("studentID", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(studentId), "UTF-8");
            data += "&" + URLEncoder.encode("registrationDetailID", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(registrationDetailId), "UTF-8");
            data += "&" + URLEncoder.encode("diaryDate", "UTF-8") + "=" + URLEncoder.encode(diaryDate, "UTF-8");

            // After encoding the body is ASCII, so getBytes with the default charset gives the
            // same bytes. The page is requested by POST, not by putting the values in the URL.
            webView.postUrl(SessionManager.baseUrl + "parents/wv_daily_diary_extended.php", data.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.getSettings().setJavaScriptEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new DiaryDetailAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Takes a View, the usual signature for a click handler. It sends registrationDetailID and
     * diaryDate but, unlike the WebView post, no studentID.
     */
    public void markAsRead(View view) {
        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Marking diary as read...");
        loading.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sessionId));
        params.put("familyID", Integer.toString(familyId));
        params.put("registrationDetailID", Integer.toString(registrationDetailId));
        params.put("diaryDate", diaryDate);
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                SessionManager.baseUrl + "parents/daily_diary_extended_mark_as_read.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        try {
                            // Only the first element of "result" is checked. An empty array makes
                            // getJSONObject(0) throw a JSONException, which ends in the failure
                            // alert below.
                            diaryArray = response.getJSONArray("result");
                            if (diaryArray.getJSONObject(0).has("ERROR")) {
                                ToastHelper.show(context, diaryArray.getJSONObject(0).getString("ERROR"));
                            } else if (diaryArray.getJSONObject(0).has("SUCCESS")) {
                                ToastHelper.show(context, diaryArray.getJSONObject(0).getString("SUCCESS"));
                            } else
                                return;
                        } catch (JSONException e) {
                            requestHelper.show(context, "Daily Diary", "Unable to Mark Diary As Read...", false);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        requestHelper.show(context, "Daily Diary", "Unable to Mark Diary As Read...", false);
                        error.printStackTrace();
                    }
                }
        ) {

            /**
             * Passing some request header
             */
            @Override
            public Map<String, String> getHeaders() {
                // Replaces Volley's default headers with a JSON content type and a fixed
                // User-agent string.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "My Sections");
                return headers;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Releases the ad on back press. onDestroy calls destroy on the same view again.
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
        // The ad is paused before super.onPause and resumed after super.onResume.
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
