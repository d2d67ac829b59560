/*
 * Installed as an uncaught-exception handler. It holds the activity only to put its simple class
 * name into the log line, next to the thread's name, under the tag the tests look up.
 */
package app.portal.core;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

/** Logs an uncaught exception with its stack trace, then ends the app's process as Android ends a crashed app. */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("ExceptionHandler", "Uncaught exception on " + activity.getClass().getSimpleName()
                + " in thread " + thread.getName(), exception);
        // Logging comes first because killProcess does not return; no other handler is called.
        Process.killProcess(Process.myPid());
    }
}
