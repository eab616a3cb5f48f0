package cc.galvevel.tryfun;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import places.PlacesServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: serves stubs/places/places.tsv on the stand-in once per JVM, gives the phone a GPS
 * fix, and waits for Volley's answers to reach the main thread.
 */
public final class Places {
    /** The stand-in data's town centre, and a second town more than 30 km away. */
    public static final double LAT = 12.9716, LNG = 77.5946, FAR_LAT = 12.70, FAR_LNG = 77.30;

    /** Kept among the system properties, as Robolectric may load this class once per sandbox. */
    static final String SERVER = "places.server";

    public static void serve() throws Exception {
        // The check is made on JVM-wide properties, not a static field, so a copy of this class in
        // another sandbox finds the running server instead of binding port 443 a second time.
        if (!System.getProperties().containsKey(SERVER)) {
            System.getProperties().put(SERVER, PlacesServer.start("stubs/places/places.tsv"));
        }
        // This runs on every call, even when the server is already up, so each test starts with
        // new loaders.
        freshImageLoaders();
    }

    /**
     * Drops Picasso's and Glide's singletons. A photo load still running when a test ends can lose
     * its completion message to Robolectric's reset of the loopers, and a later load of the same
     * photo through the same loader would then wait on it for ever.
     */
    static void freshImageLoaders() throws Exception {
        // These are private static fields read by reflection; if a library lacks one,
        // getDeclaredField throws NoSuchFieldException, and serve() passes it on.
        for (Field field : new Field[] {Picasso.class.getDeclaredField("singleton"), Glide.class.getDeclaredField("glide")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Takes the stand-in down, so that requests fail as with no network; serve() brings it back. */
    public static void stop() {
        ((HttpServer) System.getProperties().remove(SERVER)).stop(0);
    }

    /** Grants the location permission and sets the GPS provider's last known fix. */
    public static void fix(Application app, double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until the latest dialog, the progress dialog, is closed. */
    public static void untilDismissed() throws Exception {
        until(new Callable<Boolean>() {
            // getLatestDialog gives the most recently shown dialog, so this waits on the wrong one
            // if another dialog opens after the progress dialog.
            public Boolean call() { return !ShadowDialog.getLatestDialog().isShowing(); }
        });
    }

    /** Runs the main looper, its clock 50 ms further each step (for delayed frames and Picasso), until done holds, for at most 10 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        // Each of the 200 steps advances the looper clock by 50 ms, which gives the 10 s limit in
        // looper time. The 50 ms of real sleep lets Volley's background threads, which the paused
        // looper does not drive, finish and post their results.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so one that already holds still costs a
            // single step.
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
