/*
 * Exercises the Videos tab of MainActivity: the album list, the open album's grid and sort
 * options, the selection actions (share, copy, move, private, delete), the album popup actions and
 * the player. setUp clears the static action mode, boots storage and writes Movies (b.mp4, c.3gp,
 * a.mp4) and Clips (d.mp4). Each test calls launch() and then reads the result through
 * superConstants.VIDEO_LIST, the grid and the files on disk. Background tasks run inline unless a
 * test installs a paused executor to see the state before results reach the main thread.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.superactivity.*;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.vplayer.ActivityPlayer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

/** The Videos page (tab 2): video albums, an album's grid and its actions, the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File storage, movies;
    MainActivity activity;
    RecyclerView albums;
    Fragment videos;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread as soon as they are executed. Tests that need the
        // in-between state replace this with a PausedExecutorService.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // dActionModeVideo is static and would carry over from an earlier test; the selection
        // tests assert on it, including that it returns to null.
        superVideoItemFragment.dActionModeVideo = null;
        storage = Host.boot(tmp.newFolder("storage"), true);
        movies = new File(storage, "Movies");
        // Sizes of 300, 100 and 200 bytes and last arguments of 3,000,000, 2,000,000 and 1,000,000
        // make the name, size and date orders all differ, so each sort can be told apart.
        Host.file(movies, "b.mp4", new byte[300], 3_000_000L);
        Host.file(movies, "c.3gp", new byte[100], 2_000_000L);
        Host.file(movies, "a.mp4", new byte[200], 1_000_000L);
        Host.file(new File(storage, "Clips"), "d.mp4", new byte[50], 500_000L);
    }

    void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        Host.settle(500);
        albums = activity.findViewById(R.id.gvVideoAlbum);
        // Fragment 2 in the activity's manager is the Videos page. The open album's grid is a
        // child fragment of it, which page() reads.
        videos = activity.getSupportFragmentManager().getFragments().get(2);
    }

    View row(int i) {
        return albums.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** The open album's grid (superVideoFolderFragment is page 2). */
    superVideoItemFragment page() {
        // Returns null when no album is open, which the empty-storage test relies on.
        return (superVideoItemFragment) videos.getChildFragmentManager().findFragmentById(R.id.child_fragment_container_video);
    }

    GridView grid() {
        return page().dGvAlbumItem;
    }

    /** The open album's videos in grid order. */
    static String shown() {
        return superConstants.VIDEO_LIST.stream().map(m -> m.getMediaName()).collect(Collectors.joining(","));
    }

    /** The folder's files, sorted; a private copy (a random 30-letter name) shows as "private". */
    String files(String dir) {
        // list() gives null for a folder that does not exist, so only existing folders can be
        // read. An empty folder gives the empty string.
        return Arrays.stream(new File(storage, dir).list()).map(n -> n.length() == 30 ? "private" : n)
                .sorted().collect(Collectors.joining(","));
    }

    static void click(View v) {
        v.performClick();
        Host.settle(500);
    }

    /** A finger held on the grid's item until the long press starts the selection. */
    void longPress(int i) {
        // The press lands 5 px inside the item's top-left corner, in the grid's coordinates.
        Host.hold(grid(), grid().getChildAt(i).getLeft() + 5, grid().getChildAt(i).getTop() + 5);
    }

    void tapItem(int i) {
        grid().performItemClick(grid().getChildAt(i), i, i);
        Host.settle(500);
    }

    static void action(int id) {
        superVideoItemFragment.dActionModeVideo.getMenu().performIdentifierAction(id, 0);
        Host.settle(500);
    }

    long privateRows() {
        // try-with-resources closes the helper after counting the rows of its private table.
        try (superDBHelper db = new superDBHelper(activity)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "private");
        }
    }

    @Test
    public void albumListAndTapOnAnotherAlbum() {
        launch();
        // Two albums: Movies with its three files, then Clips.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Movies 3 videos", text(row(0), R.id.txtAlbum) + " " + text(row(0), R.id.txtCount));
        assertEquals("Clips", text(row(1), R.id.txtAlbum));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoVideo).getVisibility());
        // The open album first lists its videos in descending order of the last Host.file
        // argument: b (3,000,000), c (2,000,000), a (1,000,000).
        assertEquals("b.mp4,c.3gp,a.mp4", shown());
        assertEquals("a cell is as tall as a photo cell (110dp)", 110, grid().getChildAt(0).getHeight());

        // Tapping the other row switches the grid to Clips and shows txtAlbum2 on that row.
        click(row(1));
        assertEquals(1, grid().getChildCount());
        assertEquals("d.mp4", shown());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.txtAlbum2).getVisibility());
    }

    @Test
    public void noVideosSaysSo() {
        for (String n : new String[]{"Clips/d.mp4", "Movies/a.mp4", "Movies/b.mp4", "Movies/c.3gp"}) {
            // With every video removed no album is open, so page() finds no child fragment.
            new File(storage, n).delete();
        }
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoVideo).getVisibility());
        assertNull(page());
    }

    @Test
    public void albumMenuDetailAndDelete() {
        launch();
        click(row(0).findViewById(R.id.imgMore));
        Host.pickPopupItem(R.id.detail);
        String detail = shadowOf((AlertDialog) dialog()).getMessage().toString();
        // 600 B is the total size of the Movies files: 300 + 200 + 100.
        assertTrue(detail, detail.contains("Name: Movies") && detail.contains("Items: 3") && detail.contains("600 B"));

        click(row(0).findViewById(R.id.imgMore));
        Host.pickPopupItem(R.id.delete);
        assertEquals("Are you sure to delete 3 files?", dialogText(R.id.txtWarning));
        click(dialog().findViewById(R.id.txtDialogConfirm));
        assertEquals("Delete successful", toast());
        // The folder still exists but is empty, and its album leaves the list.
        assertEquals("", files("Movies"));
        assertEquals(1, albums.getAdapter().getItemCount());
        assertEquals("Clips", text(row(0), R.id.txtAlbum));
    }

    @Test
    public void albumMenuAddToPrivate() {
        launch();
        click(row(0).findViewById(R.id.imgMore));
        // The paused executor is installed after the popup opens, so only the add-to-private work
        // is held; runAll then runs it off the looper.
        PausedExecutorService worker = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(worker);
        Host.pickPopupItem(R.id.add_to_private);
        worker.runAll();
        // Until the looper delivers the task's result, VideoList still holds both albums.
        assertEquals("the shown albums change on the main thread only", 2, superConstants.VideoList.size());
        Host.settle(500);
        assertEquals("Added to private", toast());
        // Each Movies file is replaced by a private copy with a 30-letter name, and each copy gets
        // one row in the private table.
        assertEquals("private,private,private", files("Movies"));
        assertEquals(3, privateRows());
        assertEquals(1, albums.getAdapter().getItemCount());
    }

    @Test
    public void longPressNewFolder() {
        launch();
        // Long-pressing Clips opens its popup but leaves the Movies grid in place.
        Host.hold(row(1), 5, 5);
        assertEquals("the long press opens no album", "b.mp4,c.3gp,a.mp4", shown());
        Host.pickPopupItem(R.id.menu_newfolder);
        Dialog d = dialog();
        EditText name = d.findViewById(R.id.txtNewAlbum);
        name.setText("Clips");
        click(d.findViewById(R.id.txtDialogConfirm));
        // An existing album name is refused with a toast and the dialog stays open, so the same
        // EditText is reused.
        assertEquals("Folder is Already Exist, Try New", toast());

        name.setText("Trips");
        click(d.findViewById(R.id.txtDialogConfirm));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), started.getComponent().getClassName());
        // A new name starts PhotoSelectActivity with the name as folderName and closes the dialog.
        assertEquals("Trips", started.getStringExtra("folderName"));
        assertFalse(d.isShowing());
    }

    @Test
    public void sortByOptionsAndOptionsMenu() {
        launch();
        View root = page().getView();
        // Each sort option reorders VIDEO_LIST: name ascending gives a, b, c; size descending
        // gives b (300), a (200), c (100); date ascending gives a, c, b.
        click(root.findViewById(R.id.option_name_asc));
        assertEquals("a.mp4,b.mp4,c.3gp", shown());
        click(root.findViewById(R.id.option_size_dsc));
        assertEquals("b.mp4,a.mp4,c.3gp", shown());
        click(root.findViewById(R.id.option_date_asc));
        assertEquals("a.mp4,c.3gp,b.mp4", shown());

        // The toolbar's menu, which the Folder page's album grid fills with the same items too.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu's name_DESC sorts the same list, giving c, b, a.
        menu.performIdentifierAction(R.id.name_DESC, 0);
        assertEquals("c.3gp,b.mp4,a.mp4", shown());
    }

    @Test
    public void tapPlaysTheVideo() {
        launch();
        // In the default order b, c, a, position 1 is c.3gp, whose absolute path goes in the
        // medium extra.
        tapItem(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String path = new File(movies, "c.3gp").getAbsolutePath();
        assertEquals(path, intent.getStringExtra("medium"));

        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(path, video.getVideoPath());
        // The player hands that path to its VideoView and starts it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void pinchHintOnFirstThreeVisits() {
        launch();
        // Visit 1 is the launch on Movies; visits 2 to 4 tap rows 0, 1 and 0. The hint is gone on
        // visit 4 even though that is only the third time Movies is opened, so the count covers
        // album opens across all albums.
        for (int visit = 1; visit <= 4; visit++) {
            if (visit > 1) {
                click(row(visit % 2));
            }
            int hint = page().getView().findViewById(R.id.ivPinch).getVisibility();
            assertEquals("visit " + visit, visit <= 3 ? View.VISIBLE : View.GONE, hint);
        }
    }

    @Test
    public void selectAllNoneAndShare() {
        launch();
        longPress(0);
        assertEquals("1 Selected", superVideoItemFragment.dActionModeVideo.getTitle());
        // menu_select checks every item when not all are checked, taking the title from 1 to 3.
        action(R.id.menu_select);
        assertEquals("3 Selected", superVideoItemFragment.dActionModeVideo.getTitle());
        // Unchecking the last item ends the selection (the grid's modal choice mode does that).
        action(R.id.menu_select);
        // Pressed again, menu_select unchecks every item, and the fragment clears
        // dActionModeVideo.
        assertEquals(0, grid().getCheckedItemCount());
        assertNull(superVideoItemFragment.dActionModeVideo);

        longPress(0);
        tapItem(2);
        action(R.id.menu_share);
        // Share starts a chooser. The SEND_MULTIPLE intent inside it carries one stream per
        // selected video, here b.mp4 and a.mp4 at positions 0 and 2.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void copyToAlbumAndMoveToNewAlbum() {
        launch();
        // Position 0 is b.mp4.
        longPress(0);
        action(R.id.menu_copy);
        assertEquals("Copy To", dialogText(R.id.tvCopyTitle));
        ((GridView) dialog().findViewById(R.id.lvFolder)).performItemClick(null, 1, 1);
        Host.settle(500);
        // Item 1 of the folder list is Clips, as the file check shows; copying leaves Movies
        // unchanged.
        assertEquals("Copy successful", toast());
        assertEquals("b.mp4,d.mp4", files("Clips"));
        assertEquals("a.mp4,b.mp4,c.3gp", files("Movies"));

        // The order is still b, c, a, so position 2 is a.mp4, the file later found in Trip.
        longPress(2);
        action(R.id.menu_move);
        assertEquals("Move To", dialogText(R.id.tvCopyTitle));
        click(dialog().findViewById(R.id.tvCreateNew));
        Dialog create = dialog();
        // Confirming with no name sets an error on the field and keeps the dialog open; the same
        // dialog is then used with Trip.
        click(create.findViewById(R.id.txtDialogConfirm));
        EditText name = create.findViewById(R.id.txtNewAlbum);
        assertEquals("Album name can not be empty!", name.getError().toString());
        name.setText("Trip");
        click(create.findViewById(R.id.txtDialogConfirm));
        assertEquals("Move successful", toast());
        // The new album is made under superConstants.EXTERNAL_DIRECTORY, and the moved file leaves
        // both the Movies folder and the grid.
        assertEquals("a.mp4", files(superConstants.EXTERNAL_DIRECTORY + "/Trip"));
        assertEquals("b.mp4,c.3gp", files("Movies"));
        assertEquals("b.mp4,c.3gp", shown());
        // back to Recent reloads every video album in the background; when it ends, the counters follow it
        PausedExecutorService reload = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(reload);
        // The reload is held on a paused executor, so the back press and its settling happen
        // before the reload runs.
        activity.onBackPressed();
        Host.settle(500);
        reload.runAll();
        Host.settle(3000);
        // The expected counts are Clips with d and the copy of b, Movies with b and c, and Trip
        // with a. videoNumber is their sum, 2 + 2 + 1 = 5.
        assertEquals("Clips:2 Movies:2 Trip:1", superConstants.VideoList.stream()
                .map(a -> a.getMediaBucketName() + ":" + a.getCount()).sorted().collect(Collectors.joining(" ")));
        assertEquals("5", text(activity.getWindow().getDecorView(), R.id.videoNumber));
    }

    @Test
    public void makePrivateAndDelete() {
        launch();
        // Position 1 in b, c, a is c.3gp.
        longPress(1);
        action(R.id.menu_private);
        assertEquals("Added to private", toast());
        assertEquals("b.mp4,a.mp4", shown());
        // c.3gp becomes a private copy with a 30-letter name in the same folder, plus one row in
        // the private table.
        assertEquals("a.mp4,b.mp4,private", files("Movies"));
        assertEquals(1, privateRows());

        longPress(0);
        // Selects b and a, the two videos left.
        tapItem(1);
        action(R.id.menu_delete);
        assertEquals("Are you sure to delete 2 files?", dialogText(R.id.txtWarning));
        click(dialog().findViewById(R.id.txtDialogConfirm));
        assertEquals("Delete successful", toast());
        assertEquals("private", files("Movies"));
        assertEquals("", shown());
        // Movies now holds only its private copy, so its album leaves the list and Clips is the
        // only row.
        assertEquals("the album has no videos left", 1, albums.getAdapter().getItemCount());
    }
}
