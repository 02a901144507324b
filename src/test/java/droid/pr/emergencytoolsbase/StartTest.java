/*
 * Runs the splash screen the way a launch does, polls until it starts the dashboard, then checks
 * the dashboard's first-run welcome dialog and the rows the splash seeded into the database.
 * launch() is shared with other tests that need a prepared database, one() reads a single value
 * from a query, and saveScreen() renders the dashboard window to a PNG. GraphicsMode NATIVE makes
 * drawing produce real pixels.
 */
package droid.pr.emergencytoolsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import droid.pr.emergencytoolsfree.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The launcher prepares the database and opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Runs SplashActivity as the launcher does and returns the intent it starts. */
    static Intent launch() throws Exception {
        // The splash starts its successor later rather than during setup, so the loop below polls
        // for it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 600 rounds of 50 ms, about 30 s, idling the main looper each round so results
        // posted from other threads run.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash opened nothing", next);
        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void freshInstallOpensDashboardOverMigratedDatabase() throws Exception {
        Intent next = launch();
        assertEquals(EmergencyToolsApplication.class.getName(), next.getComponent().getClassName());

        Activity dashboard = Robolectric.buildActivity(EmergencyToolsApplication.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dashboard.findViewById(R.id.image_button_medical));
        // On a first run the dashboard shows a welcome dialog, which is dismissed so it is not
        // drawn over the screenshot.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertNotNull("welcome dialog on first run", welcome);
        welcome.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        saveScreen(dashboard, "screen-start.png");

        // The database is opened read-only at the path the app used, and it is closed in finally
        // even when an assertion fails.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                dashboard.getDatabasePath("emergency_tools.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Country 82 has police number 110, and country 85 has police, fire and medical
            // numbers 100, 199 and 166.
            assertEquals("110", one(db, "select police from country_emergency_numbers where country_id = 82"));
            assertEquals("100/199/166", one(db, "select police || '/' || fire || '/' || medical"
                    + " from country_emergency_numbers where country_id = 85"));
            assertEquals("6", one(db, "select count(*) from country_aditional_numbers where country_id = 85"));
            assertEquals("I need help", one(db, "select name from message_template"));
        } finally {
            db.close();
        }
    }

    static String one(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            // An empty result fails with the SQL as the message; otherwise only the first column
            // of the first row is returned, and the cursor is closed either way.
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    /** Draws the activity's window to target/NAME. */
    static void saveScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480 by 800, the bitmap's size, so the
        // view has a size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes into the "target" directory, which must already exist or the stream cannot
        // be opened.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
