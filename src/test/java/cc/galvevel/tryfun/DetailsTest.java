/*
 * Robolectric tests that start each detail screen with the extras a list would send and then check
 * what it shows. setUp starts the Places helper and sets the fix before every test. open blocks
 * until the progress dialog closes, so the assertions run against filled views. Shared helpers
 * check the texts backed by extras, click the direction button and read the intent it starts, and
 * poll the photo grid until every cell has its image.
 */
package cc.galvevel.tryfun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cc.galvevel.tryfun.Activity.BarDetailActivity;
import cc.galvevel.tryfun.Activity.CafeDetailActivity;
import cc.galvevel.tryfun.Activity.ClubDetailActivity;
import cc.galvevel.tryfun.Activity.DistanceActivity;
import cc.galvevel.tryfun.Activity.LiquorDetailActivity;
import cc.galvevel.tryfun.Activity.LoungeDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each detail screen shows the list's extras and the distance from the fix, fills
 * the rest from the stand-in's details answer, and its button asks for directions. Then the
 * details answers that lack a part.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, since open waits on a details answer.
        Places.serve();
        app = RuntimeEnvironment.getApplication();
        // Places.fix needs app, so it comes second. The distance texts below are measured from
        // this fix.
        Places.fix(app, Places.LAT, Places.LNG);
    }

    /** Opens the screen with the extras a list sends, rating under ratingKey, and waits for the details answer. */
    <T extends Activity> T open(Class<T> screen, String placeid, String lat, String lng, String ratingKey) throws Exception {
        // Name, address, photo and rating value are the same for every screen. Only the place, its
        // coordinates and the rating key vary, so assertShown fits all of them.
        Intent intent = new Intent(app, screen).putExtra("name", "The Place").putExtra("address", "1 Road")
                .putExtra("photo_ref", "copper-a").putExtra("lat", lat).putExtra("lng", lng)
                .putExtra("placeid", placeid).putExtra(ratingKey, "4.2");
        // setup() runs the activity from create through resume, so the details request has been
        // sent when it returns.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Without this wait, the reads below could see the views before the answer filled them.
        Places.untilDismissed();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The title id is shared, while the address and rating ids differ by layout and are passed in.
     * Seeing 4.2 proves the screen read the rating under the key that open used.
     */
    static void assertShown(Activity activity, int address, int rating) {
        assertEquals("The Place", text(activity, R.id.titlename));
        assertEquals("1 Road", text(activity, address));
        assertEquals("4.2", text(activity, rating));
    }

    /**
     * Only the coordinates pass through the button. DirectionsTest checks the route that
     * DistanceActivity builds from them.
     */
    static void assertDirections(Activity activity, int button, String dlat, String dlng) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistanceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(dlat, intent.getStringExtra("dlat"));
        assertEquals(dlng, intent.getStringExtra("dlng"));
    }

    /** The photo grid lays out one cell per photo of the place, each with its image loaded. */
    static void assertGrid(Activity activity, int grid, final int photos) throws Exception {
        final RecyclerView view = (RecyclerView) activity.findViewById(grid);
        // Cell images load asynchronously. This polls until every laid-out cell has a drawable and
        // the cell count equals photos.
        Places.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < view.getChildCount(); i++) {
                    if (((ImageView) view.getChildAt(i).findViewById(R.id.imageview)).getDrawable() == null) {
                        return false;
                    }
                }
                return view.getChildCount() == photos;
            }
        });
        // The adapter must also hold exactly photos items, so an extra item that is not yet laid
        // out still fails.
        assertEquals(photos, view.getAdapter().getItemCount());
    }

    @Test
    public void barDetails() throws Exception {
        final BarDetailActivity bar = open(BarDetailActivity.class, "bar-1", "12.9791", "77.6406", "rating");
        assertShown(bar, R.id.braddress, R.id.brrating);
        // Distances are shown with two decimals and a Km suffix.
        assertEquals("5.05 Km", text(bar, R.id.brdistance));
        assertEquals("+91 80 1000 0001", text(bar, R.id.brcontact));
        // Hours read as opening time to closing time, on a 12-hour clock with AM or PM.
        assertEquals("12:00 PM to 11:30 PM", text(bar, R.id.brtimeopen));
        assertEquals("http://copper.example", text(bar, R.id.brwebsite));
        // The header image also loads asynchronously, so the test waits for its drawable instead
        // of asserting once.
        Places.until(new Callable<Boolean>() {
            public Boolean call() { return ((ImageView) bar.findViewById(R.id.brimage)).getDrawable() != null; }
        });
        assertGrid(bar, R.id.brgrid, 2);
        assertDirections(bar, R.id.bdirection, "12.9791", "77.6406");
    }

    @Test
    public void clubDetails() throws Exception {
        ClubDetailActivity club = open(ClubDetailActivity.class, "club-1", "12.9716", "77.5964", "rating");
        assertShown(club, R.id.claddress, R.id.clrating);
        // The club sits at the fix's latitude, 0.0018 degrees of longitude east of 77.5946 (the
        // fix that DirectionsTest asserts). That is about 0.195 km, shown as 0.20.
        assertEquals("0.20 Km", text(club, R.id.cldistance));
        assertEquals("+91 80 1000 0003", text(club, R.id.clcontact));
        // A close time past midnight is shown as is, 01:30 AM, with no day attached.
        assertEquals("07:00 PM to 01:30 AM", text(club, R.id.clruntime));
        assertEquals("Rooftop views.", text(club, R.id.clreview));
        assertGrid(club, R.id.clgrid, 1);
        assertDirections(club, R.id.clubdirection, "12.9716", "77.5964");
    }

    @Test
    public void cafeDetails() throws Exception {
        CafeDetailActivity cafe = open(CafeDetailActivity.class, "cafe-1", "12.9719", "77.6412", "crating");
        assertShown(cafe, R.id.cfaddress, R.id.cfrating);
        assertEquals("5.05 Km", text(cafe, R.id.cfdistance));
        assertEquals("+91 80 1000 0009", text(cafe, R.id.cfcontact));
        assertEquals("08:00 AM to 11:00 PM", text(cafe, R.id.cftimeopen));
        assertEquals("Fine pour-over.", text(cafe, R.id.cfreview));
        assertDirections(cafe, R.id.cdirection, "12.9719", "77.6412");
    }

    @Test
    public void liquorStoreDetails() throws Exception {
        // This screen uses the same ids as the bar screen but reads the rating under "lrating", so
        // this checks LiquorDetailActivity's override.
        LiquorDetailActivity liquor = open(LiquorDetailActivity.class, "liq-1", "12.9352", "77.6245", "lrating");
        assertShown(liquor, R.id.braddress, R.id.brrating);
        assertEquals("5.18 Km", text(liquor, R.id.brdistance));
        assertEquals("10:00 AM to 10:30 PM", text(liquor, R.id.brtimeopen));
        assertEquals("http://cask.example", text(liquor, R.id.brwebsite));
        assertDirections(liquor, R.id.bdirection, "12.9352", "77.6245");
    }

    @Test
    public void loungeDetails() throws Exception {
        // The lounge screen adds nothing to the bar screen, so it reads "rating" and uses the br
        // ids.
        LoungeDetailActivity lounge = open(LoungeDetailActivity.class, "lodge-1", "12.9606", "77.6484", "rating");
        assertShown(lounge, R.id.braddress, R.id.brrating);
        assertEquals("5.96 Km", text(lounge, R.id.brdistance));
        assertEquals("+91 80 1000 0007", text(lounge, R.id.brcontact));
        // open all day: no close time, so the screen's 2100 default
        assertEquals("12:00 AM to 09:00 PM", text(lounge, R.id.brtimeopen));
        assertDirections(lounge, R.id.bdirection, "12.9606", "77.6484");
    }

    @Test
    public void withoutExtrasNoDetailsAreAskedFor() {
        // Built with no intent extras, so there is no place id. No progress dialog may appear.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(BarDetailActivity.class, ClubDetailActivity.class, CafeDetailActivity.class)) {
            Robolectric.buildActivity(screen).setup();
            // Robolectric resets dialogs between tests, so null means none of the screens built so
            // far showed one.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void detailsWithoutPhoneHoursWebsiteOrReviews() throws Exception {
        // the phone shows without opening hours
        BarDetailActivity bar = open(BarDetailActivity.class, "bar-3", "12.99", "77.57", "rating");
        assertEquals("+91 80 1000 0002", text(bar, R.id.brcontact));
        // Missing hours leave the hours text empty, while a missing website shows "Not Available".
        assertEquals("", text(bar, R.id.brtimeopen));
        assertEquals("Not Available", text(bar, R.id.brwebsite));

        CafeDetailActivity cafe = open(CafeDetailActivity.class, "cafe-2", "12.9362", "77.6217", "crating");
        // On the cafe screen, a missing phone shows "Not Available".
        assertEquals("Not Available", text(cafe, R.id.cfcontact));
        assertEquals("09:00 AM to 09:00 PM", text(cafe, R.id.cftimeopen));
        // A place with no reviews shows "No Data Found".
        assertEquals("No Data Found", text(cafe, R.id.cfreview));

        ClubDetailActivity club = open(ClubDetailActivity.class, "club-2", "12.9344", "77.6101", "rating");
        assertEquals("+91 80 1000 0004", text(club, R.id.clcontact));
        assertEquals("", text(club, R.id.clruntime));
        assertEquals("Loud.", text(club, R.id.clreview));
        // club-2 lacks hours but still has one photo in its grid.
        assertGrid(club, R.id.clgrid, 1);

        // open all day: no close time, so the screen's 2100 default
        club = open(ClubDetailActivity.class, "club-9", "12.704", "77.304", "rating");
        assertEquals("+91 80 1000 0099", text(club, R.id.clcontact));
        assertEquals("12:00 AM to 09:00 PM", text(club, R.id.clruntime));
        assertEquals("No Data Found", text(club, R.id.clreview));
    }
}
