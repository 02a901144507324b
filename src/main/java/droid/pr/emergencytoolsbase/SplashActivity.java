/*
 * Start screen that sets up crash reporting and, when allowed and online, sends pending reports
 * before the base class's onCreate. It then runs database preparation as the base task. When the
 * task completes, it opens the activity named in the NextActivity extra, or the main dashboard.
 */
package droid.pr.emergencytoolsbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import droid.pr.baselib.crash.CrashReporter;
import droid.pr.baselib.LogUtil;
import droid.pr.baselib.splash.ProgressDialogSplashActivity;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;

import junit.framework.Assert;

/**
 * Start activity that prepares the database before opening the next screen
 * 
 */
public class SplashActivity extends ProgressDialogSplashActivity {

  private final String logTag = getClass().getSimpleName();

  /** {@inheritDoc} */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Initialize crash reporter
    CrashReporter.getInstance().init(this);

    // Check if we can send error reports -and if online do it
    Assert.assertNotNull(this);
    final SharedPreferences prefs = EmergencyPreferences.getPreferences(this);
    boolean sendErrors;
    // On first run the key is stored as true, so reporting is on by default; after that the stored
    // value decides.
    if (!prefs.contains("send_errors")) {
      SharedPreferences.Editor prefEditor = prefs.edit();
      prefEditor.putBoolean("send_errors", true);
      prefEditor.commit();
      sendErrors = true;
    } else {
      sendErrors = prefs.getBoolean("send_errors", false);
    }
    if (sendErrors) {
      // Check if we are online
      boolean isOnline;
      final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo netInfo = manager.getActiveNetworkInfo();
      // getActiveNetworkInfo returns null when no network is active, which counts as offline.
      isOnline = (netInfo != null && netInfo.isConnected());

      if (isOnline) {
        // Ok, we are online - we can send crash reports
        CrashReporter.getInstance().sendPendingReports();
      }
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  protected final void runTask() throws Exception {
    // Rename database if required
    DatabaseHelper.renameLegacyDatabase(SplashActivity.this);

    // Check database and create if necessary
    final DatabaseHelper helper = new DatabaseHelper(SplashActivity.this);
    if (!helper.databaseExists()) {
      helper.ensureDatabaseExists();
    }
    // Migration runs on every start, whether or not the database was just created.
    helper.migrateDatabase();
  }

  @Override
  protected final void onTaskComplete() {
    // Check if there were passed some parameters
    Bundle extras = getIntent().getExtras();
    try {
      if (extras != null && extras.containsKey("NextActivity")
          && !Strings.isNullOrEmpty(extras.getString("NextActivity"))) {
        // Open next activity
        String activity = extras.getString("NextActivity");
        Intent intent = new Intent();
        // The class name is resolved in this app's package; any failure, such as an unknown class,
        // is logged in the catch below, which then opens the main screen.
        intent.setClassName(SplashActivity.this, activity);
        startActivity(intent);

      } else {
        // Open main screen
        openMainScreen();
      }
    } catch (Exception e) {
      LogUtil.logException(logTag, e);
      // Open main screen even if exception occured
      openMainScreen();
    }
  }

  /**
   * Opens application main screen
   */
  private void openMainScreen() {
    startActivity(new Intent(SplashActivity.this, EmergencyToolsApplication.class));
  }
}
