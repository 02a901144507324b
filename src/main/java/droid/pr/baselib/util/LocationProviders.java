/*
 * Returns true when either the GPS or the network provider is enabled, asking the system location
 * service again on each call with nothing cached.
 */
package droid.pr.baselib.util;

import android.content.Context;
import android.location.LocationManager;

public final class LocationProviders {

    public static boolean isLocationAvailable(Context context) {
        LocationManager locationManager =
            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // the network provider is only checked when GPS is off
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
