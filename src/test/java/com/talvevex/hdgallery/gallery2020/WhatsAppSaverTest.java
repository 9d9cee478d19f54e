/*
 * Tests the status saver, reached from MainActivity's whtsapp_status button or its drawer item.
 * setUp creates the WhatsApp statuses folder and names Gallery/WDownload as the saved folder,
 * which tests fill or block. Each test opens MainActivity, follows its intent into
 * WhatsAppSaverActivity and compares each tab's grid with the static lists
 * WPhotoFragment.photoList, WVideoFragment.videoList and WCreationFragment.creationList. marks()
 * renders all three tabs as one string of name-to-mark maps, so one assertion checks a save on
 * both the source tab and the Saved tab.
 */
package com.talvevex.hdgallery.gallery2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.WhatsAppSaverActivity;
import com.talvevex.hdgallery.gallery2020.superfragment.WCreationFragment;
import com.talvevex.hdgallery.gallery2020.superfragment.WPhotoFragment;
import com.talvevex.hdgallery.gallery2020.superfragment.WVideoFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.WhatsappModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeMap;

/** The status saver, opened from MainActivity as the user does. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppSaverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File statuses;
    File saved;

    @Before
    public void setUp() throws Exception {
        File storage = Host.boot(tmp.newFolder("storage"), true);
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        // The saved folder is not created here; tests write into it or block it.
        saved = new File(storage, "Gallery/WDownload");
        // The statuses folder always exists at start, so a test with no status files still has an
        // empty folder to read.
        statuses.mkdirs();
        // MainActivity's album tab needs one photo on the device (superAlbumAdapter reads item 0).
        Host.file(new File(storage, "DCIM"), "x.jpg", new byte[]{9}, 500);
    }

    private MainActivity main() {
        // Settled once so the home screen is ready before a test clicks anything.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000);
        return main;
    }

    /** Starts the intent that MainActivity sent, checking it is for the saver screen. */
    private static ActivityController<WhatsAppSaverActivity> follow(MainActivity main) {
        // This consumes the next started intent, so each call must follow its own click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsAppSaverActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WhatsAppSaverActivity> c = Robolectric.buildActivity(WhatsAppSaverActivity.class, intent).setup();
        Host.settle(500);
        return c;
    }

    private static Fragment page(WhatsAppSaverActivity a, Class<?> type) {
        // Pages are found by type rather than by position in the manager.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // A missing page fails the test with the page's class name.
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** The page's grid as shown: file name to the item's save mark ("Save"/"Saved", "-" when none). */
    private static TreeMap<String, String> shown(WhatsAppSaverActivity a, Class<?> type, ArrayList<WhatsappModel> list) {
        View root = page(a, type).getView();
        RecyclerView rv = root.findViewById(R.id.recycleWhatsapp);
        TreeMap<String, String> map = new TreeMap<>();
        // A hidden recycler gives an empty map, printed as {}, which is how empty tabs appear in
        // marks().
        if (rv.getVisibility() != View.VISIBLE) {
            return map;
        }
        // The adapter must hold exactly as many items as the static list. Rows are then read in
        // list order, and the TreeMap sorts them by file name so the result does not depend on
        // grid order.
        assertEquals(list.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < list.size(); i++) {
            TextView mark = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvSave);
            // Saved-tab items have no tvSave view, so they show as "-".
            map.put(new File(list.get(i).getPath()).getName(), mark == null ? "-" : mark.getText().toString());
        }
        return map;
    }

    private static String marks(WhatsAppSaverActivity a) {
        // Photos, Videos and Saved, in that order, separated by spaces.
        return shown(a, WPhotoFragment.class, WPhotoFragment.photoList) + " "
                + shown(a, WVideoFragment.class, WVideoFragment.videoList) + " "
                + shown(a, WCreationFragment.class, WCreationFragment.creationList);
    }

    @Test
    public void tabsListStatusesAndSaveCopiesIntoSavedTab() throws Exception {
        Host.file(statuses, "a.jpg", new byte[]{1}, 1000);
        byte[] b = {2, 3};
        Host.file(statuses, "b.png", b, 2000);
        Host.file(statuses, "c.mp4", new byte[]{4}, 3000);
        // d.txt appears on no tab.
        Host.file(statuses, "d.txt", new byte[]{5}, 4000);
        // Because a.jpg is already in the saved folder, the Photos tab marks it Saved and the
        // Saved tab lists it.
        Host.file(saved, "a.jpg", new byte[]{1}, 1000);

        MainActivity main = main();
        main.findViewById(R.id.whtsapp_status).performClick();
        Host.settle(600);
        ActivityController<WhatsAppSaverActivity> c = follow(main);
        WhatsAppSaverActivity a = c.get();

        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("Photos Videos Saved", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText());
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        // Photos shows a.jpg and b.png, Videos shows c.mp4 and Saved shows the earlier a.jpg; the
        // pager starts on Photos.
        assertEquals("{a.jpg=Saved, b.png=Save} {c.mp4=Save} {a.jpg=-}", marks(a));

        RecyclerView photos = page(a, WPhotoFragment.class).getView().findViewById(R.id.recycleWhatsapp);
        // The test checks photoList order instead of assuming it, to find b.png's row.
        int bAt = WPhotoFragment.photoList.get(0).getPath().endsWith("b.png") ? 0 : 1;
        photos.findViewHolderForAdapterPosition(bAt).itemView.findViewById(R.id.tvSave).performClick();
        Host.settle(500);

        // Saving copies b.png's bytes unchanged into the saved folder, marks it Saved and adds it
        // to the Saved tab.
        assertArrayEquals(b, Files.readAllBytes(new File(saved, "b.png").toPath()));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("{a.jpg=Saved, b.png=Saved} {c.mp4=Save} {a.jpg=-, b.png=-}", marks(a));

        // Back on the screen the tabs reload, the saved list still first.
        c.pause().stop().restart().start().resume();
        Host.settle(500);
        assertEquals("{a.jpg=Saved, b.png=Saved} {c.mp4=Save} {a.jpg=-, b.png=-}", marks(a));
    }

    @Test
    public void saveWithNothingSavedShowsOnSavedTabWhenSelected() throws Exception {
        Host.file(statuses, "st_four.png", new byte[]{4}, 1000);
        MainActivity main = main();
        main.findViewById(R.id.whtsapp_status).performClick();
        Host.settle(600);
        WhatsAppSaverActivity a = follow(main).get();
        assertEquals("{st_four.png=Save} {} {}", marks(a));
        RecyclerView photos = page(a, WPhotoFragment.class).getView().findViewById(R.id.recycleWhatsapp);
        // The tap is not settled before switching to tab 2, so selecting Saved must still show the
        // new file.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSave).performClick();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(2).select();
        Host.settle(500);

        // rlNoMedia is hidden once the Saved tab has an item.
        assertEquals(View.GONE, page(a, WCreationFragment.class).getView().findViewById(R.id.rlNoMedia).getVisibility());
        assertEquals("{st_four.png=Saved} {} {st_four.png=-}", marks(a));
    }

    @Test
    public void emptyFoldersShowNoMediaOnEachTab() {
        MainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer item leads to the same screen as the button.
        nav.getMenu().performIdentifierAction(R.id.nav_whatsapp, 0);
        WhatsAppSaverActivity a = follow(main).get();

        for (Class<?> type : new Class<?>[]{WPhotoFragment.class, WVideoFragment.class, WCreationFragment.class}) {
            View root = page(a, type).getView();
            assertEquals(type.getSimpleName(), View.VISIBLE, root.findViewById(R.id.rlNoMedia).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.recycleWhatsapp).getVisibility());
        }
    }

    @Test
    public void saveThatCannotBeWrittenLeavesStatusUnsaved() throws Exception {
        Host.file(statuses, "b.png", new byte[]{2}, 2000);
        // A file where the app's folder should be: WDownload cannot be made.
        Host.file(saved.getParentFile().getParentFile(), "Gallery", new byte[]{0}, 1000);

        MainActivity main = main();
        main.findViewById(R.id.whtsapp_status).performClick();
        Host.settle(600);
        WhatsAppSaverActivity a = follow(main).get();
        RecyclerView photos = page(a, WPhotoFragment.class).getView().findViewById(R.id.recycleWhatsapp);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSave).performClick();
        Host.settle(500);

        // A failed save shows an error toast, leaves isSaved false and adds nothing to
        // creationList, so every grid is unchanged.
        assertEquals("Could not save", ShadowToast.getTextOfLatestToast());
        assertFalse(WPhotoFragment.photoList.get(0).isSaved());
        assertTrue(WCreationFragment.creationList.isEmpty());
        assertEquals("{b.png=Save} {} {}", marks(a));
    }
}
