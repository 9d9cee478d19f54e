package com.talvevex.hdgallery.gallery2020;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs the start (AppLauncher) outside surefire: RunApp [folder] [png]. */
public class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty("app.folder", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("app.png", args[1]);
        }
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Glide and Robolectric leave non-daemon threads that exec:java would wait for.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
