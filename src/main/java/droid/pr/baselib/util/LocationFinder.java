package droid.pr.baselib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the GPS and network providers for a fix and reports the first one to the callback. After 30
 * s it reports the newest last-known location instead.
 */
public final class LocationFinder {

    public static abstract class LocationCallback {

        public abstract void onLocation(Location location);
    }

    /**
     * Returns false when neither provider is enabled; no listeners or timer are started then, so
     * the callback is never called.
     */
    public final boolean requestLocation(Context context, LocationCallback callback) {
        // Stored before any listener starts, because the listeners and the timeout task call it.
        this.callback = callback;
        if (locationManager == null) {
            locationManager =
                (LocationManager) context.getSystemService(
                    Context.LOCATION_SERVICE);
        }

        // a provider whose check throws is treated as disabled
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            //intentionally do nothing.
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            //intentionally do nothing.
        }

        // don't start listeners if no provider is enabled
        if (!gpsEnabled && !networkEnabled) {
            return false;
        }

        // Zero minimum time and distance: the first fix from either provider is delivered and
        // stops both listeners.
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                gpsListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                networkListener);
        }
        // 30000 ms is 30 s. A new Timer is made per request, and the timeout task runs on its
        // background thread. The timer of an earlier request is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimeoutTask(), 30000);
        return true;
    }

    /**
     * The listeners are removed and the timer is cancelled, so the callback is not called again.
     */
    public final void cancelUpdates() {
        if (timer != null) {
            timer.cancel();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    private boolean gpsEnabled = false;

    private boolean networkEnabled = false;

    /**
     * Package-private so the listener classes can reach these fields.
     */
    LocationCallback callback;

    Timer timer;

    LocationManager locationManager;

    LocationListener gpsListener = new GpsListener(this);

    LocationListener networkListener = new NetworkListener(this);

    final class TimeoutTask extends TimerTask {

        TimeoutTask() {
            owner = LocationFinder.this;
        }

        @Override
        public final void run() {
            // Ends the timer's thread once this run is over.
            owner.timer.cancel();
            if (owner.locationManager != null) {
                owner.locationManager.removeUpdates(owner.gpsListener);
                owner.locationManager.removeUpdates(owner.networkListener);
                Location gpsLoc = null;
                Location netLoc = null;
                if (owner.gpsEnabled) {
                    gpsLoc = owner.locationManager
                             .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (owner.networkEnabled) {
                    netLoc = owner.locationManager
                             .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // if there are both values use the latest one
                if (gpsLoc != null && netLoc != null) {
                    // Equal times pick the network location.
                    if (gpsLoc.getTime() > netLoc.getTime()) {
                        owner.callback.onLocation(gpsLoc);
                    } else {
                        owner.callback.onLocation(netLoc);
                    }
                    return;
                }

                if (gpsLoc != null) {
                    owner.callback.onLocation(gpsLoc);
                    return;
                }
                if (netLoc != null) {
                    owner.callback.onLocation(netLoc);
                    return;
                }
                // Null tells the callback that no location was found.
                owner.callback.onLocation(null);
            }
        }

        private LocationFinder owner;
    }
}
