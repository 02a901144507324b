/*
 * Tests that a click on each home-screen widget starts WidgetService, and that the service either
 * dials the selected country's number or sends the user through the splash screen to the widget's
 * activity. run() starts the service with a bare action and checks that it stops itself, and the
 * second test uses it to check the toasts for a missing country or number. select() and sql() set
 * the chosen country and change the seeded numbers.
 */
package droid.pr.emergencytoolsbase;

import static droid.pr.emergencytoolsbase.DashboardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.*;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import droid.pr.emergencytoolsbase.activities.*;
import droid.pr.emergencytoolsbase.widgets.*;
import droid.pr.emergencytoolsfree.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Each home-screen widget's button, through WidgetService. */
@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {

    private Application app;

    @Before
    public void setUp() {
        OpenHelperManager.setHelper(null);
        app = RuntimeEnvironment.getApplication();
    }

    private WidgetService run(String action) {
        // startCommand(0, 1) passes no flags and start id 1; idle() then runs posted work before
        // the stop is checked.
        WidgetService service = Robolectric.buildService(WidgetService.class, new Intent(action))
                .create().startCommand(0, 1).get();
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void eachWidgetButtonDoesItsPart() throws Exception {
        StartTest.launch();
        select(85); // Greece
        // Each row pairs a provider with either the tel: URI its button should dial (Greece's
        // medical 166 and fire 199) or the activity the splash screen should open.
        Object[][] widgets = { { MedicalWidgetProvider.class, "tel:166" }, { FireWidgetProvider.class, "tel:199" },
            { AdditionalNumbersWidgetProvider.class, CountryAdditionalNumbersListActivity.class },
            { EmailHelpWidgetProvider.class, EmailHelpListActivity.class },
            { CompassWidgetProvider.class, CompassActivity.class },
            { FlashlightWidgetProvider.class, FlashLightActivity.class },
            { EmergencyFlashlightWidgetProvider.class, EmergencyFlashLightActivity.class },
            { Emergency2FlashlightWidgetProvider.class, Emergency2FlashLightActivity.class },
            { PoliceFlashlightWidgetProvider.class, PoliceFlashLightActivity.class } };
        // The number of update receivers in the package must equal the rows in the table, so a
        // widget registered without a row here fails the test.
        assertEquals(widgets.length, app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), 0).size());
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
        Intent splash = null;
        for (Object[] w : widgets) {
            @SuppressWarnings("unchecked") // the provider replaces the first layout with its own button
            int id = home.createWidgets((Class<? extends AppWidgetProvider>) w[0], R.layout.splash, 1)[0];
            // The click fires the widget's pending intent, which starts WidgetService, and the
            // application shadow records that start.
            home.getViewFor(id).performClick();
            Intent tapped = shadowOf(app).getNextStartedService();
            assertEquals(WidgetService.class.getName(), tapped.getComponent().getClassName());
            // The service runs with the exact intent the provider built, so its action is the one
            // under test.
            Robolectric.buildService(WidgetService.class, tapped).create().startCommand(0, 1);
            Intent out = shadowOf(app).getNextStartedActivity();
            if (w[1] instanceof String) {
                assertEquals(Intent.ACTION_DIAL, out.getAction());
                assertEquals(w[1], out.getDataString());
            } else {
                // Non-dial buttons start SplashActivity with "NextActivity" naming the target
                // class; splash keeps the last one, the police flashlight.
                assertEquals(SplashActivity.class.getName(), out.getComponent().getClassName());
                assertEquals(((Class<?>) w[1]).getName(), out.getStringExtra("NextActivity"));
                splash = out;
            }
        }
        // the splash screen prepares the database, then opens the widget's screen
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Intent next = null;
        // Same bounded polling as StartTest.launch: up to 600 rounds of 50 ms.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        assertEquals(PoliceFlashLightActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void dialActionsExplainWhatIsMissing() throws Exception {
        StartTest.launch();
        // No country has been selected yet, so MEDICAL starts nothing and explains why in a toast.
        run("MEDICAL");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_country_selected), ShadowToast.getTextOfLatestToast());

        // An empty number and a null one are both treated as missing: medical is set to '' and
        // fire to null, and each gives its own "not defined" toast.
        sql("update country_emergency_numbers set medical = '', fire = null where country_id = ?", 85);
        select(85);
        run("MEDICAL");
        assertEquals(app.getString(R.string.medical_number_not_defined), ShadowToast.getTextOfLatestToast());
        run("FIRE");
        assertEquals(app.getString(R.string.fire_number_not_defined), ShadowToast.getTextOfLatestToast());
        // An unknown action starts nothing, and run() still requires the service to stop itself.
        run("OTHER");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
