package cc.galvevel.tryfun;

import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import cc.galvevel.tryfun.Activity.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarsListTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Places.serve();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void barsNearTheFixAreListedAndATapOpensTheirDetails() throws Exception {
        Places.fix(app, Places.LAT, Places.LNG);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("position", 1)).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.barlistView);
        Places.until(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null; }
        });
        assertEquals(4, list.getAdapter().getCount());
        Places.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.imageicon)).getDrawable() instanceof RoundedBitmapDrawable;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Copper Tap House", ((TextView) row.findViewById(R.id.textViewname)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(BarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("bar-1", detail.getStringExtra("placeid"));
        assertEquals("4.5", detail.getStringExtra("rating"));
    }
}
