/*
 * Copies the folder named by app.folder, when set, into a fresh temporary storage folder, boots
 * the host with permissions granted, then creates, starts and resumes MainActivity. After the main
 * looper runs three seconds ahead, it prints the tab titles, the three counters and the albums
 * held in the shared superConstants lists. It then draws the window's decor view into a bitmap and
 * writes it out as a PNG.
 */
package com.talvevex.hdgallery.gallery2020;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start: the host (Robolectric) launches the manifest's launcher over a copy of the folder
 * named by the "app.folder" property, lets it settle, prints the main screen and writes its PNG to
 * "app.png" (default target/main-screen.png). RunApp runs it outside surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // A new temporary folder on each run keeps runs from seeing each other's files.
        File storage = Files.createTempDirectory("storage").toFile();
        String folder = System.getProperty("app.folder");
        // Without the property, the storage stays empty.
        if (folder != null) {
            Host.copyTree(new File(folder).toPath(), storage.toPath());
        }
        Host.boot(storage, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles are joined with commas, so tabs A and B print as "A, B".
            titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + titles);
        System.out.println("Folders: " + text(activity, R.id.folderNumber) + "  Photos: " + text(activity, R.id.photosNumber)
                + "  Videos: " + text(activity, R.id.videoNumber));
        // The albums are read from the static lists, not from the screen.
        for (superAlbum a : superConstants.superAlbumListNew) {
            System.out.println("Photo album: " + a.getMediaBucketName() + " (" + a.getCount() + ")");
        }
        for (superAlbum a : superConstants.VideoList) {
            System.out.println("Video album: " + a.getMediaBucketName() + " (" + a.getCount() + ")");
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and FileOutputStream does not
        // create a missing parent folder.
        String png = System.getProperty("app.png", "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + new File(png).getAbsolutePath());
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
