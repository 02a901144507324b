/*
 * Receives network-provider updates for a LocationFinder, sharing its timer, callback and location
 * manager. The first fix cancels the timeout, hands the location to the callback and unregisters
 * this listener and the GPS one. Other provider events are ignored.
 */
package droid.pr.baselib.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkListener implements LocationListener {

    NetworkListener(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Cancelling first keeps the pending timeout task from also reporting a last-known
        // location.
        owner.timer.cancel();
        owner.callback.onLocation(location);
        owner.locationManager.removeUpdates(this);
        owner.locationManager.removeUpdates(owner.gpsListener);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        /* do nothing */
    }

    @Override
    public final void onProviderEnabled(String provider) {
        /* do nothing */
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        /* do nothing */
    }

    private LocationFinder owner;
}
