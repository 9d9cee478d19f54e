/*
 * Each test writes six files into DCIM on a fresh storage folder, routes AsyncTask work to a
 * paused executor and starts MainActivity. It then opens the scan screen with a click and runs the
 * queued tasks only when runTasks is called. Results are read both from the screen and from the
 * static totals in superFunctions, so the second scan in cancelStopsTheScan also checks that those
 * totals start over.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvevex.hdgallery.gallery2020.similarimage.superFunctions;
import com.talvevex.hdgallery.gallery2020.similarimage.superScanningActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The duplicate scan, opened from the home button and from the toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicateScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Tasks handed to this executor wait until runAll, which lets a test act, for example by
     * cancelling, before any scan work runs.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private File dir;
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.boot(tmp.getRoot(), true);
        dir = new File(tmp.getRoot(), "DCIM");
        byte[] picture = png(0, false);
        // Only a.png and a_copy.png share bytes, which makes one exact duplicate. a_changed.png
        // differs by four pixels, b and c are other pictures, and broken.jpg holds three bytes
        // that are not an image. Modification times fall from 5000 to 500 ms in file order.
        Host.file(dir, "a.png", picture, 5000);
        Host.file(dir, "a_copy.png", picture, 4000);
        Host.file(dir, "a_changed.png", png(0, true), 3000);
        Host.file(dir, "b.png", png(1, false), 2000);
        Host.file(dir, "c.png", png(2, false), 1000);
        Host.file(dir, "broken.jpg", new byte[]{1, 2, 3}, 500);
        // The executor is set before the home screen is built, so the home screen's own tasks also
        // queue and run at the runAll below.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        executor.runAll();
        Host.settle(3000);
    }

    /** 64x64 pictures: 0 a left-right ramp, 1 a top-down ramp, 2 a checkerboard; changed sets a few pixels. */
    private static byte[] png(int kind, boolean changed) {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Ramps step by 4, from 0 at the first row or column to 252 at the last. The
                // checkerboard has 8-pixel squares, so at x 9, y 2 it gives (1 + 0) % 2 = 1, which
                // is white.
                int v = kind == 0 ? x * 4 : kind == 1 ? y * 4 : ((x / 8 + y / 8) % 2) * 255;
                b.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        if (changed) {
            for (int i = 0; i < 4; i++) {
                b.setPixel(i, 0, Color.RED);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the view, lets the bounce end and starts the screen that MainActivity opened. */
    private superScanningActivity open(int id) {
        main.findViewById(id).performClick();
        Host.settle(600);
        // The click only records the intent, so the scan screen is built from it here, extras
        // included.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(superScanningActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(superScanningActivity.class, next).setup().get();
    }

    private void runTasks() {
        executor.runAll();
        // Idling the main looper delivers what the finished tasks posted back, such as their
        // results to the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(superScanningActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFindsDuplicatesAndDeleteKeepsOneCopy() {
        superScanningActivity scan = open(R.id.remove_duplicate);
        runTasks();

        // One of the two identical copies can go, so the space regained equals the size of one
        // copy.
        long size = new File(dir, "a.png").length();
        assertEquals("Scan complete", text(scan, R.id.tvScanStatus));
        assertEquals(1, superFunctions.getTotalDuplicatesExact());
        assertEquals(Formatter.formatFileSize(scan, size), superFunctions.getMemoryRegainedExact());
        assertEquals(1, superFunctions.getTotalDuplicatesSimilar());
        assertEquals(Formatter.formatFileSize(scan, new File(dir, "a_changed.png").length()),
                superFunctions.getMemoryRegainedSimilar());
        assertTrue(text(scan, R.id.tvExact).contains("Exact duplicates: 1, space regained: "
                + Formatter.formatFileSize(scan, size)));

        scan.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        runTasks();
        // Exactly one of the identical pair survives; which one is not fixed.
        assertTrue(new File(dir, "a.png").exists() ^ new File(dir, "a_copy.png").exists());
        for (String name : new String[]{"a_changed.png", "b.png", "c.png", "broken.jpg"}) {
            assertTrue(name, new File(dir, name).exists());
        }
        assertEquals(0, superFunctions.getTotalDuplicatesExact());
        assertFalse(scan.findViewById(R.id.btnDelete).isEnabled());

        // Recent, shown again, holds the five photos left, and each tile opens one of them
        home.pause().resume();
        Host.settle(3000);
        RecyclerView timeline = main.findViewById(R.id.rvTimeline);
        // Six files less the deleted copy leaves five, broken.jpg among them, plus one more
        // adapter item; the loop below starts at child 1.
        assertEquals(1 + 5, timeline.getAdapter().getItemCount());
        for (int i = 1; i < timeline.getChildCount(); i++) {
            timeline.getChildAt(i).performClick();
            // Each tile's position must index a photo whose file still exists, so the reloaded
            // list holds no deleted entry.
            int position = shadowOf(main).getNextStartedActivity().getIntExtra(superConstants.INT_position, -1);
            assertTrue(new File(superConstants.PHOTO_ARRAY_LIST.get(position).getMediaPath()).exists());
        }
        assertEquals("5", ((TextView) main.findViewById(R.id.photosNumber)).getText().toString());
    }

    @Test
    public void cancelStopsTheScan() {
        superScanningActivity scan = open(R.id.ivDuplicate);
        // Cancel is clicked before any task has run, so the scan never gets to finish.
        scan.findViewById(R.id.btnCancel).performClick();
        runTasks();

        assertEquals("Scan cancelled", text(scan, R.id.tvScanStatus));
        assertEquals(0, superFunctions.getTotalDuplicatesExact());
        assertEquals(0, superFunctions.getTotalDuplicatesSimilar());
        // The next scan starts afresh: MainActivity clears the flag.
        superScanningActivity again = open(R.id.ivDuplicate);
        runTasks();
        assertEquals("Scan complete", text(again, R.id.tvScanStatus));
        assertEquals(1, superFunctions.getTotalDuplicatesExact());
    }
}
