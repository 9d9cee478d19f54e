/*
 * Robolectric tests of the Folder page, run on two albums written in setUp: Camera, with a, b and
 * c of 200, 300 and 100 bytes, and Trips, with x and y of 1000 and 2000 bytes. Their times are
 * fixed day counts after the epoch, so sorted newest first the photos come as y, x, a, c, b.
 * launch builds MainActivity and selects tab 1. Helpers read the app's static lists
 * superConstants.superAlbumListNew and PHOTO_LIST and the static action mode of
 * superAlbumItemFragment, so each check sees what the page last loaded. The tests cover sort and
 * view type, album menus, new folders, the viewer, favourites and the selection actions, asserting
 * on files, toasts, dialogs and started intents.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.PhotoSelectActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superAlbumItemFragment;
import com.talvevex.hdgallery.gallery2020.superactivity.superShowImageActivity;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The Folder page (tab 1): albums and their menus, an album's grid and selection, viewer, new folder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumsTest {
    /**
     * 86,400,000 ms; here it sets absolute times counted from the epoch rather than from now.
     */
    private static final long DAY = 86_400_000L;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root, camera, trips;

    @Before
    public void setUp() throws Exception {
        // Host.boot returns the storage root, under which the albums live as DCIM/Camera and
        // Pictures/Trips.
        root = Host.boot(tmp.newFolder("storage"), true);
        camera = new File(root, "DCIM/Camera");
        trips = new File(root, "Pictures/Trips");
        // Camera times are a at day 3, c at day 2 and b at day 1, so newest first reads a c b.
        // Trips holds y at day 5 and x at day 4.
        Host.file(camera, "a.jpg", new byte[200], 3 * DAY);
        Host.file(camera, "b.jpg", new byte[300], DAY);
        Host.file(camera, "c.jpg", new byte[100], 2 * DAY);
        Host.file(trips, "x.jpg", new byte[1000], 4 * DAY);
        Host.file(trips, "y.jpg", new byte[2000], 5 * DAY);
        // AsyncTask bodies run in place; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Opens the Folder tab after the first load, pausing after each step so the album list and the
     * first album's grid are filled before any check.
     */
    private static MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.settle(500);
        return a;
    }

    /** A view of the i-th album row. */
    private static View row(MainActivity a, int i, int id) {
        // Throws if row i has no bound view holder, so only rows already laid out can be read.
        return ((RecyclerView) a.findViewById(R.id.gvAlbum)).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void tap(View v) {
        v.performClick();
        Host.settle(500);
    }

    /**
     * Writes each album as "name:count" in list order, for example "Camera:3 Trips:2".
     */
    private static String albums() {
        return superConstants.superAlbumListNew.stream().map(al -> al.getMediaBucketName() + ":" + al.getCount())
                .collect(Collectors.joining(" "));
    }

    private static String names() {
        return superConstants.PHOTO_LIST.stream().map(superCustomMedia::getMediaName).collect(Collectors.joining(" "));
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs an item of the selection menu through the action mode kept statically by the album
     * fragment; the action mode must already exist, so an item is checked in the grid first.
     */
    private static void action(int id) {
        superAlbumItemFragment.dActionMode.getMenu().performIdentifierAction(id, 0);
        Host.settle(500);
    }

    @Test
    public void albumsShowFirstAndTapShowsAnotherWithPinchHintAndGridColumns() {
        // The "GridColumn" preference is set before launch, so the album grid opens with four
        // columns.
        superSharedPref.setSharedPrefData(RuntimeEnvironment.getApplication(), "GridColumn", "4");
        MainActivity a = launch();
        assertEquals("Camera:3 Trips:2", albums());
        assertEquals("3 images", text(row(a, 0, R.id.txtCount)));
        GridView grid = a.findViewById(R.id.gvAlbumItem);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());
        assertEquals("a.jpg c.jpg b.jpg", names());
        // A tap on another album shows its photos; the pinch hint shows on the first three visits.
        for (int visit = 1; visit <= 4; visit++) {
            assertEquals(visit <= 3 ? View.VISIBLE : View.GONE, a.findViewById(R.id.ivPinch).getVisibility());
            tap(row(a, visit % 2, R.id.llMain));
            assertEquals(visit % 2 == 1 ? "y.jpg x.jpg" : "a.jpg c.jpg b.jpg", names());
        }
    }

    @Test
    public void sortIsShownAndKeptAndViewtypeToggles() {
        MainActivity a = launch();
        a.findViewById(R.id.ivSort).performClick();
        // Size-descending order puts Trips (3000 bytes) before Camera (600 bytes).
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.sizeDesc, 0);
        assertEquals("By Size DESC", text(a.findViewById(R.id.tvSort)));
        assertEquals("Trips:2 Camera:3", albums());
        // Toggling the view type changes the row to one that shows the count inside the album
        // label.
        tap(a.findViewById(R.id.ivViewtype));
        assertEquals("Trips (2 images)", text(row(a, 0, R.id.txtAlbum)));

        // A second launch must keep both the sort and the view type, and one more toggle brings
        // back the separate count field.
        MainActivity again = launch();
        assertEquals("By Size DESC", text(again.findViewById(R.id.tvSort)));
        assertEquals("Trips (2 images)", text(row(again, 0, R.id.txtAlbum)));
        tap(again.findViewById(R.id.ivViewtype));
        assertEquals("2 images", text(row(again, 0, R.id.txtCount)));
    }

    @Test
    public void albumMenuDetailDeleteAndPrivate() {
        MainActivity a = launch();
        row(a, 1, R.id.imgMore).performClick();
        Host.pickPopupItem(R.id.detail);
        String msg = text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        // The detail size is 1000 + 2000 = 3000 bytes, shown as "3.00 kB", so a kB here is 1000
        // bytes.
        assertEquals("Name: Trips\nPath: " + trips + "\nItems: 2\nSize: 3.00 kB", msg);

        row(a, 1, R.id.imgMore).performClick();
        Host.pickPopupItem(R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.findViewById(R.id.txtWarning)).startsWith("This will delete your 2 file"));
        tap(confirm.findViewById(R.id.txtDialogConfirm));
        toast("Delete successful");
        // Deleting the album empties the Trips folder on disk and drops the album from the list.
        assertEquals(0, trips.list().length);
        assertEquals("Camera:3", albums());

        // A long press on Camera offers "add to private". Afterwards no album is listed and every
        // file in Camera has a 30-character letters-and-digits name. The "private" table must hold
        // one row per photo, so 3.
        row(a, 0, R.id.llMain).performLongClick();
        Host.pickPopupItem(R.id.add_to_private);
        toast("Added to private");
        assertEquals("", albums());
        for (String name : camera.list()) {
            assertTrue(name, name.matches("[A-Za-z0-9]{30}"));
        }
        superDBHelper db = new superDBHelper(a);
        assertEquals(3, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "private"));
        db.close();
    }

    @Test
    public void newFolderRefusesAnExistingNameAndFillsANewOne() {
        MainActivity a = launch();
        // A press held on row 1 must not open Trips; the grid still shows Camera's order, a c b.
        Host.hold(row(a, 1, R.id.llMain), 5, 5);
        assertEquals("the long press opens no album", "a.jpg c.jpg b.jpg", names());
        Host.pickPopupItem(R.id.menu_newfolder);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtNewAlbum)).setText("DCIM");
        tap(d.findViewById(R.id.txtDialogConfirm));
        toast("Folder is Already Exist, Try New");
        ((EditText) d.findViewById(R.id.txtNewAlbum)).setText("Fresh");
        tap(d.findViewById(R.id.txtDialogConfirm));
        // The new name travels to the photo picker as the "folderName" extra.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("Fresh", intent.getStringExtra("folderName"));

        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        GridView grid = select.findViewById(R.id.gvPhotos);
        grid.performItemClick(null, 0, 0); // newest first: y x a c b
        // Positions 0 and 3 in y x a c b are y.jpg and c.jpg.
        grid.performItemClick(null, 3, 3);
        tap(select.findViewById(R.id.tvDone));
        // Both picks end up in Fresh while Camera and Trips keep their counts, so the picked
        // photos are copied, not moved. The picker finishes itself afterwards.
        assertEquals(2, new File(root, "Fresh").list().length);
        assertTrue(new File(root, "Fresh/y.jpg").exists() && new File(root, "Fresh/c.jpg").exists());
        assertTrue(select.isFinishing());
        assertEquals("Camera:3 Fresh:2 Trips:2", albums());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.gvAlbum)).getAdapter().getItemCount());
    }

    @Test
    public void albumGridSortsAndOpensTheViewer() {
        MainActivity a = launch();
        // Each option must give its order. By name: a b c. By size: c (100), a (200), b (300). By
        // date: b (day 1), c (day 2), a (day 3). The descending options reverse these.
        int[] options = {R.id.option_name_asc, R.id.option_name_dsc, R.id.option_size_asc, R.id.option_size_dsc,
                R.id.option_date_asc, R.id.option_date_dsc};
        String[] orders = {"a.jpg b.jpg c.jpg", "c.jpg b.jpg a.jpg", "c.jpg a.jpg b.jpg", "b.jpg a.jpg c.jpg",
                "b.jpg c.jpg a.jpg", "a.jpg c.jpg b.jpg"};
        for (int i = 0; i < options.length; i++) {
            a.findViewById(options[i]).performClick();
            assertEquals(orders[i], names());
        }
        // The options menu's size-ascending item gives the same order as the size-ascending
        // button.
        shadowOf(a).clickMenuItem(R.id.size_ASC);
        assertEquals("c.jpg a.jpg b.jpg", names());

        ((GridView) a.findViewById(R.id.gvAlbumItem)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        superShowImageActivity viewer = Robolectric.buildActivity(superShowImageActivity.class, intent).setup().get();
        TextView fav = viewer.findViewById(R.id.tvFavourite);
        assertEquals("a.jpg", text(viewer.findViewById(R.id.tvName)));
        ((ViewPager) viewer.findViewById(R.id.viewPagerImage)).setCurrentItem(2);
        assertEquals("b.jpg", text(viewer.findViewById(R.id.tvName)));
        // A first tap stores b.jpg as a favourite and relabels the button; a second tap removes it
        // again.
        fav.performClick();
        superDBHelper db = new superDBHelper(viewer);
        assertEquals("b.jpg", db.getFavourites().get(0).getMediaName());
        assertEquals("Remove from favourites", text(fav));
        fav.performClick();
        assertEquals(0, db.getFavourites().size());
        db.close();

        // With the "recent" type the viewer starts at y.jpg, the newest photo in any album.
        Intent recent = new Intent(a, superShowImageActivity.class).putExtra("image_type", "recent");
        viewer = Robolectric.buildActivity(superShowImageActivity.class, recent).setup().get();
        assertEquals("y.jpg", text(viewer.findViewById(R.id.tvName)));
    }

    @Test
    public void selectionSelectsAllSharesMovesAndCopies() {
        MainActivity a = launch();
        GridView grid = a.findViewById(R.id.gvAlbumItem);
        grid.setItemChecked(0, true);
        // Select-all on one checked item checks all three; a second press clears every check.
        action(R.id.menu_select);
        assertEquals("3 Selected", superAlbumItemFragment.dActionMode.getTitle().toString());
        action(R.id.menu_select);
        assertEquals(0, grid.getCheckedItemCount());

        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        action(R.id.menu_share);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        String uri = "content://com.talvevex.hdgallery.gallery2020.provider/external_files/DCIM/Camera/";
        // Positions 0 and 2 in a c b are a.jpg and b.jpg. They are shared as content URIs through
        // the app's provider, under the external_files path rooted at storage.
        assertEquals("[" + uri + "a.jpg, " + uri + "b.jpg]", String.valueOf(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));

        grid.setItemChecked(1, true);
        action(R.id.menu_move);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder)).performItemClick(null, 1, 1);
        Host.settle(500);
        toast("Move successful");
        assertTrue(!new File(camera, "c.jpg").exists() && new File(trips, "c.jpg").exists());
        assertEquals("a.jpg b.jpg", names());

        grid.setItemChecked(0, true);
        action(R.id.menu_copy);
        // Create New with an empty name sets an error on the field. With "Best" it copies a.jpg to
        // Gallery/Best and leaves the original in place.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew));
        Dialog create = ShadowDialog.getLatestDialog();
        tap(create.findViewById(R.id.txtDialogConfirm));
        EditText name = create.findViewById(R.id.txtNewAlbum);
        assertEquals("Album name can not be empty!", name.getError().toString());
        name.setText("Best");
        tap(create.findViewById(R.id.txtDialogConfirm));
        toast("Copy successful");
        assertTrue(new File(root, "Gallery/Best/a.jpg").exists() && new File(camera, "a.jpg").exists());

        // a copy into its own album leaves the file whole; back to Recent reloads every album
        grid.setItemChecked(0, true);
        action(R.id.menu_copy);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder)).performItemClick(null, 0, 0);
        Host.settle(500);
        assertEquals(200, new File(camera, "a.jpg").length());
        // back to Recent reloads every album in the background; when it ends, Recent and the counters follow it
        PausedExecutorService reload = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(reload);
        a.onBackPressed();
        Host.settle(500);
        reload.runAll();
        Host.settle(3000);
        // Best has a; Camera has a and b; Trips has x, y and c. That is six photos in all.
        assertEquals("Best:1 Camera:2 Trips:3", albums());
        RecyclerView.Adapter<?> recent = ((RecyclerView) a.findViewById(R.id.rvTimeline)).getAdapter();
        // Timeline rows of view type 1 are counted, and there must be six of them, matching the
        // photo counter.
        assertEquals(6, IntStream.range(0, recent.getItemCount()).filter(i -> recent.getItemViewType(i) == 1).count());
        assertEquals("6", text(a.findViewById(R.id.photosNumber)));
    }

    /** Drawn at 360dp, Move To and its Create New show each album name and button whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void moveToAndCreateNewShowNamesAndButtonsWhole() {
        MainActivity a = launch();
        ((GridView) a.findViewById(R.id.gvAlbumItem)).setItemChecked(0, true);
        action(R.id.menu_move);
        GridView folders = ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            whole(folders.getChildAt(i).findViewById(R.id.txtAlbum));
        }
        whole(ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew));
        whole(ShadowDialog.getLatestDialog().findViewById(R.id.tvCopyCancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew));
        whole(ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm));
    }

    private static void whole(TextView t) {
        // Needed width is the measured text plus total left and right padding, with the text width
        // cut down to whole pixels before the padding is added.
        int needed = (int) t.getPaint().measureText(text(t)) + t.getTotalPaddingLeft() + t.getTotalPaddingRight();
        assertTrue(text(t) + ": " + t.getWidth() + " of " + needed + " px", t.getWidth() >= needed);
    }

    /** Make private and delete refetch the photos and albums: each must come back once, not doubled. */
    @Test
    public void selectionMakesPrivateAndDeletesAndAlbumsComeBackOnce() {
        MainActivity a = launch();
        GridView grid = a.findViewById(R.id.gvAlbumItem);
        grid.setItemChecked(0, true);
        action(R.id.menu_private);
        toast("Added to private");
        // Making a.jpg private removes it by name, yet Camera still holds three files because the
        // private copy stays there under another name. Camera now counts 2, and the photo list
        // holds 2 + 2 = 4.
        assertFalse(new File(camera, "a.jpg").exists());
        assertEquals(3, camera.list().length);
        assertEquals("Camera:2 Trips:2", albums());
        assertEquals(4, superConstants.PHOTO_ARRAY_LIST.size());

        grid.setItemChecked(0, true);
        action(R.id.menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // After a.jpg left, position 0 is c.jpg, and the confirm dialog counts the single checked
        // file.
        assertEquals("Are you sure to delete 1 files?", text(confirm.findViewById(R.id.txtWarning)));
        tap(confirm.findViewById(R.id.txtDialogConfirm));
        toast("Delete successful");
        assertFalse(new File(camera, "c.jpg").exists());
        assertEquals("Camera:1 Trips:2", albums());
        // Camera drops to 1 and the photo list to 3, and the album row reads "1 images".
        assertEquals(3, superConstants.PHOTO_ARRAY_LIST.size());
        assertEquals("1 images", text(row(a, 0, R.id.txtCount)));
        // Recent, shown again, holds the three photos left under their days
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).select();
        Host.settle(2500);
        // The three photos left, b, x and y, sit on days 1, 4 and 5. Each gets its own header, so
        // 3 headers plus 3 photos make 6 rows.
        assertEquals(3 + 3, ((RecyclerView) a.findViewById(R.id.rvTimeline)).getAdapter().getItemCount());
        assertEquals("3", text(a.findViewById(R.id.photosNumber)));
    }
}
