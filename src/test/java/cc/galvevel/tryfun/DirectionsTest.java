/*
 * Robolectric tests that build DistanceActivity with fixed destination extras and read the VIEW
 * intent it starts. They compare the full URL for a GPS fix, a network-only fix and no fix at all.
 * route also checks that the activity finishes itself before it returns that intent.
 */
package cc.galvevel.tryfun;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.galvevel.tryfun.Activity.DistanceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route from the fix to the place, handed to the maps app. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
    final Application app = RuntimeEnvironment.getApplication();

    Intent route() {
        Intent intent = new Intent(app, DistanceActivity.class).putExtra("dlat", "12.9791").putExtra("dlng", "77.6406");
        DistanceActivity activity = Robolectric.buildActivity(DistanceActivity.class, intent).setup().get();
        // isFinishing is true because onCreate calls finish right after starting the maps intent.
        assertTrue(activity.isFinishing());
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        return maps;
    }

    @Test
    public void theRouteRunsFromTheFixToThePlace() {
        Places.fix(app, Places.LAT, Places.LNG);
        // Coordinates appear exactly as Double's toString gives them, for example 12.9716, with no
        // rounding or padding.
        assertEquals("http://maps.google.com/maps?saddr=12.9716,77.5946&daddr=12.9791,77.6406", route().getDataString());
    }

    @Test
    public void theNetworkFixServesWhenGpsHasNone() {
        // The permission is granted by hand and only the network provider gets a fix, which shows
        // that GpsTracker falls back when GPS has none.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(77.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        assertEquals("http://maps.google.com/maps?saddr=12.5,77.5&daddr=12.9791,77.6406", route().getDataString());
    }

    @Test
    public void withoutAFixOnlyTheDestinationIsSent() {
        // With no permission and no fix, GpsTracker returns null, so the query begins directly
        // with daddr.
        assertEquals("http://maps.google.com/maps?daddr=12.9791,77.6406", route().getDataString());
    }
}
