/*
 * Lists the logged-in family's children so a parent can pick a diary date per child and open that
 * child's extended diary. onCreate reads the credentials and the campus, session and family ids
 * from the saved session, sets up a vertical list and loads a banner ad. Each onStart empties the
 * list and posts a JSON kids-list request, handing a progress dialog to both of its listeners.
 * DiaryAdapter binds each Student to a row that shows the student's ids, a date that defaults to
 * today, and a photo taken from a local file or the network. The row's button puts the student's
 * ids and the chosen date into extras for DiaryExtendedDetailActivity.
 */
package com.gallefen.parentsportal.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.parents.portal.callbacks.DailyDiaryAdListener;
import app.parents.portal.callbacks.KidsListErrorListener;
import app.parents.portal.callbacks.KidsListRequest;
import app.parents.portal.callbacks.KidsListResponseListener;
import app.parents.portal.callbacks.StudentImageCallback;
import app.parents.portal.callbacks.StudentImageTarget;
import app.portal.core.utils.AlertHelper;
import app.portal.core.utils.SessionManager;
import app.portal.core.utils.VolleySingleton;
import app.parents.portal.models.Student;
import com.android.volley.Request;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import okhttp3.OkHttpClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.savvy_metroville_karachi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DailyDiaryExtendedActivity extends AppCompatActivity {
    public AdView adView;
    public RecyclerView studentList;
    /**
     * Holds the students for the kids list; onStart empties it before every new request.
     */
    public List<Student> students;
    public RecyclerView.Adapter adapter;
    public String email, password;
    /**
     * Parsed from the session strings in onCreate. Integer.parseInt throws NumberFormatException
     * if a key is absent or not numeric, so each key must hold a whole number.
     */
    public int campusId, sessionId, familyId;
    public TextView familyNameView;
    public Context context;
    public SessionManager sessionManager;
    public AlertHelper requestHelper;
    public HashMap<String, String> sessionData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_diary_extended);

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

        familyNameView = (TextView) findViewById(R.id.tvFamilyName);
        familyNameView.setText(sessionData.get("fatherName"));

        studentList = (RecyclerView) findViewById(R.id.recViewStudent);
        // Tells the RecyclerView that its own size does not change when items change, so it can
        // skip relayout of itself on updates.
        studentList.setHasFixedSize(true);
        studentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        students = new ArrayList<>();

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new DailyDiaryAdListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Emptying the list and detaching the adapter on every start means a return from the
        // detail screen reloads the rows instead of showing the earlier ones alongside the new
        // result.
        students.clear();
        studentList.setAdapter(null);

        // The same dialog goes to both the response and the error listener below, so whichever of
        // them runs is the one holding it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading Kids Info...");
        loading.show();

        // Every value is sent as a string, so the numeric ids are turned back into text.
        // selectionCriteria is always "All".
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sessionId));
        params.put("familyID", Integer.toString(familyId));
        params.put("selectionCriteria", "All");
        JSONObject jsonObject = new JSONObject(params);

        KidsListRequest jsonObjectRequest = new KidsListRequest(
                this,
                Request.Method.POST,
                SessionManager.baseUrl + "parents/familyKidsList.php",
                jsonObject,
                new KidsListResponseListener(this, loading),
                new KidsListErrorListener(this, loading)
        );
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * An inner (non-static) class, so its rows can reach the activity's context and studentList.
     * Its own students field hides the activity's field, so rows come from the list passed to the
     * constructor.
     */
    public class DiaryAdapter extends RecyclerView.Adapter {
        public List<Student> students;


        public DiaryAdapter(List<Student> students, Context context) {
            this.students = students;
        }

        @Override
        public int getItemCount() {
            return students.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_family_daily_diary_extended_list, parent, false);
            return new DiaryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DiaryViewHolder holder = (DiaryViewHolder) viewHolder;
            Student student = students.get(position);
            // The numeric ids go through String.valueOf and get a fixed label prefix. The class
            // line joins class and section with " - ".
            holder.studentIdView.setText("Student ID: " + String.valueOf(student.studentId));
            holder.registrationIdView.setText("Registration ID: " + String.valueOf(student.registrationId));
            holder.familyIdView.setText("Family ID: " + String.valueOf(student.familyId));
            holder.studentNameView.setText("Name: " + student.studentName);
            holder.fatherNameView.setText("FName: " + student.fatherName);
            holder.classNameView.setText("Class: " + student.className + " - " + student.sectionName);
            // Every bind writes today's date as year-month-day with zero-padded month and day, the
            // same shape onDateSet produces. A date picked earlier in a row is therefore replaced
            // whenever that row is bound again.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            String date = format.format(calendar.getTime());
            holder.diaryDateView.setText(date);

            // An empty imageUrl means no photo is fetched, and the row keeps whatever its layout
            // shows in the image and loading views.
            if(!student.imageUrl.equals("")) {
                // Builds an image loader backed by an HTTP downloader; the instance is not kept, so it is shut down at once
                new Picasso.Builder(DailyDiaryExtendedActivity.this.context).downloader(new OkHttp3Downloader(new OkHttpClient())).build().shutdown();
                String imageUrl = student.imageUrl;
                // The cached copy is looked up at <external storage>/parentPortal/<studentId>.jpg.
                // For example, studentId 42 gives .../parentPortal/42.jpg.
                StringBuilder imagePath = new StringBuilder();
                imagePath.append(Environment.getExternalStorageDirectory());
                imagePath.append("/parentPortal/");
                imagePath.append(student.studentId);
                imagePath.append(".jpg");
                File file = new File(imagePath.toString());
                // With a cached file the photo comes from disk, with no callback, and the loading
                // bar is hidden straight away.
                if(file.exists()){
                    Picasso.with(DailyDiaryExtendedActivity.this.context).load(file).into(holder.studentImage, null);
                    holder.loadingBar.setVisibility(View.GONE);
                }else{
                    // With no cached file the photo is fetched from imageUrl, and error_detail is
                    // shown if the fetch fails. StudentImageCallback receives the holder, so it is
                    // what can change the row once the load ends.
                    RequestCreator fullRequest = Picasso.with(DailyDiaryExtendedActivity.this.context).load(imageUrl);
                    fullRequest.error(R.drawable.error_detail);
                    fullRequest.into(holder.studentImage, new StudentImageCallback(this, holder));
                    // A second request for the same URL goes to a StudentImageTarget built with
                    // this student, separate from the load into the ImageView.
                    StudentImageTarget target = new StudentImageTarget(this, student);
                    Picasso.with(DailyDiaryExtendedActivity.this.context)
                            .load(imageUrl)
                            .into(target);
                }

            }
        }


        /**
         * Looks up the row's views once, opens a date picker when the date text is tapped, and
         * handles the diary button through its own onClick.
         */
        public class DiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * The row's height, measured once in the constructor. It is used as the scroll
             * distance after a click.
             */
            public int itemHeight = 0;
            public TextView studentIdView;
            public TextView registrationIdView;
            public TextView studentNameView;
            public TextView fatherNameView;
            public TextView classNameView;
            public TextView familyIdView;
            public ImageView studentImage;
            public Button viewDiaryButton;
            public TextView diaryDateView;
            public ProgressBar loadingBar;

            public DiaryViewHolder(View view) {
                super(view);
                studentIdView = (TextView) view.findViewById(R.id.tvStudentID);
                registrationIdView = (TextView) view.findViewById(R.id.tvRegistrationID);
                studentNameView = (TextView) view.findViewById(R.id.tvStudentName);
                fatherNameView = (TextView) view.findViewById(R.id.tvFatherName);
                classNameView = (TextView) view.findViewById(R.id.tvClassName);
                familyIdView = (TextView) view.findViewById(R.id.tvFamilyID);
                studentImage = (ImageView) view.findViewById(R.id.imgStd);
                loadingBar = (ProgressBar) view.findViewById(R.id.loading);
                viewDiaryButton = (Button) view.findViewById(R.id.btnViewDiaryExtended);
                diaryDateView = (TextView) view.findViewById(R.id.tvSelectedDiaryDate);

                diaryDateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on today's date. Calendar.MONTH is zero-based, the same
                        // as DatePickerDialog expects.
                        final Calendar c = Calendar.getInstance();
                        int year, month, day;
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        day = c.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker reports a zero-based month, so it is raised by one.
                                // Single-digit months and days get a leading zero: month index 2
                                // becomes "03", and day 9 becomes "09".
                                monthOfYear++;
                                String monthStr = Integer.toString(monthOfYear);
                                String dayStr = Integer.toString(dayOfMonth);
                                if(String.valueOf(monthOfYear).length() <= 1){
                                    monthStr = "0" + monthOfYear;
                                }
                                if(String.valueOf(dayOfMonth).length() <= 1){
                                    dayStr = "0" + dayOfMonth;
                                }
                                String diaryDate = year + "-" + monthStr + "-" + dayStr;
                                diaryDateView.setText(diaryDate);
                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                });

                viewDiaryButton.setOnClickListener(this);

                // measure(0, 0) passes UNSPECIFIED for both dimensions, so the height is the
                // content's natural height before any parent layout. It can differ from the height
                // the row finally takes in the list.
                itemView.measure(0, 0);
                itemHeight = itemView.getMeasuredHeight();
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                Student student = students.get(position);
                // Only a click on the diary button opens the detail screen. The scroll at the end
                // still runs for any click routed to this listener.
                if (v.getId() == viewDiaryButton.getId()) {
                    // Class and section are joined with "-" and no spaces, unlike the " - " used
                    // for display.
                    String className = student.className + "-" + student.sectionName;
                    // context is the outer activity assigned in onCreate, so this cast holds.
                    Activity activityThatCalled = (DailyDiaryExtendedActivity) context;
                    String diaryDate = diaryDateView.getText().toString();
                    // Each pair puts the detail id under a *_DETAIL_ID key and the base id under
                    // the plain key. The detail screen reads only STUDENT_ID and
                    // REGISTRATION_DETAIL_ID from these.
                    int publicFamilyId = student.familyDetailId;
                    int privateFamilyId = student.familyId;
                    int publicStudentId = student.studentDetailId;
                    int privateStudentId = student.studentId;
                    int publicRegistrationDetailId = student.registrationDetailId;
                    int privateRegistrationDetailId = student.registrationId;
                    String studentName = student.studentName;
                    String fatherName = student.fatherName;
                    String imageUrl = student.imageUrl;
                    Bundle args = new Bundle();
                    args.putString("DIARY_DATE", diaryDate);
                    args.putInt("FAMILY_DETAIL_ID", publicFamilyId);
                    args.putInt("FAMILY_ID", privateFamilyId);
                    args.putInt("STUDENT_DETAIL_ID", publicStudentId);
                    args.putInt("STUDENT_ID", privateStudentId);
                    args.putInt("REGISTRATION_DETAIL_ID", publicRegistrationDetailId);
                    args.putInt("REGISTRATION_ID", privateRegistrationDetailId);
                    args.putString("STUDENT_NAME", studentName);
                    args.putString("FATHER_NAME", fatherName);
                    args.putString("CLASS_NAME", className);
                    args.putString("IMG_STD_URL", imageUrl);
                    Intent intent = new Intent(activityThatCalled, DiaryExtendedDetailActivity.class);
                    intent.putExtras(args);
                    activityThatCalled.startActivity(intent);
                }

                // Scrolls the list down by one measured row height, even after the detail activity
                // has been started.
                studentList.smoothScrollBy(0, itemHeight);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back releases the ad before the activity finishes. onDestroy then calls destroy
        // on the same view again, because adView is never set to null.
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
        // The ad is paused before super.onPause and resumed after super.onResume, mirroring the
        // order of the activity's own steps.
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
