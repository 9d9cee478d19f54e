/*
 * Checks that the places screen groups photos by their EXIF GPS position and shows a no-places
 * message when no photo has one. Each test boots Host on a temporary root and writes JPEGs with
 * photo(), whose coordinates dms() encodes. open() then starts MainActivity, clicks one of its two
 * entry views and builds superPlaceActivity by hand from the intent MainActivity recorded.
 * AsyncTasks go through a paused executor, so background work runs only where open() calls runAll.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superPlaceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** The places screen, opened from the home button and from the toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by both launches in open(). Tasks queued on it wait until runAll is called, so the
     * test fixes the order of loading and UI steps.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    /** Writes a small JPEG, with a GPS position when lat is not null. */
    private File photo(String name, Double lat, double lng) throws Exception {
        // Compressing a 16x16 bitmap to JPEG gives a real image file that ExifInterface can read
        // and rewrite.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        File f = Host.file(new File(tmp.getRoot(), "DCIM"), name, out.toByteArray(), 1000);
        // A photo without a position gets no GPS tags, so the screen must leave it out of every
        // group.
        if (lat != null) {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat));
            // EXIF stores only the magnitude and puts the sign in the ref tag, which is why dms()
            // takes the absolute value.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lng));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng < 0 ? "W" : "E");
            exif.saveAttributes();
        }
        return f;
    }

    /** Degrees, minutes and seconds as EXIF rationals. */
    private static String dms(double value) {
        // s counts hundredths of an arcsecond (3600 seconds times 100 per degree). For 48.8566, s
        // is 17588376, so degrees are 48, minutes are 17588376/6000 % 60 = 51 and seconds are
        // 2376/100, giving "48/1,51/1,2376/100".
        long s = Math.round(Math.abs(value) * 360000);
        return s / 360000 + "/1," + s / 6000 % 60 + "/1," + s % 6000 + "/100";
    }

    /** Launches the app, taps the view, lets the bounce end and starts the opened screen. */
    private superPlaceActivity open(int id) {
        // The override is installed before MainActivity is built so its AsyncTasks land on the
        // paused executor; runAll then lets the home screen's loading finish before the click.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        executor.runAll();
        Host.settle(3000);
        main.findViewById(id).performClick();
        Host.settle(600);
        // The click only records an intent. The test checks that it targets superPlaceActivity and
        // builds that activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(superPlaceActivity.class.getName(), next.getComponent().getClassName());
        superPlaceActivity places = Robolectric.buildActivity(superPlaceActivity.class, next).setup().get();
        // Runs the places screen's queued work, then idles the main looper so results posted back
        // reach the list.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return places;
    }

    @Test
    public void photosAreGroupedByPlace() throws Exception {
        Host.boot(tmp.getRoot(), true);
        photo("paris1.jpg", 48.8566, 2.3522);
        photo("paris2.jpg", 48.8566, 2.3522);
        photo("london.jpg", 51.5074, -0.1278);
        photo("nowhere.jpg", null, 0);

        // R.id.loaction is one of the two entry points; the other test uses R.id.ivPlace.
        superPlaceActivity places = open(R.id.loaction);
        ListView list = places.findViewById(R.id.lvPlace);
        HashSet<String> rows = new HashSet<>();
        // Rows are built straight from the adapter with no recycled view, so every group is read
        // whether or not it is laid out on screen. The set makes row order irrelevant.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvPlace)).getText().toString());
        }
        // The two Paris files share one position and form a single row counted (2). Coordinates
        // show rounded to two decimals, and nowhere.jpg forms no row.
        assertEquals(new HashSet<>(Arrays.asList("48.86, 2.35 (2)", "51.51, -0.13 (1)")), rows);
        assertEquals(View.GONE, places.findViewById(R.id.tvNoPlace).getVisibility());
    }

    @Test
    public void withoutPositionsTheScreenSaysNone() throws Exception {
        Host.boot(tmp.getRoot(), true);
        photo("nowhere.jpg", null, 0);

        // Reached from the other entry point: with only an unpositioned photo the list stays empty
        // and tvNoPlace is shown.
        superPlaceActivity places = open(R.id.ivPlace);
        assertEquals(0, ((ListView) places.findViewById(R.id.lvPlace)).getAdapter().getCount());
        assertEquals(View.VISIBLE, places.findViewById(R.id.tvNoPlace).getVisibility());
    }
}
