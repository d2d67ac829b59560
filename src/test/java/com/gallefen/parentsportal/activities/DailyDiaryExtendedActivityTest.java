/*
 * Robolectric tests of the daily diary screen against the server fixture. They check that the kids
 * list fills two rows, that each row's photo is saved to disk and reused, that a date picked in
 * the dialog travels to the diary detail screen, and that a server-side ERROR reaches the user as
 * an alert. Waits go through AppStart.waitFor on real conditions rather than fixed sleeps.
 */
package com.gallefen.parentsportal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.gallefen.parentsportal.savvy_metroville_karachi.R;

import host.AppStart;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DailyDiaryExtendedActivityTest extends ScreenTest {
    private DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder row(DailyDiaryExtendedActivity screen, int index) {
        // Looks up laid-out children, so index counts rows currently on screen rather than adapter
        // positions; openWithRows guarantees both rows are laid out.
        return (DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder) screen.studentList.getChildViewHolder(screen.studentList.getChildAt(index));
    }

    private DailyDiaryExtendedActivity openWithRows() throws InterruptedException {
        DailyDiaryExtendedActivity screen = Robolectric.buildActivity(DailyDiaryExtendedActivity.class).setup().get();
        // The fixture family has two children, so two laid-out rows mean KidsListResponseListener
        // has run and the adapter has bound both.
        assertTrue(AppStart.waitFor(() -> screen.studentList.getChildCount() == 2));
        return screen;
    }

    private static long imageLoaderThreads() {
        // Counts live threads named Picasso-Dispatcher; comparing the count before and after
        // binding shows whether binding started new ones.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void listsTheChildrenAndKeepsThePhoto() throws Exception {
        // Taken before any screen opens, so the later check counts only threads this test starts.
        long loadersBefore = imageLoaderThreads();
        // Matches StudentImageTarget's file naming for the first child's studentId.
        File saved = new File(Environment.getExternalStorageDirectory(), "parentPortal/1201.jpg");
        DailyDiaryExtendedActivity screen = openWithRows();
        assertEquals("Imran Qureshi", screen.familyNameView.getText().toString());
        DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder first = row(screen, 0), second = row(screen, 1);
        assertEquals("Student ID: 1201", first.studentIdView.getText().toString());
        assertEquals("Registration ID: 3301", first.registrationIdView.getText().toString());
        assertEquals("Family ID: 501", first.familyIdView.getText().toString());
        assertEquals("Name: Ayesha Imran", first.studentNameView.getText().toString());
        assertEquals("FName: Imran Qureshi", first.fatherNameView.getText().toString());
        assertEquals("Class: Grade 4 - B", first.classNameView.getText().toString());
        // The date label starts at today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), first.diaryDateView.getText().toString());
        assertEquals("Name: Bilal Imran", second.studentNameView.getText().toString());
        // Waits both for the JPEG written by StudentImageTarget and for the spinner hidden by
        // StudentImageCallback.
        assertTrue(AppStart.waitFor(() -> saved.isFile() && first.loadingBar.getVisibility() == View.GONE));
        // A drawable not created from error_detail means a real photo is shown rather than the
        // error image.
        assertNotEquals(R.drawable.error_detail, shadowOf(first.studentImage.getDrawable()).getCreatedFromResId());
        // The second child is expected to have no image drawable at all.
        assertNull(second.studentImage.getDrawable());

        // The server no longer has the photo: a later opening shows the saved one
        server.data.getJSONArray("children").getJSONObject(0).put("photo", "gone.jpg");
        DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder again = row(openWithRows(), 0);
        // The spinner is already gone right after the rows appear, because the saved file is used
        // instead of the changed server path.
        assertEquals(View.GONE, again.loadingBar.getVisibility());
        // Gives any late load a second to land, so the check below would catch an error image that
        // arrives afterwards.
        AppStart.settle(java.time.Duration.ofSeconds(1));
        assertNotEquals(R.drawable.error_detail, shadowOf(again.studentImage.getDrawable()).getCreatedFromResId());
        // Binding rows leaves no image loader running beyond the shared one
        assertTrue(AppStart.waitFor(() -> imageLoaderThreads() - loadersBefore <= 1));

        // With a wrong stored password the kids list comes back as an ERROR row, whose text
        // KidsListResponseListener shows through requestHelper.
        storePassword("stale-password");
        Robolectric.buildActivity(DailyDiaryExtendedActivity.class).setup();
        assertEquals("Invalid school code, e-mail, password or family ID.", awaitAlert());
    }

    @Test
    public void picksADateAndOpensThatDiary() throws Exception {
        DailyDiaryExtendedActivity screen = openWithRows();
        DailyDiaryExtendedActivity.DiaryAdapter.DiaryViewHolder first = row(screen, 0);
        first.diaryDateView.performClick();
        // The date label's click opens a DatePickerDialog, read back as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 11 selects December and the label shows month 12.
        picker.updateDate(2026, 11, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's callback before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-04", first.diaryDateView.getText().toString());

        first.viewDiaryButton.performClick();
        // Robolectric records the started intent instead of launching it; its extras carry the
        // chosen date and the first child's student ID, registration detail ID and name.
        Intent diary = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiaryExtendedDetailActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("2026-12-04", diary.getStringExtra("DIARY_DATE"));
        assertEquals(1201, diary.getIntExtra("STUDENT_ID", 0));
        assertEquals(7301, diary.getIntExtra("REGISTRATION_DETAIL_ID", 0));
        assertEquals("Ayesha Imran", diary.getStringExtra("STUDENT_NAME"));
    }
}
