/*
 * Robolectric tests of HomeActivity's tabs. The "position" extra picks the first fragment, and the
 * bottom-bar options replace it later. assertTab checks every effect of a choice together: the
 * title, the fragment in frame_container, the four icons by the drawable resource each came from,
 * and the More label's text colour. A choice that updates only some of them therefore fails.
 */
package cc.galvevel.tryfun;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.galvevel.tryfun.Activity.CafeActivity;
import cc.galvevel.tryfun.Activity.HomeActivity;
import cc.galvevel.tryfun.Activity.RestrurentActivity;
import cc.galvevel.tryfun.Fragment.BarsActivity;
import cc.galvevel.tryfun.Fragment.ClubsActivity;
import cc.galvevel.tryfun.Fragment.LiquActivity;
import cc.galvevel.tryfun.Fragment.LoungeActivity;
import cc.galvevel.tryfun.Fragment.MoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tabs and bottom bar, and the More menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Builds HomeActivity with only the "position" extra. setup runs it to resumed, so the first
     * fragment is already placed.
     */
    static HomeActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Uses the platform FragmentManager, so the tab fragments are android.app.Fragment subclasses.
     */
    static Fragment shown(HomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Compares resource ids, not bitmaps, because Robolectric records which drawable resource a
     * Drawable was created from.
     */
    static int icon(HomeActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The title, the fragment shown, and the bottom bar as bar, liquor, club, lounge icons and More's colour. */
    static void assertTab(HomeActivity home, String title, Class<?> fragment, int bar, int liquor, int club, int lounge, int more) {
        assertEquals(title, ((TextView) home.findViewById(R.id.titletext)).getText().toString());
        assertEquals(fragment, shown(home).getClass());
        assertEquals(bar, icon(home, R.id.barimage));
        assertEquals(liquor, icon(home, R.id.liqimage));
        assertEquals(club, icon(home, R.id.clubimage));
        assertEquals(lounge, icon(home, R.id.loungeimage));
        assertEquals(more, ((TextView) home.findViewById(R.id.moreimage)).getCurrentTextColor());
    }

    @Test
    public void eachCategoryCodeOpensItsTab() {
        // Each tab lights only its own icon with the "on" drawable, and all others keep their
        // plain one. More is white unless chosen, then black.
        int w = Color.WHITE, b = Color.BLACK;
        assertTab(open(1), "Bars", BarsActivity.class, R.drawable.beermugon, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2, w);
        assertTab(open(2), "Liquor Store", LiquActivity.class, R.drawable.beermug, R.drawable.beerbottleon, R.drawable.universe, R.drawable.sofa2, w);
        assertTab(open(3), "Club", ClubsActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.club2on, R.drawable.sofa2, w);
        // Codes 4 and 6 both lead to More, and More lights no icon.
        assertTab(open(4), "More", MoreActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2, b);
        assertTab(open(5), "Lounges", LoungeActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2on, w);
        assertTab(open(6), "More", MoreActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2, b);

        // An unknown code adds no fragment and leaves the title empty.
        HomeActivity unknown = open(7);
        assertNull(shown(unknown));
        assertEquals("", ((TextView) unknown.findViewById(R.id.titletext)).getText().toString());
    }

    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper lets the fragment transaction commit before the asserts read the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBottomBarSwapsFragmentsAndHighlightsOnlyTheChosenOption() {
        int w = Color.WHITE;
        // Starts on Lounges and visits More first, so every later choice must also clear the
        // previous highlight and More's black.
        HomeActivity home = open(5);
        click(home, R.id.more_option);
        assertTab(home, "More", MoreActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2, Color.BLACK);
        click(home, R.id.bar_option);
        assertTab(home, "Bars", BarsActivity.class, R.drawable.beermugon, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2, w);
        click(home, R.id.liqur_option);
        assertTab(home, "Liquor Store", LiquActivity.class, R.drawable.beermug, R.drawable.beerbottleon, R.drawable.universe, R.drawable.sofa2, w);
        click(home, R.id.club_option);
        assertTab(home, "Club", ClubsActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.club2on, R.drawable.sofa2, w);
        click(home, R.id.lounge_option);
        assertTab(home, "Lounges", LoungeActivity.class, R.drawable.beermug, R.drawable.beerbottle, R.drawable.universe, R.drawable.sofa2on, w);
    }

    @Test
    public void moreOpensTheCafeAndRestaurantLists() {
        // More's menu items start separate activities instead of switching fragments.
        HomeActivity home = open(6);
        home.findViewById(R.id.tvcafe).performClick();
        // The first click's intent was already taken off the record, so this reads the second
        // click's intent.
        assertEquals(CafeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tvresturent).performClick();
        assertEquals(RestrurentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
