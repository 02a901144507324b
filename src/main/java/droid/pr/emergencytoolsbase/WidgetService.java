/*
 * Started by home-screen widget buttons; it handles one command and stops. onStartCommand compares
 * the intent action with fixed strings. "MEDICAL" and "FIRE" dial the selected country's number,
 * read from the ORM database through getHelper. The other recognised actions open an activity by
 * routing through SplashActivity with the target class name. Whatever branch runs, even for an
 * unknown action, the service stops itself and asks not to be restarted.
 */
package droid.pr.emergencytoolsbase;

import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.util.Dialer;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.activities.CompassActivity;
import droid.pr.emergencytoolsbase.activities.CountryAdditionalNumbersListActivity;
import droid.pr.emergencytoolsbase.activities.EmailHelpListActivity;
import droid.pr.emergencytoolsbase.activities.Emergency2FlashLightActivity;
import droid.pr.emergencytoolsbase.activities.EmergencyFlashLightActivity;
import droid.pr.emergencytoolsbase.activities.FlashLightActivity;
import droid.pr.emergencytoolsbase.activities.PoliceFlashLightActivity;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsbase.entities.CountryEmergencyNumbers;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;

/**
 * Carries out the action sent by a home-screen widget's button, then stops itself
 */
public class WidgetService extends OrmLiteBaseService<DatabaseHelper> {

  /**
   * Tag passed to LogUtil when a database read fails.
   */
  private final String logTag = getClass().getSimpleName();

  @Override
  public IBinder onBind(final Intent intent) {
    // Returning null means the service can only be started, not bound.
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    // The literal is always on the left of equals, so a null action matches no branch. Matching is
    // case-sensitive, so the widget must send each string exactly as written here.
    final String action = intent.getAction();
    if ("MEDICAL".equals(action)) {
      dialEmergencyNumber(true);
    } else if ("FIRE".equals(action)) {
      dialEmergencyNumber(false);
    } else if ("ADDITIONALNUMBERS".equals(action)) {
      openActivity(CountryAdditionalNumbersListActivity.class);
    } else if ("EMAILHELP".equals(action)) {
      openActivity(EmailHelpListActivity.class);
    } else if ("COMPASS".equals(action)) {
      openActivity(CompassActivity.class);
    } else if ("FLASHLIGHT".equals(action)) {
      openActivity(FlashLightActivity.class);
    } else if ("EMERGENCYFLASHLIGHT".equals(action)) {
      openActivity(EmergencyFlashLightActivity.class);
    } else if ("EMERGENCY2FLASHLIGHT".equals(action)) {
      openActivity(Emergency2FlashLightActivity.class);
    } else if ("POLICeFLASHLIGHT".equals(action)) {
      openActivity(PoliceFlashLightActivity.class);
    }
    // Runs after every branch, so the service lasts for a single command. The activity or dialer
    // it started keeps running on its own.
    stopSelf();
    // START_NOT_STICKY tells the system not to recreate the service if it is killed.
    return START_NOT_STICKY;
  }

  /**
   * Dials the selected country's medical (or fire) number, or tells why it cannot
   */
  private void dialEmergencyNumber(final boolean medical) {
    // Without a stored country, the method shows "no country selected" and returns before touching
    // the database.
    if (!EmergencyPreferences.hasCountry(this)) {
      Toast.makeText(this, getString(R.string.no_country_selected), Toast.LENGTH_SHORT).show();
      return;
    }
    Country selectedCountry = EmergencyPreferences.getCountry(this, getHelper());
    // A null country, null numbers, an empty number or an SQLException all fall through to the
    // "not defined" toast at the end.
    if (selectedCountry != null) {
      try {
        CountryEmergencyNumbers emergencyNumbers = selectedCountry.loadEmergencyNumbers(getHelper());
        if (emergencyNumbers != null) {
          // The flag picks which number to use: true selects getMedical and false selects getFire.
          String number = medical ? emergencyNumbers.getMedical() : emergencyNumbers.getFire();
          if (!Strings.isNullOrEmpty(number)) {
            startActivity(Dialer.createDialIntent(number));
            // Returning here is the only way to skip the "not defined" toast below.
            return;
          }
        }
      } catch (SQLException e) {
        LogUtil.logException(logTag, e);
      }
    }
    // The same flag chooses the message, so the toast names the service that was asked for.
    Toast.makeText(this, getString(medical ? R.string.medical_number_not_defined : R.string.fire_number_not_defined),
        Toast.LENGTH_SHORT).show();
  }

  /**
   * Opens the given activity through the splash screen, which prepares the database first
   */
  private void openActivity(final Class<?> activity) {
    // SplashActivity receives the fully qualified class name in the "NextActivity" extra, not the
    // Class object.
    Intent intent = new Intent(this, SplashActivity.class);
    intent.putExtra("NextActivity", activity.getName());
    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
    // rather than from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}
