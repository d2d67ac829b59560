/*
 * Robolectric tests for two shared pieces: the banner listener's hiding path on the diary detail
 * screen, and the ExceptionHandler that a screen installs. Each test builds a real activity, so
 * the screen's own setup wires these pieces in.
 */
package com.gallefen.parentsportal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.View;

import app.portal.core.ExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class AppPartsTest extends ScreenTest {
    @Test
    public void hidesTheBannerWhenNoAdLoadsAndKeepsTheScreenLifecycle() {
        ActivityController<DiaryExtendedDetailActivity> controller = Robolectric.buildActivity(DiaryExtendedDetailActivity.class,
                new android.content.Intent().putExtra("DIARY_DATE", "2026-12-14")).setup();
        // Expects the banner GONE after setup, as when no ad has loaded. The chain after it walks
        // the screen through pause, resume, stop and destroy to show that teardown does not throw.
        assertEquals(View.GONE, controller.get().adView.getVisibility());
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void logsAnUncaughtExceptionAndEndsTheProcess() {
        // The default handler is process-wide: saving it and restoring it in finally keeps the
        // process-killing handler from leaking into later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Robolectric.buildActivity(ResetPwdActivity.class).setup();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof ExceptionHandler);
            // Called directly rather than by throwing, so the test thread survives; ShadowLog
            // keeps the logged throwable, and ShadowProcess records the kill instead of performing
            // it.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals("boom", ShadowLog.getLogsForTag("ExceptionHandler").get(0).throwable.getMessage());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
