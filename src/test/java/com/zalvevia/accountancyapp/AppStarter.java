/*
 * Entry point that starts the app as a launcher would and prints the screen the splash leads to.
 */
package com.zalvevia.accountancyapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        // Printing the backend address first shows which server this run used.
        System.out.println("Backend stand-in: " + Host.backend.url());
        System.out.println("Screen: SplashActivity");
        Activity next = Host.fromSplash();
        // Only the latest toast is printed, and only when at least one was shown.
        System.out.println("Screen: " + next.getClass().getSimpleName()
                + (ShadowToast.shownToastCount() > 0 ? ", toast: " + ShadowToast.getTextOfLatestToast() : ""));
    }
}
