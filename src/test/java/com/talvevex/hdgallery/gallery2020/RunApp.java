package com.talvevex.hdgallery.gallery2020;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the start (AppLauncher) outside surefire; the folder and the PNG come as the system
 * properties app.folder and app.png (exec.args would also reach the build's aapt step).
 */
public class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Glide and Robolectric leave non-daemon threads that exec:java would wait for.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
