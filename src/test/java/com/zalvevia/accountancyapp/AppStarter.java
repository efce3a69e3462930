package com.zalvevia.accountancyapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app as its launcher would, on Robolectric as its host: the host's part (Host: the
 * backend stand-in, granted permissions, a signing certificate, Facebook's init provider), then
 * SplashActivity; lets its 3 s pass and prints the screen that opens and the toasts shown.
 * The README's start command runs it; the test run leaves it out (no "Test" in its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {
    @Test
    public void start() throws Exception {
        Host.install();
        System.out.println("Backend stand-in: " + Host.backend.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: SplashActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = Host.started(splash);
        if (next == null) {
            System.out.println("Nothing opened. Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Host.open(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + next.getComponent().getShortClassName()
                + (ShadowToast.shownToastCount() > 0 ? ", toast: " + ShadowToast.getTextOfLatestToast() : ""));
    }
}
