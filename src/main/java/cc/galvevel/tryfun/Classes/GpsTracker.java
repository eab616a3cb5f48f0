/*
 * Wraps a Context and reads a cached fix from LocationManager on each call. It requests no
 * updates, so the result is whatever the providers last held and may be old.
 */
package cc.galvevel.tryfun.Classes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

/**
 * Gives the phone's last known position, from the GPS provider or else the network provider.
 */
public class GpsTracker {
    Context context;

    public GpsTracker(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the location permission is not held or neither provider has a fix.
     */
    public Location getLocation() {
        // Only the fine-location permission is checked. Without it the method returns before
        // touching LocationManager, whose getLastKnownLocation would otherwise throw
        // SecurityException.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // GPS is preferred. The network provider is asked only when GPS has no cached fix, a
            // case the route test exercises.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
