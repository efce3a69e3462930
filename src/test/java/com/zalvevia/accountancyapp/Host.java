/*
 * Test-side helpers shared by every test class: they set up what a device would provide and move
 * between screens the way the system does. The BackendServer starts once, when this class is first
 * loaded, and its address is placed in the backend.url property before any Host method runs, so
 * the app's API client can find it. Screens are joined by reading the intent a screen started and
 * handing it to open, which builds that activity. started takes that intent at once, while
 * awaitStarted first waits for it. row and waitFor run the main looper, so layout and HTTP
 * callbacks happen before the test looks.
 */
package com.zalvevia.accountancyapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.zalvevia.accountancyapp.Models.LoginResponse;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Does what the device does for the app under Robolectric: the backend stand-in on a free
 * loopback port (the app reaches it through the "backend.url" setting), granted permissions, a
 * signing certificate and the Facebook SDK's init provider. Also joins screens as the system
 * does: the next started activity is built from its intent.
 */
public class Host {
    public static final BackendServer backend;

    static {
        try {
            // Port 0 asks the system for a free port. A failure to start becomes
            // IllegalStateException, which fails this class's initialization and so every test
            // that touches Host.
            backend = BackendServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set after start, so the value carries the port actually bound.
        System.setProperty("backend.url", backend.url());
    }

    public static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        // The splash checks these permissions before it routes; StartTest withdraws one to see the
        // app close.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Gives the app's package a signature, so code that reads its signing certificates finds
        // one.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return app;
    }

    /** Logs in through the app's own API client and stores the user, as LoginActivity does. */
    public static void logIn(String email, String password) throws Exception {
        // A synchronous call on the test thread. With wrong credentials the backend answers 401,
        // Retrofit's body() is then null, and the next line throws NullPointerException.
        LoginResponse body = Config.retrofitApi.Login(email, password).execute().body();
        // The backend wraps the user in a one-element userData array, hence get(0).
        new AppManager(RuntimeEnvironment.getApplication()).setUser(body.getUserData().get(0));
    }

    /** Runs the main looper until the condition holds, as HTTP answers arrive off it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s. Each pass runs the main looper's pending work, then tests the
        // condition, then sleeps 10 ms so that background HTTP threads can post their answers.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The intent that an activity started, or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The intent that an activity starts once an HTTP answer or a download has come in. */
    public static Intent awaitStarted(Activity from) throws InterruptedException {
        // Peeking leaves the intent queued, so started can still take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from);
    }

    /** Launches the app and opens the screen that the splash routes to after its 3 s. */
    public static <T extends Activity> T fromSplash() throws ClassNotFoundException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the splash's 3 s delay at once so that its route starts. The returned type is
        // unchecked, so the caller must assign it to the activity the splash actually opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return open(started(splash));
    }

    /** The row at that position of a screen's list, laid out. */
    public static View row(Activity screen, int list, int position) {
        // Idling lets the list lay out first. A position that is not laid out has no view holder,
        // and the call then throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and opens the screen that it starts. */
    public static <T extends Activity> T openRow(Activity screen, int list, int position) throws ClassNotFoundException {
        row(screen, list, position).performClick();
        return open(started(screen));
    }

    /** Builds, starts and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; one without a component throws NullPointerException here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, with this intent
        // as its getIntent().
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
