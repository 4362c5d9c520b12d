/*
 * Drives the crash reporter end to end under Robolectric. A thread dying with an uncaught
 * exception must post a notification whose intent opens ActivityCrashReporter with the cause's
 * logs. Pressing send there posts a URL-encoded form to the StoreServer, which the test reads back
 * through form(). The second test reaches the same screen from the settings' send-logs preference
 * and checks that an empty comment is refused. Each test starts from ProgramState.freshStart(),
 * and the @After hook clears the process-wide exception handler so one test's CrashReporter cannot
 * leak into the next.
 */
package com.callevex.ptm.admin;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belmenix.nativecrash.ActivityNativeCrash;
import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.crashreporter.ActivityCrashReporter;
import com.callevex.ptm.crashreporter.ActivityReportContent;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.license.ActivityPTMLicense;
import com.example.store.StoreServer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CrashReporter;
import unnamed.LibraryAccess;

/**
 * The crash reporter: an uncaught exception leads to its screen, which posts the report to the
 * stand-in; sending logs from the settings asks for a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @After
    public void uninstall() {
        // The default handler is shared by every thread in the JVM, so resetting it to null keeps
        // later tests from routing their exceptions into this test's CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Polls up to 1000 times, 10 ms apart, because the report is posted off the main thread and
     * its result dialog appears only after the looper runs the callback. ProgressDialog is skipped
     * because it is also an AlertDialog and may be showing while the report is sent.
     */
    private static AlertDialog sentDialog() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
                return (AlertDialog) d;
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Splits a form-encoded body into decoded pairs in body order, cutting each pair at its first
     * '=' so a value may itself contain '='. For example,
     * "comment=It+crashed+%26+burned&BugType=crash" gives comment "It crashed & burned" and
     * BugType "crash". A repeated key keeps its last value.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : body.split("&"))
            map.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                    URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        return map;
    }

    @Test
    public void anUncaughtExceptionLeadsToTheReporterWhoseSendPostsTheComment() throws Exception {
        Application app = ProgramState.freshStart();
        StoreServer server = StoreServer.start();
        Robolectric.buildActivity(ActivityPTMLicense.class).setup();   // proposed: the launcher calls CrashReporter.init
        // Setting up the launcher screen must leave a CrashReporter as the default handler;
        // otherwise the worker's exception below would reach no reporter at all.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);

        // The thrown exception wraps a cause, and the logs checked below name the
        // ArithmeticException and its message, so the reporter records the cause rather than the
        // outer IllegalStateException.
        Thread worker = new Thread(() -> { throw new IllegalStateException("boom", new ArithmeticException("root")); }, "Worker");
        worker.start();
        // The uncaught-exception handler runs on the dying thread before it terminates, so after
        // join() the notification has already been posted.
        worker.join();

        // The notification is looked up by id 253; its content intent is what a touch on it would
        // start.
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(253);
        assertEquals("Crash in com.callevex.ptm", Shadows.shadowOf(n).getContentTitle().toString());
        assertEquals("Touch to send a crash report", Shadows.shadowOf(n).getContentText().toString());
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityCrashReporter.class.getName(), open.getComponent().getClassName());
        assertEquals("crash", open.getStringExtra("reportType"));
        // The logs travel as a Serializable HashMap extra keyed by field name.
        HashMap logs = (HashMap) open.getSerializableExtra("logs");
        assertEquals("java.lang.ArithmeticException", logs.get("ExceptionName"));
        assertEquals("root", logs.get("ExceptionMessage"));
        assertEquals("Worker", logs.get("ThreadName"));

        // The reporter is built from the notification's own intent, so the screen sees exactly the
        // extras that the handler packed.
        ActivityCrashReporter reporter = Robolectric.buildActivity(ActivityCrashReporter.class, open).setup().get();
        assertEquals("Crash report for com.callevex.ptm", ((TextView) reporter.findViewById(R.id.crash_reporter_title)).getText().toString());
        reporter.findViewById(R.id.crash_reporter_btn_show_content).performClick();
        ActivityReportContent content = Robolectric.buildActivity(ActivityReportContent.class,
                Shadows.shadowOf(reporter).getNextStartedActivity()).setup().get();
        // The content screen lists each log entry as its key, a colon, two spaces and its value.
        assertTrue(((TextView) content.findViewById(R.id.text)).getText().toString().contains("ExceptionName:  java.lang.ArithmeticException"));

        ((EditText) reporter.findViewById(R.id.crash_reporter_comment)).setText("It crashed & burned");
        // The comment contains '&', which must be percent-encoded in the form; form() decoding it
        // back intact shows the body was encoded.
        reporter.findViewById(R.id.crash_reporter_btn_send).performClick();
        AlertDialog sent = sentDialog();
        assertEquals("The report has been sent. Thank you.", Shadows.shadowOf(sent).getMessage().toString());
        // Each posted body is collected by the server; index 0 is this test's only report.
        Map<String, String> report = form(server.reports().get(0));
        assertEquals("It crashed & burned", report.get("comment"));
        assertEquals("crash", report.get("BugType"));
        assertEquals("np-dev", report.get("client"));
        assertEquals(" PTM", report.get("VersionFlags"));
        // Confirming the thank-you dialog is what finishes the reporter; idling the looper lets
        // the click's effect land before isFinishing() is checked.
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(reporter.isFinishing());
    }

    @Test
    public void sendLogsFromSettingsWantsAComment() throws Exception {
        Application app = ProgramState.freshStart();
        LibraryAccess.openDatabase(app);
        StoreServer server = StoreServer.start();
        ActivityPreferencesMain prefs = Robolectric.buildActivity(ActivityPreferencesMain.class).setup().get();
        AdminSettingsTest.click(prefs, prefs.findPreference(app.getString(R.string.pref_send_logs_btn)));
        Intent open = Shadows.shadowOf(prefs).getNextStartedActivity();
        assertEquals("sendlogs", open.getStringExtra("reportType"));
        ActivityCrashReporter reporter = Robolectric.buildActivity(ActivityCrashReporter.class, open).setup().get();

        reporter.findViewById(R.id.crash_reporter_btn_send).performClick();
        // With an empty comment, send must only show a toast and open no dialog at all, neither
        // for sending nor for a sent report.
        assertEquals("Please describe what happened", AdminSettingsTest.toast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) reporter.findViewById(R.id.crash_reporter_comment)).setText("Playback stutters");
        reporter.findViewById(R.id.crash_reporter_btn_send).performClick();
        // Only the appearance of the sent dialog is awaited here; its message is already checked
        // in the other test.
        sentDialog();
        Map<String, String> report = form(server.reports().get(0));
        assertEquals("Playback stutters", report.get("comment"));
        assertEquals("sendLogs", report.get("BugType"));
    }

}
