/*
 * Robolectric tests that launch WelcomeActivity from the app's launcher intent after setting the
 * location permission and the GPS provider's state, then check what the activity started,
 * requested or showed. Because start() asserts that the launcher resolves to WelcomeActivity,
 * every test fails if that entry changes. getNextStartedActivity takes intents off the shadow's
 * queue one at a time, so a test must drain each intent before it checks the next.
 */
package cc.galvevel.tryfun;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galvevel.tryfun.Activity.HomeActivity;
import cc.galvevel.tryfun.Activity.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category picker, the location permission and the GPS-off prompt. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so permissions and provider states set in
        // one test do not carry over.
        app = RuntimeEnvironment.getApplication();
    }

    WelcomeActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so later checks see what
        // the activity did while coming to the front.
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void eachCategoryButtonOpensHomeWithItsCode() {
        shadowOf(app).grantPermissions(FINE);
        gps(true);
        WelcomeActivity welcome = start();
        // With the permission held and GPS on, neither the GPS-off dialog nor a permission request
        // may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        // The order matters: the button at index i must send position i + 1, so btn_bar gives 1
        // and btn_restaurant gives 6.
        int[] buttons = {R.id.btn_bar, R.id.btn_liquor, R.id.btn_club, R.id.btn_cafe, R.id.btn_lounge, R.id.btn_restaurant};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(welcome.findViewById(buttons[i]).performClick());
            Intent home = shadowOf(welcome).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // 0 is the default for a missing extra, and no button is expected to send it.
            assertEquals(i + 1, home.getIntExtra("position", 0));
        }
    }

    @Test
    public void withoutThePermissionItAsksAndRelaunchesOnGrant() {
        gps(true);
        WelcomeActivity welcome = start();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(FINE, request.requestedPermissions[0]);
        // This drains the intent queued by the permission request itself, so it is not later taken
        // for a relaunch.
        shadowOf(welcome).getNextStartedActivity(); // the system's permission dialog

        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        // An empty result array, which Android sends when the request is interrupted, must not
        // count as a grant.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Only a grant relaunches WelcomeActivity and finishes the current instance.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WelcomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aDueRationaleShowsTheToastAndAsksAgain() {
        gps(true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        WelcomeActivity welcome = start();
        // Only the toast's opening words are pinned, so the rest of the message can change without
        // breaking the test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GPS permission allows us"));
        assertEquals(FINE, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void gpsOffOffersSettingsOrCancel() {
        shadowOf(app).grantPermissions(FINE);
        gps(false);
        WelcomeActivity welcome = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Back cannot close the dialog, so only its two buttons end it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler and the dismissal are posted to the main looper, so their effects
        // appear only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
        // Opening settings leaves the activity running, so the same dialog is still there for the
        // negative-button check.
        assertFalse(welcome.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
    }
}
