/*
 * Opens the app's SQLite database through OrmLite and fills it by copying a prebuilt database file
 * from the assets folder to the device path. After the copy, a series of upgradeFromN methods
 * patch that file in place with guarded SQL statements. onUpgrade runs these steps one version at
 * a time, starting at the stored version. migrateDatabase first calls ensureDatabaseExists and
 * then runs every step in order, relying on each step's guard to skip work already done. The DAO
 * getters keep one OrmLite Dao per entity in fields, and close() resets them to null.
 */
package droid.pr.emergencytoolsbase.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsbase.entities.CountryEmergencyNumbers;
import droid.pr.emergencytoolsbase.entities.MessageContact;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import junit.framework.Assert;

@SuppressWarnings("deprecation")
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Schema version handed to the open helper. Because it is not 1, getDatabaseFileName returns
     * "emergency_tools.db". onUpgrade's highest branch is 13, so the move to 14 is the last step
     * it performs. Raising this value has no effect on the data unless a matching upgradeFrom
     * branch is added.
     */
    private static final Integer DATABASE_VERSION = 14;

    private Dao<Country, Integer> countryDao;
    private Dao<CountryAdditionalNumber, Integer> countryAdditionalNumberDao;
    private Dao<CountryEmergencyNumbers, Integer> countryEmergencyNumbersDao;
    private Dao<MessageTemplate, Integer> messageTemplateDao;
    private Dao<MessageContact, Integer> messageContactDao;
    /**
     * Absolute device path of the database file. It is set once in the constructor and shared by
     * databaseExists and copyDatabaseFromAssets.
     */
    private String databasePath;

    /**
     * Needed to resolve device paths and to open the asset copy of the database.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        // The open helper compares DATABASE_VERSION with the version stored in the file and calls
        // onUpgrade when the stored one is lower.
        super(context, getDatabaseFileName(), null, DATABASE_VERSION);
        this.context = context;
        // databaseExists and copyDatabaseFromAssets use it, so it names the file the helper opens.
        databasePath = context.getDatabasePath(getDatabaseFileName()).getPath();
    }

    private static String getDatabaseFileName() {
        // The Integer is unboxed for the comparison. The same name is used both for the asset file
        // and for the file on the device.
        return DATABASE_VERSION == 1 ? "emergency_numbers.db" : "emergency_tools.db";
    }

    @SuppressWarnings("ConstantConditions")
    public static void renameLegacyDatabase(Context context) {
        // force db rename if needed
        String oldPath = context.getDatabasePath("emergency_numbers.db").getPath();
        File oldDb = new File(oldPath);
        // Nothing happens unless a file with the legacy name is present, so repeated calls change
        // nothing once it has been moved. The boolean that renameTo returns is not checked.
        if (oldDb.exists()) {
            Log.d(TAG, "Rename Database from emergency_numbers.db to emergency_tools.db");
            String newPath = context.getDatabasePath(DatabaseHelper.getDatabaseFileName()).getPath();
            File newDatabase = new File(newPath);
            oldDb.renameTo(newDatabase);
        }
    }

    @Override
    public void close() {
        Log.d(TAG, "Inside close");
        // The helper is closed first. The cached DAOs are then dropped so that each getter calls
        // getDao again after a reopen.
        super.close();
        countryDao = null;
        countryAdditionalNumberDao = null;
        countryEmergencyNumbersDao = null;
        messageTemplateDao = null;
        messageContactDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // No tables are created here. The schema and rows come from the asset file that
        // ensureDatabaseExists copies over the empty database.
        Log.d(TAG, "Inside onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource cs, int oldVersion,
            int newVersion) {
        Log.d(TAG, "Inside onUpgrade old - " + oldVersion + " new - " + newVersion);
        // Declared outside the loop so that both catch blocks can log the step that failed.
        int version = oldVersion;
        try {
            // Example: old version 9 and new version 14 give steps 9, 10, 11, 12 and 13, calling
            // upgradeFrom9 through upgradeFrom13. Versions below 4 match no branch and are passed
            // over.
            for (; version < newVersion; version++) {
                if (version == 4) {
                    upgradeFrom4(database);
                } else if (version == 5) {
                    upgradeFrom5(database);
                } else if (version == 6) {
                    upgradeFrom6(database);
                } else if (version == 7) {
                    upgradeFrom7(database);
                } else if (version == 8) {
                    upgradeFrom8(database);
                } else if (version == 9) {
                    upgradeFrom9(database);
                } else if (version == 10) {
                    upgradeFrom10(database);
                } else if (version == 11) {
                    upgradeFrom11(database);
                } else if (version == 12) {
                    upgradeFrom12(database);
                } else if (version == 13) {
                    upgradeFrom13(database);
                }
            }
        } catch (SQLiteException sqlEx) {
            // On an SQLiteException, the whole file at databasePath is overwritten with the asset
            // copy. Any rows that are not in the asset file are lost, and the remaining steps do
            // not run.
            Log.e(TAG, "Unable to upgrade database from version "
                    + version + " to new "
                    + newVersion, sqlEx);
            try {
                copyDatabaseFromAssets();
            } catch (IOException ex) {
                LogUtil.logException(TAG, ex);
            }
        } catch (SQLException ex) {
            // A java.sql.SQLException is only logged. The loop stops there and the later steps are
            // skipped.
            Log.e(TAG, "Unable to upgrade database from version "
                    + version + " to new "
                    + newVersion, ex);
        }
    }

    /**
     * Guarded by the absence of the message_template table. The updates and inserts run only
     * inside that branch, so a second call does not add the rows twice.
     */
    private static void upgradeFrom4(SQLiteDatabase database)
            throws SQLException {
        // version 4
        if (!tableExists(database, "message_template")) {
            // create message templates tables
            database.execSQL("CREATE TABLE IF NOT EXISTS  message_template (_id INTEGER PRIMARY KEY autoincrement, name TEXT, message TEXT); ");
            // The foreign key points at message_template, which is why that table is created
            // first.
            database.execSQL("CREATE TABLE IF NOT EXISTS  message_contacts( _id INTEGER PRIMARY KEY autoincrement, message_template_id INTEGER, contact_id INTEGER,  FOREIGN KEY(message_template_id) REFERENCES message_template(_id)); ");
            database.execSQL("update country_emergency_numbers set police = 110 where country_id = 82");
            database.execSQL("update country_emergency_numbers set police = 113, fire = 115, medical = 118 where country_id = 109");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values (166, 'Police information', '02800')");
            database.execSQL("insert into message_template (name, message) values ('I need help', 'I need help at {datetime} my current location was {location}')");
        }
    }

    /**
     * The guard matches country 200 while it still has 112 in all three columns. After the update
     * to 999/995 the count is 0, so a rerun neither updates again nor inserts the extra number
     * again. Later steps follow the same check-then-patch pattern.
     */
    private static void upgradeFrom5(SQLiteDatabase database)
            throws SQLException {
        // check if Singapore phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 200 and police=112 and fire=112 and medical=112";
        // simpleQueryForLong returns the first column of the first row, which here is the count.
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update Singapore phones");
            database.execSQL("update country_emergency_numbers set police = 999, fire = 995, medical = 995 where country_id = 200");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values (200, 'Non emergency Ambulance', '1777')");
        }
        stmt.close();
    }

    private static void upgradeFrom6(SQLiteDatabase database)
            throws SQLException {
        // check if Ireland or UK phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 106 and police=112 and fire=112 and medical=112";
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update Ireland and Uk phones");
            // Only country 106 is checked, but countries 106 and 234 are updated together.
            database.execSQL("update country_emergency_numbers set police = 999, fire = 999, medical = 999 where country_id in(106, 234)");
        }
        stmt.close();
    }

    private static void upgradeFrom7(SQLiteDatabase database)
            throws SQLException {
        // check if Mexico phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 144 and police=66 and fire=68 and medical=65";
        // The guard matches the values 66, 68 and 65, while the update writes the quoted
        // three-digit forms.
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update Mexico phones");
            database.execSQL("update country_emergency_numbers set medical = '065', police = '066', fire='068' where country_id = 144");
        }
        stmt.close();
    }

    private static void upgradeFrom8(SQLiteDatabase database)
            throws SQLException {
        // check if Switzerland phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 215 and police=112 and fire=112 and medical=112";
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update Switzerland phones");
            // The guard compares integers, while the update writes quoted values, as in the Mexico
            // step.
            database.execSQL("update country_emergency_numbers set medical = '144', police = '117', fire='118' where country_id = 215");
        }
        stmt.close();
    }

    private static void upgradeFrom9(SQLiteDatabase database)
            throws SQLException {
        // check if Egypt and New Zealand phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 65 and police=112";
        // Only police for country 65 is checked. Country 159 is updated in the same branch without
        // a check of its own.
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update Egypt and New Zealand phones");
            database.execSQL("update country_emergency_numbers set police = 122 where country_id = 65");
            database.execSQL("update country_emergency_numbers set police = 111, fire = 111, medical = 111 where country_id = 159");
        }
        stmt.close();
    }

    private static void upgradeFrom10(SQLiteDatabase database)
            throws SQLException {
        // check if India phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 102 and police=112 and fire=112 and medical=112";
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update india phones");
            database.execSQL("update country_emergency_numbers set police = 100, fire = 101, medical = 102 where country_id = 102");
        }
        stmt.close();
    }

    private static void upgradeFrom11(SQLiteDatabase database)
            throws SQLException {
        // check if Iran, Israel, Pakistan phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 104 and police=112 and fire=112 and medical=112";
        // Only country 104 is checked. Countries 108 and 168 are updated in the same branch.
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update iran, israel and pakistan phones");
            database.execSQL("update country_emergency_numbers set police = 110, fire = 125, medical = 115 where country_id = 104");
            database.execSQL("update country_emergency_numbers set police = 100, fire = 102, medical = 101 where country_id = 108");
            database.execSQL("update country_emergency_numbers set police = 15, fire = 16, medical = 1122 where country_id = 168");
        }
        stmt.close();
    }

    private static void upgradeFrom12(SQLiteDatabase database)
            throws SQLException {
        // check if phones of country 135 need updating
        String query = "select count(*) from country_emergency_numbers where country_id = 135 and police=112 and fire=112 and medical=112";
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update iran, israel and pakistan phones");
            // As in the earlier steps, country 135 is patched only while it still has 112 in all
            // three columns.
            database.execSQL("update country_emergency_numbers set police = 999, medical = 999, fire = 994 where  country_id = 135");
        }
        stmt.close();
    }

    private static void upgradeFrom13(SQLiteDatabase database)
            throws SQLException {
        // check if Greece phones needs updating
        String query = "select count(*) from country_emergency_numbers where country_id = 85 and police=112 and fire=112 and medical=112";
        SQLiteStatement stmt = database.compileStatement(query);
        if (stmt.simpleQueryForLong() > 0) {
            Log.d(TAG, "Update greece phones");
            database.execSQL("update country_emergency_numbers set police='100', fire='199', medical = '166' where country_id = 85");
            // The doubled quote escapes an apostrophe inside the SQL string literal. The numbers
            // in these inserts are unquoted, while upgradeFrom4 and upgradeFrom5 insert them as
            // quoted text.
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values(85, 'Service about children''s health', 1056)");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values(85, 'General Service for the Citizens', 195)");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values(85, 'Touristic Police', 171)");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values(85, 'Antiterrorist Service', 170)");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values(85, 'Life Service SOS', 175)");
            database.execSQL("insert into country_aditional_numbers (country_id, name, number) values(85, 'PanEuropean Emergency service', 112)");
        }
        stmt.close();
    }

    /**
     * Creates empty database on the system and rewrites it with your own database.
     */
    public final void ensureDatabaseExists() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Creates the empty database at the helper's path, which runs onCreate and changes
            // nothing, before the asset copy overwrites that file.
            getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                LogUtil.logException(TAG, e);
                // The IOException is rethrown as an Error. Callers that catch Exception, such as
                // migrateDatabase, do not intercept it.
                throw new Error("Error copying database", e);
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public final boolean databaseExists() {
        SQLiteDatabase checkDB = null;

        try {
            // Any SQLiteException counts as "absent", whether the file is missing or cannot be
            // opened. The connection is opened read-only and closed right away, since it is used
            // only as a probe.
            checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database does't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        // True only when the open succeeded.
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled. This is done by transferring byte stream.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // Open your local db as the input stream
        InputStream inputStream = context.getAssets().open(getDatabaseFileName());
        // Open the empty db as the output stream
        OutputStream outputStream = new FileOutputStream(databasePath);

        // transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        // The file is copied in 1024-byte chunks. Example: a 2500-byte asset is written as 1024,
        // 1024 and 452 bytes, and the loop ends when read returns -1.
        int length;
        try {
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            // Flushed before the finally block closes both streams.
            outputStream.flush();
        } finally {
            // Close the streams, also after a failed read or write
            outputStream.close();
            inputStream.close();
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String tableName) {
        // A null database fails here with an assertion error instead of reaching the query.
        Assert.assertNotNull(db);

        Cursor c = null;
        try {
            // sqlite_master lists schema objects. The requested name is lowercased before the
            // exact match.
            c = db.query("sqlite_master", new String[] {
                            "name"
                    }, "type=? and name=?", new String[] {
                            "table", tableName.toLowerCase()
                    }, null, null, null
            );
            if (c == null) {
                return false;
            }
            // An empty result means no table with that name exists.
            if (!c.moveToFirst()) {
                return false;
            }
            String tn = c.getString(0);
            // Compared ignoring case against the name that was found.
            return tableName.equalsIgnoreCase(tn);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Runs every step, whatever version is stored, and depends on each step's guard to skip
     * changes already applied. Any Exception is logged and ends the remaining steps.
     */
    public final void migrateDatabase() {
        SQLiteDatabase database = null;
        try {
            // An asset copy failure surfaces as an Error from ensureDatabaseExists and propagates
            // out of this method, because Error is not an Exception.
            ensureDatabaseExists();

            database = getWritableDatabase();
            upgradeFrom4(database);
            upgradeFrom5(database);
            upgradeFrom6(database);
            upgradeFrom7(database);
            upgradeFrom8(database);
            upgradeFrom9(database);
            upgradeFrom10(database);
            upgradeFrom11(database);
            upgradeFrom12(database);
            upgradeFrom13(database);
        } catch (Exception ex) {
            LogUtil.logException(TAG, ex);
        } finally {
            if (database != null) {
                // Closing the database the helper handed out shuts the helper's connection. A
                // later getWritableDatabase or getReadableDatabase call opens it again.
                database.close();
            }
        }
    }

    public final Dao<Country, Integer> getCountryDao()
            throws SQLException {
        // Created on first use and cached until close() resets the field. The other getters below
        // follow the same rule.
        if (countryDao == null) {
            countryDao = getDao(Country.class);
        }
        return countryDao;
    }

    public final Dao<CountryAdditionalNumber, Integer> getCountryAdditionalNumberDao()
            throws SQLException {
        if (countryAdditionalNumberDao == null) {
            // getDao looks up the Dao for the CountryAdditionalNumber entity, and the field keeps
            // it for later calls.
            countryAdditionalNumberDao = getDao(CountryAdditionalNumber.class);
        }
        return countryAdditionalNumberDao;
    }

    public final Dao<CountryEmergencyNumbers, Integer> getCountryEmergencyNumbersDao()
            throws SQLException {
        if (countryEmergencyNumbersDao == null) {
            // Cached the same way for CountryEmergencyNumbers, and reset to null by close().
            countryEmergencyNumbersDao = getDao(CountryEmergencyNumbers.class);
        }
        return countryEmergencyNumbersDao;
    }

    public final Dao<MessageTemplate, Integer> getMessageTemplateDao() throws SQLException {
        if (messageTemplateDao == null) {
            // First call creates the MessageTemplate Dao, and later calls return the cached one.
            messageTemplateDao = getDao(MessageTemplate.class);
        }
        return messageTemplateDao;
    }

    public final Dao<MessageContact, Integer> getMessageContactDao() throws SQLException {
        if (messageContactDao == null) {
            // First call creates the MessageContact Dao, and later calls return the cached one
            // until close().
            messageContactDao = getDao(MessageContact.class);
        }
        return messageContactDao;
    }
}
