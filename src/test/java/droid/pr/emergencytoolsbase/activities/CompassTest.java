/*
 * Tests that the compass screen shows the orientation sensor's heading as whole degrees with a
 * direction name, and that each compass_type setting selects a view class that is redrawn on every
 * reading. The @Before method adds an orientation sensor to the shadow SensorManager before any
 * activity is built; heading() sends one event to the registered listeners and reads the label
 * back. The first test also requires the listener to be removed when the screen pauses.
 */
package droid.pr.emergencytoolsbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsbase.views.CircleCompassView;
import droid.pr.emergencytoolsbase.views.RoseCompassView;
import droid.pr.emergencytoolsbase.views.RoseNeedleCompassView;
import droid.pr.emergencytoolsfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass shows the heading and turns its chosen view as the orientation sensor reports. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    private ShadowSensorManager sensors;
    private Sensor orientation;

    @Before
    public void phoneHasOrientationSensor() {
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The sensor is added before any activity is built, so the activity finds it when it
        // registers its listener.
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
    }

    private String heading(CompassActivity compass, float degree) {
        // Only values[0], the azimuth, is set; the event reaches whichever listeners are
        // registered at that moment, so the activity must be resumed.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] { degree, 0, 0 }).setTimestamp(1).build());
        return ((TextView) compass.findViewById(R.id.text_location)).getText().toString();
    }

    @Test
    public void dashboardOpensCompassOfEachStyleTurnedBySensor() {
        EmergencyToolsApplication dashboard = Robolectric.buildActivity(EmergencyToolsApplication.class).setup().get();
        dashboard.findViewById(R.id.image_button_compass).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), intent.getComponent().getClassName());

        Class<?>[] styles = { RoseNeedleCompassView.class, RoseCompassView.class, CircleCompassView.class };
        // compass_type is stored as the string "1" to "3", and styles[type - 1] is the view class
        // expected for it.
        for (int type = 1; type <= 3; type++) {
            EmergencyPreferences.getPreferences(dashboard).edit().putString("compass_type", "" + type).commit();
            // A new activity is built each round so that the setting written just before is read
            // when it is created.
            ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class, intent).setup();
            CompassActivity compass = controller.get();
            View view = compass.compassView.asView();
            assertEquals(styles[type - 1], view.getClass());
            assertEquals(compass.findViewById(R.id.compass_container), view.getParent());

            // Clearing the flag first makes wasInvalidated report only the redraw caused by the
            // next event.
            shadowOf(view).clearWasInvalidated();
            // 90.7 shows as "90° E": the degrees are cut off, not rounded.
            assertEquals("90\u00b0 E", heading(compass, 90.7f));
            assertTrue("view turned", shadowOf(view).wasInvalidated());
            controller.pause();
            // No listener remains after pause, so the sensor is not read while the screen is in
            // the background.
            assertTrue(sensors.getListeners().isEmpty());
            controller.stop().destroy();
        }
    }

    @Test
    public void headingNamesSectorsWithEarlierSectorWinningAtBoundaries() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // 22.5 is still N and 22.6 is NE, and each of 67.5 up to 292.5 stays in the lower sector;
        // 337.4 is NW but 337.5 already counts as N, and so does 360. Values outside 0 to 360 get
        // no name, only the degrees and a space; -0.5 is cut off to 0.
        float[] degrees = { 0, 22.5f, 22.6f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.4f, 337.5f, 360, -0.5f, 360.5f };
        String[] shown = { "0\u00b0 N", "22\u00b0 N", "22\u00b0 NE", "67\u00b0 NE", "112\u00b0 E", "157\u00b0 SE",
            "202\u00b0 S", "247\u00b0 SW", "292\u00b0 W", "337\u00b0 NW", "337\u00b0 N", "360\u00b0 N", "0\u00b0 ", "360\u00b0 " };
        for (int i = 0; i < degrees.length; i++) {
            assertEquals("at " + degrees[i], shown[i], heading(compass, degrees[i]));
        }
    }
}
