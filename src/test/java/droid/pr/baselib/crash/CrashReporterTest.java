/*
 * Tests the crash reporter through the launcher. A crash after a start is written to a
 * stack-<number>.stacktrace file in the app's files directory and is still passed on to the
 * previous handler. A later start mails the stored reports through a chooser and deletes them. The
 * start helper drives SplashActivity on the main looper until it opens the dashboard, collecting
 * any mail chooser along the way. restoreHandler resets the process-wide default handler after
 * each test.
 */
package droid.pr.baselib.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.SplashActivity;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash is stored, and mailed at the next start when online and allowed. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /**
     * Captured when the test instance is built, before any start changes the handler, so
     * restoreHandler can put it back.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> passedOn = new ArrayList<Throwable>();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** Runs the launcher until it opens the dashboard; returns the mail chooser it started, or null. */
    static Intent start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent chooser = null;
        boolean dashboard = false;
        // Polls for up to 600 × 50 ms, about 30 seconds. Each round drains every activity started
        // so far, and any start that is not a chooser must be the dashboard.
        for (int i = 0; i < 600 && !dashboard; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    chooser = next;
                } else {
                    assertEquals(EmergencyToolsApplication.class.getName(), next.getComponent().getClassName());
                    dashboard = true;
                }
            }
        }
        assertTrue("dashboard opened", dashboard);
        return chooser;
    }

    static void crash(String message) throws Exception {
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // Thrown on its own thread so it reaches the default uncaught-exception handler.
                // That handler runs on the dying thread, so join returns only after it has
                // finished.
                throw new IllegalStateException(message, new RuntimeException("root cause"));
            }
        });
        worker.start();
        worker.join();
    }

    static String[] reports() {
        // Only names ending in ".stacktrace" count as stored reports.
        return RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.endsWith(".stacktrace"));
    }

    @Test
    public void crashIsStoredPassedOnAndMailedAtNextStart() throws Exception {
        // The recording handler is installed before the first start, so the reporter ends up
        // passing crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e)); // the platform's own handler
        start();
        // A second start in the same process must not wrap the handler again. The single passed-on
        // crash and the single stored file below check this.
        start(); // opened again in the same process
        crash("boom");
        assertEquals("boom", passedOn.get(0).getMessage());
        assertEquals(1, passedOn.size());
        String[] stored = reports();
        assertEquals(1, stored.length);
        assertTrue(stored[0].matches("stack-\\d+\\.stacktrace"));

        Intent chooser = start();
        assertEquals("Send error report", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Emergency Tools error report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("An error occurred in Emergency Tools. Details:\n\nNew Trace collected :\n"));
        assertTrue(text.contains("Package : droid.pr.emergencytoolsfree\n"));
        // The Stack section runs up to "Cause : ". The top exception appears there exactly once
        // with its cause chained, while the Cause section holds only the root cause.
        String stack = text.substring(text.indexOf("Stack : \n"), text.indexOf("Cause : \n"));
        String cause = text.substring(text.indexOf("Cause : \n"));
        assertEquals(1, stack.split("java.lang.IllegalStateException: boom", -1).length - 1);
        assertTrue(stack.contains("Caused by: java.lang.RuntimeException: root cause"));
        assertEquals(0, cause.split("IllegalStateException", -1).length - 1);
        assertEquals(1, cause.split("java.lang.RuntimeException: root cause", -1).length - 1);
        // Sending also deleted the stored file.
        assertEquals(0, reports().length);
    }

    @Test
    public void storedReportsGoOutOnlyOnlineAndAllowedAtMostSixPerMailAllDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Eight reports are written directly under the names the reporter itself uses.
        for (int i = 0; i < 8; i++) {
            FileOutputStream out = app.openFileOutput("stack-" + i + ".stacktrace", Context.MODE_PRIVATE);
            out.write(("trace " + i).getBytes());
            out.close();
        }
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // No active network, so the start must send nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        assertNull("offline: nothing sent", start());
        shadowOf(network).setActiveNetworkInfo(online);
        EmergencyPreferences.getPreferences(app).edit().putBoolean("send_errors", false).commit();
        assertNull("not allowed: nothing sent", start());
        // Neither refusal deleted any file.
        assertEquals(8, reports().length);

        EmergencyPreferences.getPreferences(app).edit().putBoolean("send_errors", true).commit();
        String text = start().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Only six traces go into the mail, yet all eight files are gone afterwards and the next
        // start finds nothing to send.
        assertEquals(6, text.split("New Trace collected :").length - 1);
        assertEquals(0, reports().length);
        assertNull("nothing left to send", start());
    }
}
