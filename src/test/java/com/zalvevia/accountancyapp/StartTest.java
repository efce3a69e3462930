/*
 * Robolectric tests of where the splash screen leads: to login when no user is stored, to the
 * dashboard when one is, and nowhere when a permission is refused. The splash posts its route on
 * the main looper with a 3 s delay, so the tests advance Robolectric's clock instead of waiting.
 */
package com.zalvevia.accountancyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalvevia.accountancyapp.Activities.DashBoardActivity;
import com.zalvevia.accountancyapp.Activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void noStoredUserOpensLoginAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 s nothing has started. 0.1 s more reaches the 3 s delay: the login screen starts
        // with flag "splash", and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(Host.started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent login = Host.started(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("splash", login.getStringExtra("flag"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserOpensDashboard() throws Exception {
        // Storing a user first is what sends the route to the dashboard.
        Host.logIn("sara@example.com", "sara1234");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent dashboard = Host.started(splash);
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("splash", dashboard.getStringExtra("flag"));
    }

    @Test
    public void deniedPermissionsCloseTheApp() {
        // install returns the application, which is used here to withdraw one of the permissions
        // install granted.
        shadowOf(Host.install()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash asks for permissions with request code 1122, and the test answers below with
        // the same code.
        assertEquals(1122, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Taking the recorded permission request out of the queue means the final check sees only
        // what the splash starts afterwards.
        Host.started(splash); // the system's permission dialog
        splash.onRequestPermissionsResult(1122, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Required to run this App", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // After the refusal the splash must not route: even once 3 s pass, nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Host.started(splash));
    }
}
