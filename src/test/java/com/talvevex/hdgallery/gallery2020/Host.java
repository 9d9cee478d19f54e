package com.talvevex.hdgallery.gallery2020;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;


import androidx.core.content.FileProvider;

import host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.stream.Stream;

/**
 * Plays the device's part for the start and the tests: external storage mounted at a folder, the
 * media provider stand-in registered, the manifest's permissions granted.
 */
public final class Host {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private Host() {
    }

    /** Mounts storage at the folder and registers the media provider; grants the permissions when asked. */
    public static File boot(File storage, boolean grant) {
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // FileProvider keeps the roots it read for the whole process; this storage is a new root.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return storage;
    }

    /** Lets the main looper run the given time forward. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger held at (x, y) on the view until its long press starts, then lifted. */
    public static void hold(View v, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    /** Taps an item of the popup menu on screen (an AppCompat PopupMenu: a list in a popup window). */
    public static void pickPopupItem(int id) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) {
                list.performItemClick(null, i, i);
            }
        }
        settle(500);
    }

    /** Copies a folder tree, keeping the files' modification times. */
    public static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Writes a file of the given bytes and sets its modification time. */
    public static File file(File dir, String name, byte[] bytes, long modified) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        f.setLastModified(modified);
        return f;
    }
}
