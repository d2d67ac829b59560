/*
 * Robolectric tests of the diary detail screen. One checks that the web view posts to the diary
 * page with a body the server fixture answers with that child's diary. The other drives the
 * mark-as-read button through a success, a date without a diary and a stopped server.
 */
package com.gallefen.parentsportal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import app.portal.core.utils.SessionManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs the recording shadow for every WebView created in this class's tests.
 */
@Config(shadows = DiaryExtendedDetailActivityTest.PostRecordingWebView.class)
public class DiaryExtendedDetailActivityTest extends ScreenTest {
    /** Robolectric's web view records no post: this one does. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read the last post after the activity has made it; each post
         * overwrites the one before.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            PostRecordingWebView.url = url;
            PostRecordingWebView.body = body;
        }
    }

    private DiaryExtendedDetailActivity open(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryExtendedDetailActivity.class)
                .putExtra("DIARY_DATE", date).putExtra("STUDENT_ID", 1201).putExtra("REGISTRATION_DETAIL_ID", 7301)
                .putExtra("STUDENT_NAME", "Ayesha Imran");
        // setup runs the lifecycle from create to resume, and the screen issues its post during
        // that time.
        return Robolectric.buildActivity(DiaryExtendedDetailActivity.class, intent).setup().get();
    }

    @Test
    public void postsForTheChildsDiaryPage() throws Exception {
        DiaryExtendedDetailActivity screen = open("2026-12-14");
        assertEquals("Ayesha Imran", screen.studentNameView.getText().toString());
        // The URL is the static baseUrl plus the page path, so changing baseUrl at run time moves
        // this page too.
        assertEquals(SessionManager.baseUrl + "parents/wv_daily_diary_extended.php", PostRecordingWebView.url);

        // Replays the recorded body against the server fixture, to prove the body names the right
        // child and date and not only the right URL.
        HttpURLConnection page = (HttpURLConnection) new URL(PostRecordingWebView.url).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(PostRecordingWebView.body);
        }
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Daily Diary: Ayesha Imran, 2026-12-14"));
        assertTrue(html, html.contains("Maths: learn the 7 times table."));
    }

    @Test
    public void marksTheDiaryAsRead() throws Exception {
        tap(open("2026-12-14").markAsReadButton);
        assertEquals("Diary marked as read.", awaitToast());
        // The server's store is keyed by registration detail ID and then by date, matching the
        // extras that open passes.
        assertTrue(server.data.getJSONObject("diary").getJSONObject("7301").getJSONObject("2026-12-14").getBoolean("read"));

        // A date with no diary still gets a reply, shown as a toast naming that date rather than
        // as an alert.
        DiaryExtendedDetailActivity noDiary = open("2026-12-13");
        tap(noDiary.markAsReadButton);
        assertEquals("No diary found for 2026-12-13.", awaitToast());

        // With the server stopped the request itself fails, so the error listener's fixed message
        // shows as an alert.
        server.stop();
        tap(noDiary.markAsReadButton);
        assertEquals("Unable to Mark Diary As Read...", awaitAlert());
    }
}
