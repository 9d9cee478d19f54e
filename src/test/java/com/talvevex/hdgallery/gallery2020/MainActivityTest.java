/*
 * Robolectric tests of the main screen, each starting from a temporary storage folder that setUp
 * fills with three photos in two folders and one video, with staggered modification times. launch
 * passes that folder and a grant-or-deny flag to Host.boot, builds MainActivity through setup(),
 * then calls Host.settle before any view is read. The tests then drive the Recent timeline, the
 * tabs, the buttons, the drawer, the back key and the permission answers. They check the started
 * intents, toasts, dialogs and the stored first-launch time through Robolectric shadows.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ornach.bitpermission.PermissionActivity;
import com.talvevex.hdgallery.gallery2020.similarimage.superScanningActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.FavouriteActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.WhatsAppSaverActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superPlaceActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superPrivateActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superSettingActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superpinlock.superSetLockSuperPinActivity;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The main screen's jobs (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000), used to push file times back by
     * whole days so each photo lands under its own date header.
     */
    private static final long DAY = 24L * 3600 * 1000;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test, so files written by one test never reach another.
        storage = tmp.newFolder("storage");
        long now = System.currentTimeMillis();
        // Camera gets two photos, one now and one three days back, Trips one from a day back, and
        // Movies one video. That gives three folders, three photos and one video for the counters
        // checked below.
        Host.file(new File(storage, "Camera"), "old.jpg", new byte[10], now - 3 * DAY);
        Host.file(new File(storage, "Camera"), "new.jpg", new byte[20], now);
        Host.file(new File(storage, "Trips"), "mid.png", new byte[30], now - DAY);
        Host.file(new File(storage, "Movies"), "clip.mp4", new byte[40], now);
    }

    /**
     * Host.boot gets the storage folder and whether permissions are granted before the activity is
     * built. The pause afterwards is what the tests rely on for the loaded pages to be in place
     * when they read views.
     */
    private MainActivity launch(boolean grant) {
        Host.boot(storage, grant);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);
        return activity;
    }

    /**
     * Reads a TextView's text by id under any root, such as the decor view or the drawer header; a
     * view of another type makes the cast throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The 2000dp tall screen lets the RecyclerView lay out every timeline row as a child, since
     * only laid-out rows can be walked by getChildAt below.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void recentShowsPhotosNewestFirstUnderDaysAndCountersRun() {
        MainActivity activity = launch(true);
        RecyclerView timeline = activity.findViewById(R.id.rvTimeline);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View row = timeline.getChildAt(i);
            // Rows that are TextViews are date headers and keep their text; any other row is
            // recorded as "photo".
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : "photo");
        }
        long now = System.currentTimeMillis();
        String format = "dd MMM yyyy";
        // Expected order for the three photos written in setUp: today's header and new.jpg,
        // yesterday's header and mid.png, then the header three days back and old.jpg. The video
        // never appears in the timeline.
        assertEquals(List.of(MainActivity.getDate(now, format), "photo", MainActivity.getDate(now - DAY, format), "photo",
                MainActivity.getDate(now - 3 * DAY, format), "photo"), rows);
        // Camera, Trips and Movies give 3 folders; old.jpg, new.jpg and mid.png give 3 photos;
        // clip.mp4 gives 1 video. The drawer header repeats the last two counts.
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.folderNumber));
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.photosNumber));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.videoNumber));
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("3", text(header, R.id.tvPhotos));
        assertEquals("1", text(header, R.id.tvVideos));

        // Child 1 is the first photo row, yet the viewer is asked for position 0, so the header
        // rows are not counted in the photo positions.
        timeline.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(superShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("position", -1));
    }

    @Test
    public void tabsSwitchPagesAndSwipingIsLocked() {
        MainActivity activity = launch(true);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("Recent", tabs.getTabAt(0).getText());
        // Leaving Recent hides both the button bar and the data bar, and coming back to tab 0
        // shows the buttons again.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonManager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dataManager).getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonManager).getVisibility());

        long t = SystemClock.uptimeMillis();
        // Neither a touch nor an intercepted drag is taken by the pager, so pages change only
        // through the tabs.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0)));
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0)));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity activity = launch(true);
        // The ids and screens arrays are read in parallel: the i-th button must start the i-th
        // screen. The duplicate and place screens each appear twice because two different buttons
        // lead to them.
        int[] ids = {R.id.remove_duplicate, R.id.whtsapp_status, R.id.lock, R.id.loaction, R.id.favrouite,
                R.id.ivDuplicate, R.id.ivPlace};
        Class<?>[] screens = {superScanningActivity.class, WhatsAppSaverActivity.class, superSetLockSuperPinActivity.class,
                superPlaceActivity.class, FavouriteActivity.class, superScanningActivity.class, superPlaceActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // Each click is followed by a pause before the started intent is read, since the
            // checks read only after it.
            Host.settle(600);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // once a PIN is set, the lock opens the private album
        superSharedPref.setSharedPrefData(activity, "OneTime", "1");
        // The same lock button that opened PIN setup above now opens the private album, because
        // the "OneTime" preference holds "1".
        activity.findViewById(R.id.lock).performClick();
        Host.settle(600);
        assertEquals(superPrivateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionGivesTheWarningAndOpensNothing() {
        // With permission denied, the WhatsApp button starts the library's PermissionActivity
        // instead of the saver screen.
        MainActivity activity = launch(false);
        activity.findViewById(R.id.whtsapp_status).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission screen is built from the very intent the main screen started, so its own
        // request can be answered here.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every requested permission is answered PERMISSION_DENIED.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        permission.onRequestPermissionsResult(1, asked, results);
        Host.settle(600);
        assertEquals("Storage permission is necessary", ShadowToast.getTextOfLatestToast());
        // Every intent left in the queue must have no component, so none of them opens an app
        // screen after the denial.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // only the system's permission requests
        }

        // The camera button, with permission still denied, only shows a toast.
        activity.findViewById(R.id.fabCamera).performClick();
        assertEquals("Please Grant Permission", ShadowToast.getTextOfLatestToast());

        // the launch's request answered "deny" builds the pages; granting the camera's request keeps them
        activity.onRequestPermissionsResult(12, Host.PERMISSIONS, results);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        // new int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so this second
        // answer to request 12 reports every permission as granted.
        activity.onRequestPermissionsResult(12, Host.PERMISSIONS, new int[Host.PERMISSIONS.length]);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // After both answers the pages still exist, and tab 1 is Folder and can be selected.
        assertEquals("Folder", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void cameraButtonStartsTheCamera() {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.fabCamera).performClick();
        // The camera button sends the still-image camera action rather than naming a component.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerItemsLeadWhereTheySay() {
        MainActivity activity = launch(true);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // As with the buttons, the i-th drawer id must start the i-th screen.
        int[] ids = {R.id.nav_setting, R.id.nav_whatsapp, R.id.nav_private, R.id.nav_fav};
        Class<?>[] screens = {superSettingActivity.class, WhatsAppSaverActivity.class, superSetLockSuperPinActivity.class,
                FavouriteActivity.class};
        for (int i = 0; i < ids.length; i++) {
            nav.getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, and the wrapped send intent's text must carry "id=" plus
        // this app's package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + activity.getPackageName()));
        nav.getMenu().performIdentifierAction(R.id.more_app, 0);
        assertEquals("play.google.com", shadowOf(activity).getNextStartedActivity().getData().getHost());
        nav.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(activity).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // without a store app the web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id="
                        + activity.getPackageName())), new android.content.pm.ResolveInfo());
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void backReturnsToRecentThenOffersTheRateDialog() {
        MainActivity activity = launch(true);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // From tab 2, the first back press only returns to Recent and shows no dialog.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        // On Recent, each back press opens the rate dialog. Both closers, cancel and cancel_btn,
        // must dismiss it.
        int[] closers = {R.id.cancel, R.id.cancel_btn};
        for (int id : closers) {
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        activity.onBackPressed();
        // The rate button opens the store through a "market" link.
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit button dismisses the dialog and starts the home screen intent.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void firstLaunchTimeIsStoredOnce() {
        // a first launch in the afternoon of the format's zone keeps its hour
        int hour = (int) (System.currentTimeMillis() / 3_600_000L % 24);
        ((SimpleDateFormat) ReflectionHelpers.getStaticField(MainActivity.class, "sdf"))
                .setTimeZone(TimeZone.getTimeZone(String.format("GMT%+d", 14 - hour)));
        MainActivity activity = launch(true);
        // The first launch must store "recent_time" in "gallery_pref" within a minute of now.
        long first = activity.getSharedPreferences("gallery_pref", 0).getLong("recent_time", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - first) < 60_000);
        assertNotNull(activity);
        // A second MainActivity in the same app must leave the stored time unchanged.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(first, activity.getSharedPreferences("gallery_pref", 0).getLong("recent_time", 0));
    }
}
