package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.PhotoSelectActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superAlbumItemFragment;
import com.talvevex.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The Folder page: albums, their menu and sort, an album's grid, selection, viewer, new folder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumsTest {
    private static final long DAY = 86_400_000L, T = 1_600_000_000_000L;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root, camera, trips;

    @Before
    public void setUp() throws Exception {
        root = Host.boot(tmp.newFolder("storage"), true);
        camera = new File(root, "DCIM/Camera");
        trips = new File(root, "Pictures/Trips");
        Host.file(camera, "a.jpg", new byte[200], T + 3 * DAY);
        Host.file(camera, "b.jpg", new byte[300], T + DAY);
        Host.file(camera, "c.jpg", new byte[100], T + 2 * DAY);
        Host.file(trips, "x.jpg", new byte[1000], T + 4 * DAY);
        Host.file(trips, "y.jpg", new byte[2000], T + 5 * DAY);
        // Background work of the AsyncTasks runs in place; their results are posted to the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.settle(500);
        return a;
    }

    private static superAlbumItemFragment album(MainActivity a) {
        return (superAlbumItemFragment) a.getSupportFragmentManager().findFragmentById(R.id.child_fragment_container_photo);
    }

    private static View row(MainActivity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.gvAlbum)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String albums() {
        StringBuilder s = new StringBuilder();
        for (superAlbum al : superConstants.superAlbumListNew) {
            s.append(al.getMediaBucketName()).append(':').append(al.getCount()).append(' ');
        }
        return s.toString().trim();
    }

    private static String names(ArrayList<superCustomMedia> list) {
        StringBuilder s = new StringBuilder();
        for (superCustomMedia m : list) {
            s.append(m.getMediaName()).append(' ');
        }
        return s.toString().trim();
    }

    /** Picks an item of the album's popup menu (an AppCompat PopupMenu, shown in a popup list). */
    private static void pickAlbumMenu(int id) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((android.view.MenuItem) adapter.getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, i);
            }
        }
        Host.settle(500);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        Host.settle(500);
    }

    @Test
    public void albumsShowFirstAndTapShowsAnother() {
        MainActivity a = launch();
        assertEquals("Camera:3 Trips:2", albums());
        assertEquals("3 images", ((TextView) row(a, 0).findViewById(R.id.txtCount)).getText().toString());
        GridView grid = a.findViewById(R.id.gvAlbumItem);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("a.jpg c.jpg b.jpg", names(superConstants.PHOTO_LIST));

        row(a, 1).findViewById(R.id.llMain).performClick();
        Host.settle(500);
        assertEquals("y.jpg x.jpg", names(superConstants.PHOTO_LIST));
        assertEquals(2, ((GridView) a.findViewById(R.id.gvAlbumItem)).getAdapter().getCount());
    }

    @Test
    public void sortPopupIsShownAndKeptAndViewtypeToggles() {
        MainActivity a = launch();
        a.findViewById(R.id.ivSort).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.sizeDesc, 0);
        Host.settle(500);
        assertEquals("By Size DESC", ((TextView) a.findViewById(R.id.tvSort)).getText().toString());
        assertEquals("Trips:2 Camera:3", albums());

        a.findViewById(R.id.ivViewtype).performClick();
        Host.settle(500);
        assertEquals("list", superSharedPref.getViewtype(a));
        assertEquals("Trips (2 images)", ((TextView) row(a, 0).findViewById(R.id.txtAlbum)).getText().toString());

        MainActivity again = launch();
        assertEquals("By Size DESC", ((TextView) again.findViewById(R.id.tvSort)).getText().toString());
        assertEquals("Trips:2 Camera:3", albums());
        again.findViewById(R.id.ivViewtype).performClick();
        Host.settle(500);
        assertEquals("grid", superSharedPref.getViewtype(a));
        assertEquals("2 images", ((TextView) row(again, 0).findViewById(R.id.txtCount)).getText().toString());
    }

    @Test
    public void albumMenuPrivateDeleteDetail() {
        MainActivity a = launch();
        row(a, 1).findViewById(R.id.imgMore).performClick();
        pickAlbumMenu(R.id.detail);
        Dialog detail = ShadowDialog.getLatestDialog();
        String msg = ((TextView) detail.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("Name: Trips") && msg.contains("Path: " + trips.getAbsolutePath())
                && msg.contains("Items: 2") && msg.contains("Size: 3.00 kB"));

        row(a, 1).findViewById(R.id.imgMore).performClick();
        pickAlbumMenu(R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.txtWarning)).getText().toString().startsWith("This will delete your 2 file"));
        click(confirm, R.id.txtDialogConfirm);
        assertFalse(new File(trips, "x.jpg").exists() || new File(trips, "y.jpg").exists());
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Camera:3", albums());

        row(a, 0).findViewById(R.id.llMain).performLongClick();
        pickAlbumMenu(R.id.add_to_private);
        assertEquals("Added to private", ShadowToast.getTextOfLatestToast());
        assertEquals("", albums());
        String[] left = camera.list();
        assertEquals(3, left.length);
        for (String name : left) {
            assertTrue(name, name.matches("[A-Za-z0-9]{30}"));
        }
        try (android.database.Cursor c = new superDBHelper(a).getReadableDatabase()
                .rawQuery("SELECT path, original_path FROM private", null)) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals(camera.getAbsolutePath(), new File(c.getString(0)).getParent());
        }
    }

    @Test
    public void newFolderRefusesExistingNameAndFillsANewOne() {
        MainActivity a = launch();
        row(a, 0).findViewById(R.id.llMain).performLongClick();
        pickAlbumMenu(R.id.menu_newfolder);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtNewAlbum)).setText("DCIM");
        click(d, R.id.txtDialogConfirm);
        assertEquals("Folder is Already Exist, Try New", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.txtNewAlbum)).setText("Fresh");
        click(d, R.id.txtDialogConfirm);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fresh", intent.getStringExtra("folderName"));

        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        Host.settle(500);
        GridView grid = select.findViewById(R.id.gvPhotos);
        // PHOTO_ARRAY_LIST is newest first: y, x, a, c, b.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        select.findViewById(R.id.tvDone).performClick();
        Host.settle(500);
        assertTrue(new File(root, "Fresh/y.jpg").exists() && new File(root, "Fresh/c.jpg").exists());
        assertEquals(2, new File(root, "Fresh").list().length);
        assertTrue(select.isFinishing());
        assertEquals("Camera:3 Fresh:2 Trips:2", albums());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.gvAlbum)).getAdapter().getItemCount());
    }
}
