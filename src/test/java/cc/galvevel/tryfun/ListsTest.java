/*
 * Robolectric tests that open each list, wait until its adapter is set, compare the row names in
 * order, tap a row and check the intent it starts. The "position" extra chooses among the lists
 * inside HomeActivity; the cafe and restaurant lists are activities of their own. The expected
 * extras follow the keys each detail screen reads, so a key changed on only one side fails here.
 */
package cc.galvevel.tryfun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cc.galvevel.tryfun.Activity.BarDetailActivity;
import cc.galvevel.tryfun.Activity.CafeActivity;
import cc.galvevel.tryfun.Activity.CafeDetailActivity;
import cc.galvevel.tryfun.Activity.ClubDetailActivity;
import cc.galvevel.tryfun.Activity.HomeActivity;
import cc.galvevel.tryfun.Activity.LiquorDetailActivity;
import cc.galvevel.tryfun.Activity.LoungeDetailActivity;
import cc.galvevel.tryfun.Activity.RestrurentActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each list shows the stand-in's places near the fix, and a tap opens the place's details. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Places.serve();
        app = RuntimeEnvironment.getApplication();
        // Every list searches around this fix, so the expected names are the places near it.
        Places.fix(app, Places.LAT, Places.LNG);
    }

    Activity home(int position) {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Waits for the list's rows, checks their names, taps one and returns what it started. */
    static Intent tap(Activity activity, int listId, int row, String... names) throws Exception {
        final ListView list = (ListView) activity.findViewById(listId);
        // The adapter is set only after the whole response parses, so its presence marks the end
        // of loading.
        Places.until(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null; }
        });
        // The count is compared first, so an extra or missing row fails before any name is
        // compared.
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // getView with a null convertView inflates a fresh row, so names are read without the
            // list laying rows out.
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewname);
            assertEquals(names[i], name.getText().toString());
        }
        // performItemClick with a null view still reaches the OnItemClickListener, with row as
        // both position and id.
        list.performItemClick(null, row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Intent intent, Class<?> detail, String placeid, String lat, String lng) {
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(placeid, intent.getStringExtra("placeid"));
        assertEquals(lat, intent.getStringExtra("lat"));
        assertEquals(lng, intent.getStringExtra("lng"));
    }

    @Test
    public void bars() throws Exception {
        Activity home = home(1);
        Intent first = tap(home, R.id.barlistView, 0, "Copper Tap House", "Hop Lane Bar", "Quiet Corner Pub", "Basement Nine");
        assertOpens(first, BarDetailActivity.class, "bar-1", "12.9791", "77.6406");
        assertEquals("Copper Tap House", first.getStringExtra("name"));
        assertEquals("12 Brewery Lane", first.getStringExtra("address"));
        // The list sends copper-b, the photo its parse kept for this bar.
        assertEquals("copper-b", first.getStringExtra("photo_ref"));
        assertEquals("4.5", first.getStringExtra("rating"));

        // rows show a round photo
        final ListView list = (ListView) home.findViewById(R.id.barlistView);
        Places.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.imageicon)).getDrawable() instanceof RoundedBitmapDrawable;
            }
        });

        list.performItemClick(null, 2, 2);
        Intent third = shadowOf(home).getNextStartedActivity();
        // A bar without a rating is sent as "Not Available", and one without photos as an empty
        // photo_ref.
        assertEquals("Not Available", third.getStringExtra("rating"));
        assertEquals("", third.getStringExtra("photo_ref"));
    }

    @Test
    public void clubs() throws Exception {
        Intent intent = tap(home(3), R.id.clublistView, 0, "Neon Loft", "Basement Nine");
        assertOpens(intent, ClubDetailActivity.class, "club-1", "12.9716", "77.5964");
        // Club and lounge screens read "rating", the liquor screen reads "lrating" and the cafe
        // screen reads "crating".
        assertEquals("4.1", intent.getStringExtra("rating"));
    }

    @Test
    public void liquorStores() throws Exception {
        // Taps the second row to check that the row index maps to the right place.
        Intent intent = tap(home(2), R.id.liqlistView, 1, "Cask and Bottle", "Corner Spirits");
        assertOpens(intent, LiquorDetailActivity.class, "liq-2", "12.9982", "77.592");
        // The unrated liquor store is sent as "0", not as "Not Available" the way bars and lounges
        // are.
        assertEquals("0", intent.getStringExtra("lrating"));
    }

    @Test
    public void lounges() throws Exception {
        Intent intent = tap(home(5), R.id.loulistView, 0, "Palm Court Hotel", "Garden Inn");
        assertOpens(intent, LoungeDetailActivity.class, "lodge-1", "12.9606", "77.6484");
        assertEquals("4.7", intent.getStringExtra("rating"));
    }

    @Test
    public void cafes() throws Exception {
        // No position extra is needed, since CafeActivity is started on its own.
        CafeActivity cafes = Robolectric.buildActivity(CafeActivity.class).setup().get();
        Intent intent = tap(cafes, R.id.cafelistView, 0, "Bean Street Cafe", "Leaf and Cup", "Dosa Corner");
        assertOpens(intent, CafeDetailActivity.class, "cafe-1", "12.9719", "77.6412");
        assertEquals("4.4", intent.getStringExtra("crating"));
    }

    @Test
    public void restaurants() throws Exception {
        RestrurentActivity restaurants = Robolectric.buildActivity(RestrurentActivity.class).setup().get();
        // The title view is shared with the cafe screen, so this checks RestrurentActivity's title
        // override.
        assertEquals("Restaurant", ((TextView) restaurants.findViewById(R.id.titles)).getText().toString());
        // Restaurant rows live in the inherited cafelistView, and a tap opens the cafe detail
        // screen.
        Intent intent = tap(restaurants, R.id.cafelistView, 1, "Spice Route Kitchen", "Dosa Corner");
        assertOpens(intent, CafeDetailActivity.class, "rest-2", "12.945", "77.571");
        assertEquals("Dosa Corner", intent.getStringExtra("name"));
        assertEquals("Bazaar Main Road", intent.getStringExtra("address"));
        assertEquals("dosa-a", intent.getStringExtra("photo_ref"));
        // Dosa Corner has no rating, so the parse's "0" default reaches the extra.
        assertEquals("0", intent.getStringExtra("crating"));
    }
}
