/*
 * Drives the country list screen under Robolectric, with the platform geocoder replaced by a
 * shadow whose answer each test sets through a static field. openList reaches the list the way a
 * user does: a fresh start through StartTest.launch, then the dashboard's select-country menu
 * item, then the activity the dashboard started, with the GPS provider switched on or off first.
 * The tests then feed locations or call orderCountries directly and read the rows. They check that
 * only the country the geocoder names moves to the top, including inside a typed text filter.
 * settle polls the main looper because the row count can lag behind the calls that change it.
 */
package droid.pr.emergencytoolsbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsfree.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountryListTest.HostGeocoder.class)
public class CountryListTest {

    /** The host's geocoder: answers with the test's addresses; null stands for a failing service. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so one assignment in a test reaches whichever Geocoder the activity creates;
         * null makes getFromLocation throw instead of answering.
         */
        static List<Address> addresses;

        /**
         * Ignores the coordinates and max: every location maps to the same list, so a test
         * controls the located country only through addresses.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            if (addresses == null) {
                throw new IOException("service not available");
            }
            return addresses;
        }
    }

    /** StartTest.launch(): a fresh install's start; returns the dashboard intent. */
    public static Intent launch() throws Exception {
        // Reflection keeps this test free of a compile-time tie to StartTest; setAccessible allows
        // a non-public launch, and null is the receiver of the static call. An exception thrown
        // inside launch arrives wrapped in InvocationTargetException.
        Method m = Class.forName("droid.pr.emergencytoolsbase.StartTest").getDeclaredMethod("launch");
        m.setAccessible(true);
        return (Intent) m.invoke(null);
    }

    /** Waits (bounded) for the list to show count rows. */
    static void settle(ListView list, int count) throws Exception {
        // Polls at most 200 times at 20 ms, about 4 s, idling the main looper each round so posted
        // work and filter results are delivered; the assertion after the loop reports the final
        // count if it never matches.
        for (int i = 0; i < 200 && list.getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getCount());
    }

    /** Opens the country list from the dashboard menu, with GPS on or off. */
    static CountryListActivity openList(boolean gps) throws Exception {
        Activity dashboard = Robolectric.buildActivity(EmergencyToolsApplication.class, launch()).setup().get();
        // The dashboard built from the fresh-start intent has a dialog up, which is dismissed
        // before the menu click.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(dashboard).clickMenuItem(R.id.main_options_menu_select_country);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS state is set before the list activity is built, so its setup already sees the
        // chosen state.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // 16 is the full, unfiltered country list in every test here.
        settle(list.listView, 16);
        return list;
    }

    static Location at(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time rather than zero.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * Only the country code is set; null and lower-case codes are passed through unchanged so
     * tests can check how ordering treats them.
     */
    static Address in(String countryCode) {
        Address address = new Address(Locale.getDefault());
        address.setCountryCode(countryCode);
        return address;
    }

    /**
     * The top row is where the located country is expected to land.
     */
    static String first(ListView list) {
        return ((Country) list.getItemAtPosition(0)).getName();
    }

    /** Types into the list's text filter. */
    static void type(CountryListActivity list, int... codes) {
        // The list must have focus for the key events to reach its text filter; each key is sent
        // as a down event and then an up event.
        list.listView.requestFocus();
        for (int code : codes) {
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void locatedCountryFirstTypeToFilterTapOpensDetail() throws Exception {
        // Set before opening, so CH is the answer for whatever location arrives.
        HostGeocoder.addresses = Collections.singletonList(in("CH"));
        CountryListActivity list = openList(true);
        ListView lv = list.listView;
        // No fix has arrived yet, so the default order stands with Egypt first.
        assertEquals("Egypt", first(lv));
        // Every one of the 16 rows is tapped, and each started intent must carry no file
        // descriptors.
        for (int i = 0; i < 16; i++) {
            shadowOf(lv).performItemClick(i);
            assertFalse("no file descriptors claimed", shadowOf(list).getNextStartedActivity().hasFileDescriptors());
        }

        LocationManager lm = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
        // The geocoder ignores these coordinates and answers CH; the looper idle delivers the
        // update, after which Switzerland is first.
        shadowOf(lm).simulateLocation(at(46.95, 7.45));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Switzerland", first(lv));

        // Typing land leaves three rows, and a toast reports that count.
        type(list, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_D);
        settle(lv, 3);
        assertEquals("3 items found", ShadowToast.getTextOfLatestToast());

        // Position 1 counts within the filtered rows, where Ireland sits second.
        shadowOf(lv).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CountryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The chosen Country travels as a parcelable extra under the key Country.
        assertEquals("Ireland", ((Country) detail.getParcelableExtra("Country")).getName());
    }

    @Test
    public void orderCountriesMovesOnlyAMatchingCountry() throws Exception {
        CountryListActivity list = openList(false);
        // This call and the four after it each hit a case that must leave the order alone: no
        // location, a geocoder IOException, an empty result, an address without a code, and a code
        // not in the list.
        list.orderCountries(); // no location
        list.currentLocation = at(51.5, -0.12);
        HostGeocoder.addresses = null; // geocoder service fails
        list.orderCountries();
        HostGeocoder.addresses = Collections.emptyList();
        list.orderCountries();
        HostGeocoder.addresses = Collections.singletonList(in(null));
        list.orderCountries();
        HostGeocoder.addresses = Collections.singletonList(in("US"));
        list.orderCountries();
        // After all five cases, the default order and all 16 rows remain.
        assertEquals("Egypt", first(list.listView));
        assertEquals(16, list.listView.getCount());

        // Lower-case gb still matches, and the list keeps 16 rows, so the match is moved rather
        // than duplicated.
        HostGeocoder.addresses = Collections.singletonList(in("gb"));
        list.orderCountries();
        assertEquals("United Kingdom", first(list.listView));
        assertEquals(16, list.listView.getCount());
    }

    @Test
    public void locatedCountryMovesFirstWithinTheTypedFilter() throws Exception {
        CountryListActivity list = openList(false);
        // The filter an leaves six rows; ordering afterwards must keep that filter.
        type(list, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_N);
        settle(list.listView, 6);
        list.currentLocation = at(46.95, 7.45);
        HostGeocoder.addresses = Collections.singletonList(in("CH"));
        list.orderCountries();
        settle(list.listView, 6);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            shown.append(((Country) list.listView.getItemAtPosition(i)).getName()).append(", ");
        }
        // Switzerland moves ahead of the other matches, which keep their alphabetical order.
        assertEquals("Switzerland, Germany, Iran, Ireland, New Zealand, Pakistan, ", shown.toString());
    }
}
