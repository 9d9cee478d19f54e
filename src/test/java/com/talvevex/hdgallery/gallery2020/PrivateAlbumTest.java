/*
 * Drives the private album end to end from MainActivity: setting a PIN on the first lock tap,
 * unlocking, making an album private, favouriting photos and changing the album grid's column
 * count. setUp puts two photos in DCIM/Camera and one in Pictures, and keeps MainActivity as a
 * controller so tests can pause and resume it. Helpers turn MainActivity clicks and drawer picks
 * into the intent they start. State one screen writes, such as the PIN or the column setting, is
 * read back by the next screen.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.superactivity.FavouriteActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superAlbumItemFragment;
import com.talvevex.hdgallery.gallery2020.superactivity.superPrivateActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superSettingActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superpinlock.superSetLockSuperPinActivity;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Private album with its PIN, favourites and the grid column setting, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File camera;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Host.boot returns the root the files are written under; the Camera folder below it is
        // kept for later file checks.
        File storage = Host.boot(tmp.newFolder("storage"), true);
        camera = new File(storage, "DCIM/Camera");
        Host.file(camera, "a.jpg", new byte[]{1}, 1_000_000L);
        Host.file(camera, "b.jpg", new byte[]{2, 2}, 2_000_000L);
        Host.file(new File(storage, "Pictures"), "c.jpg", new byte[]{3}, 3_000_000L);
        // The album tasks run at once on the main thread; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The controller is kept rather than the activity, so the column test can pause and resume
        // MainActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(3000);
    }

    /**
     * Before a PIN exists the lock button leads to superSetLockSuperPinActivity; once one is saved
     * it leads straight to superPrivateActivity, as the first test checks.
     */
    private Intent tapLock() {
        main.get().findViewById(R.id.lock).performClick();
        Host.settle(600);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Drawer picks go through the menu synchronously, so the started intent can be read at once
     * without settling.
     */
    private Intent pickDrawer(int id) {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Checks the intent's target before building the activity, so a wrong screen fails on the
     * class name rather than on a cast.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Tab 1 is the Folder page, which holds the album list and the open album's grid.
     */
    private void showFolderTab() {
        ((TabLayout) main.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.settle(500);
    }

    @Test
    public void firstLockTapSetsPinTypedTwiceThenLockOpensPrivateAlbum() {
        superSetLockSuperPinActivity setup = open(superSetLockSuperPinActivity.class, tapLock());

        // "12" matches in both fields yet is rejected for length, so the length rule is checked
        // before the match.
        type(setup, R.id.etPin, "12");
        type(setup, R.id.etConfirmPin, "12");
        setup.findViewById(R.id.btnSavePin).performClick();
        assertEquals("PIN must have at least 4 digits", ShadowToast.getTextOfLatestToast());
        type(setup, R.id.etPin, "1234");
        type(setup, R.id.etConfirmPin, "4321");
        setup.findViewById(R.id.btnSavePin).performClick();
        assertEquals("PINs do not match", ShadowToast.getTextOfLatestToast());
        // A rejected PIN keeps the setup screen open and starts nothing, so the user can try
        // again.
        assertFalse(setup.isFinishing());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // Only the confirmation changes here; etPin still holds 1234 from the previous attempt.
        type(setup, R.id.etConfirmPin, "1234");
        setup.findViewById(R.id.btnSavePin).performClick();
        assertEquals(superPrivateActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());

        // With a PIN saved, the lock button skips the setup screen.
        assertEquals(superPrivateActivity.class.getName(), tapLock().getComponent().getClassName());
    }

    @Test
    public void privateAlbumRefusesWrongPinThenShowsAlbumMadePrivate() {
        superSetLockSuperPinActivity setup = open(superSetLockSuperPinActivity.class, tapLock());
        type(setup, R.id.etPin, "2468");
        type(setup, R.id.etConfirmPin, "2468");
        setup.findViewById(R.id.btnSavePin).performClick();

        // Folder page: the Camera album's "more" popup, "Add to private".
        showFolderTab();
        // The test does not assume the order of superAlbumListNew; it finds the Camera row by
        // bucket name and uses index 1 when Camera is not first.
        int camIndex = superConstants.superAlbumListNew.get(0).getMediaBucketName().equals("Camera") ? 0 : 1;
        RecyclerView albums = main.get().findViewById(R.id.gvAlbum);
        albums.findViewHolderForAdapterPosition(camIndex).itemView.findViewById(R.id.imgMore).performClick();
        Host.pickPopupItem(R.id.add_to_private);
        assertEquals("Added to private", ShadowToast.getTextOfLatestToast());
        // Making the album private removes the original file from the Camera folder.
        assertFalse(new File(camera, "a.jpg").exists());

        superPrivateActivity priv = open(superPrivateActivity.class, pickDrawer(R.id.nav_private));
        GridView grid = priv.findViewById(R.id.gvPrivate);
        type(priv, R.id.etPin, "1111");
        priv.findViewById(R.id.btnUnlock).performClick();
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // After a wrong PIN the grid stays hidden and has no adapter, so no private item is loaded
        // before unlocking.
        assertEquals(View.GONE, grid.getVisibility());
        assertNull(grid.getAdapter());

        type(priv, R.id.etPin, "2468");
        priv.findViewById(R.id.btnUnlock).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Both Camera photos come back. Each is still in the Camera folder, but under a name that
        // no longer ends in .jpg.
        for (int i = 0; i < 2; i++) {
            File f = new File(((superCustomMedia) grid.getAdapter().getItem(i)).getMediaPath());
            assertEquals(camera, f.getParentFile());
            assertTrue(f.exists() && !f.getName().endsWith(".jpg"));
        }
    }

    @Test
    public void favouritesListTheTableAndLoseAPhotoDeletedFromItsAlbum() {
        // Camera is the first album (name order), shown on the Folder page; favour both its photos
        // in the viewer.
        showFolderTab();
        // The grid of the album open on the Folder page; clicking item 0 opens the viewer on that
        // album's first photo.
        GridView album = main.get().findViewById(R.id.gvAlbumItem);
        album.performItemClick(null, 0, 0);
        superShowImageActivity viewer = open(superShowImageActivity.class, shadowOf(main.get()).getNextStartedActivity());
        // The pager moves to each photo in turn, and the favourite button is tapped once per
        // photo.
        for (int i = 0; i < 2; i++) {
            ((ViewPager) viewer.findViewById(R.id.viewPagerImage)).setCurrentItem(i);
            viewer.findViewById(R.id.tvFavourite).performClick();
        }
        main.get().findViewById(R.id.favrouite).performClick();
        Host.settle(600);
        ActivityController<FavouriteActivity> fav = Robolectric.buildActivity(FavouriteActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        GridView favGrid = fav.get().findViewById(R.id.gvFavourite);
        assertEquals(2, favGrid.getAdapter().getCount());

        // delete a.jpg from its album
        int aIndex = superConstants.PHOTO_LIST.get(0).getMediaName().equals("a.jpg") ? 0 : 1;
        album.setItemChecked(aIndex, true);
        // Checking an item starts the selection mode held in the static dActionMode. Its delete
        // item opens a confirm dialog, which the next line accepts.
        superAlbumItemFragment.dActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        Host.settle(500);
        assertFalse(new File(camera, "a.jpg").exists());

        // Pausing and resuming makes the favourites screen reload, and the deleted a.jpg is
        // dropped, leaving only b.jpg.
        fav.pause().resume();
        favGrid = fav.get().findViewById(R.id.gvFavourite);
        assertEquals(1, favGrid.getAdapter().getCount());
        assertEquals(new File(camera, "b.jpg").getAbsolutePath(),
                ((superCustomMedia) favGrid.getAdapter().getItem(0)).getMediaPath());
    }

    @Test
    public void choosingFourColumnsInSettingsGivesFourColumnAlbumGrids() {
        showFolderTab();
        GridView album = main.get().findViewById(R.id.gvAlbumItem);
        // Three columns is the default, matching rbColumn3 being checked in settings.
        assertEquals(3, album.getNumColumns());

        superSettingActivity settings = open(superSettingActivity.class, pickDrawer(R.id.nav_setting));
        assertTrue(((RadioButton) settings.findViewById(R.id.rbColumn3)).isChecked());
        settings.findViewById(R.id.rbColumn4).performClick();
        // Finishing settings does not by itself change MainActivity's grid. After the pause and
        // resume below, the same GridView object fetched earlier reports four columns.
        settings.finish();

        main.pause().resume();
        Host.settle(500);
        assertEquals(4, album.getNumColumns());
    }
}
