/*
 * Robolectric tests of the failure paths: no fix, denied permission, a stopped service, an unknown
 * place id and a result that lacks a required key. Each test builds HomeActivity at a tab position
 * or a bar detail screen. Where a dialog appears it waits for it to close, then checks that
 * nothing was filled in.
 */
package cc.galvevel.tryfun;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.galvevel.tryfun.Activity.BarDetailActivity;
import cc.galvevel.tryfun.Activity.HomeActivity;
import cc.galvevel.tryfun.Classes.LoungeModal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the lists and detail screens do without a fix, without the service, and with a result that lacks a key. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Places.serve();
        app = RuntimeEnvironment.getApplication();
    }

    HomeActivity home(int position) {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    BarDetailActivity bar(String placeid) {
        Intent intent = new Intent(app, BarDetailActivity.class).putExtra("lat", "12.9791").putExtra("lng", "77.6406").putExtra("placeid", placeid);
        return Robolectric.buildActivity(BarDetailActivity.class, intent).setup().get();
    }

    @Test
    public void withoutAFixNoRequestIsMade() throws Exception {
        // the permission is held but there is no fix
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = home(1);
        // No fix means no request, so no progress dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((ListView) home.findViewById(R.id.barlistView)).getAdapter());

        // a fix without the permission is not read either
        Places.fix(app, Places.LAT, Places.LNG);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen is still expected to show a distance of 0.00 Km, not leave the view empty.
        assertEquals("0.00 Km", ((TextView) bar("bar-1").findViewById(R.id.brdistance)).getText().toString());
    }

    @Test
    public void aFailedRequestClosesTheDialog() throws Exception {
        Places.fix(app, Places.LAT, Places.LNG);
        // With the service stopped every request fails, which exercises the error callbacks. They
        // must still close the dialog, or untilDismissed would not return.
        Places.stop();
        try {
            HomeActivity home = home(1);
            Places.untilDismissed();
            assertNull(((ListView) home.findViewById(R.id.barlistView)).getAdapter());

            BarDetailActivity bar = bar("bar-1");
            Places.untilDismissed();
            // After a failed details request, the website view keeps its empty start text. "Not
            // Available" appears only when an answer lacks a website.
            assertEquals("", ((TextView) bar.findViewById(R.id.brwebsite)).getText().toString());
        } finally {
            // Restarted in finally, so the service is back on whether the block passes or throws.
            Places.serve();
        }
        // a place the service does not know: no result to read
        BarDetailActivity unknown = bar("no-such-place");
        Places.untilDismissed();
        // An unknown place gives no result to read, and the website view again stays empty.
        assertEquals("", ((TextView) unknown.findViewById(R.id.brwebsite)).getText().toString());
    }

    @Test
    public void aResultLackingARequiredKeyStopsTheParse() throws Exception {
        // A second fix far from the first, so the lists read a different set of places.
        Places.fix(app, Places.FAR_LAT, Places.FAR_LNG);
        // the second bar there has no vicinity
        HomeActivity bars = home(1);
        Places.untilDismissed();
        // One bad result discards the whole list: no adapter is set, not even for the bars parsed
        // before it.
        assertNull(((ListView) bars.findViewById(R.id.barlistView)).getAdapter());

        // a rating is not required: the unrated lodge there is listed
        HomeActivity lounges = home(5);
        Places.untilDismissed();
        ListView list = (ListView) lounges.findViewById(R.id.loulistView);
        assertEquals(1, list.getAdapter().getCount());
        // The lounge list stores the text "Not Available" as the rating, unlike the restaurant
        // parse's "0".
        assertEquals("Not Available", ((LoungeModal) list.getAdapter().getItem(0)).rating);
    }
}
