/*
 * Tests DatabaseHelper's numbered migration steps on a copy of the bundled version-4 asset, placed
 * at the path the helper opens. installAsset overwrites that file and applies edits before the
 * helper runs; query then opens the file separately, read-only. Each test asserts
 * police/medical/fire numbers per country id, so the expected values show which steps ran and
 * which left user edits alone.
 */
package droid.pr.emergencytoolsbase.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Puts the version-4 asset where the helper keeps its database, with the given changes. */
    void installAsset(String... sql) throws Exception {
        File file = context.getDatabasePath("emergency_tools.db");
        // The databases folder may not exist before the helper has created anything, and
        // FileOutputStream does not create folders.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("emergency_tools.db");
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String s : sql) {
            db.execSQL(s);
        }
        // Closed before the helper opens the file, so the edits are already on disk.
        db.close();
    }

    /**
     * Joins column 0 of every row, each followed by ';'. For example, rows "112" and "118" give
     * "112;118;", and no rows give "".
     */
    String query(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("emergency_tools.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append(';');
            }
            return sb.toString();
        } finally {
            db.close();
        }
    }

    static String numbers(int countryId) {
        // SQLite's || joins the three numbers into one column, so a single row reads like
        // "112/112/995;".
        return "select police || '/' || medical || '/' || fire from country_emergency_numbers where country_id = " + countryId;
    }

    @Test
    public void stepsApplyOnceAndOnlyOverTheOldValues() throws Exception {
        // The user has already changed Singapore's fire number and Switzerland's police number.
        installAsset("update country_emergency_numbers set fire = '995' where country_id = 200",
                "update country_emergency_numbers set police = '117' where country_id = 215");
        DatabaseHelper helper = new DatabaseHelper(context);
        // Running the migration twice checks that a second run changes nothing.
        helper.migrateDatabase();
        helper.migrateDatabase();
        helper.close();

        // Singapore keeps the user's fire number 995 with police and medical at 112, and gets no
        // additional number (next line).
        assertEquals("112/112/995;", query(numbers(200)));
        assertEquals("", query("select number from country_aditional_numbers where country_id = 200"));
        // Switzerland keeps the user's police number 117.
        assertEquals("117/112/112;", query(numbers(215)));
        assertEquals("100/166/199;", query(numbers(85)));
        assertEquals("6;", query("select count(*) from country_aditional_numbers where country_id = 85"));
        assertEquals("02800;", query("select number from country_aditional_numbers where country_id = 166"));
        assertEquals("1;", query("select count(*) from message_template"));
        // Step 7 gives 066/065/068 for country 144; without it the row stays 66/65/68, as the next
        // test shows.
        assertEquals("066/065/068;", query(numbers(144)));
    }

    @Test
    public void onUpgradeRunsTheStepsFromTheStoredVersion() throws Exception {
        // Marks the copy as version 9, so opening it runs onUpgrade from 9 rather than from the
        // asset's 4.
        installAsset("pragma user_version = 9");
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getWritableDatabase();
        helper.close();

        assertEquals("122/123/180;", query(numbers(65)));   // step 9
        assertEquals("100/102/101;", query(numbers(102)));  // step 10
        assertEquals("100/166/199;", query(numbers(85)));   // step 13
        assertEquals("112/112/112;", query(numbers(200)));  // step 5 not run
        assertEquals("66/65/68;", query(numbers(144)));     // step 7 not run
        // No step from version 9 on creates message_template, while the first test finds it after
        // a full migration.
        assertEquals("", query("select name from sqlite_master where name = 'message_template'"));
        // The final version, 14, is written after the steps.
        assertEquals("14;", query("pragma user_version"));
    }
}
