/*
 * Runs the gallery's main screen: a three-page pager of recent photos, photo folders and video
 * folders driven by tabs, a navigation drawer, and toolbar and row buttons that each check storage
 * and location permissions before opening another screen. onCreate wires every view but builds the
 * pager only when checkPermissions finds all four permissions already held. Otherwise the system
 * dialog that checkPermissions raises comes back through onRequestPermissionsResult, which builds
 * the pager then. The album lists in superConstants feed runCounter and the drawer header counts
 * that onResume refreshes. Back from pages 1 and 2 returns to page 0, and back from page 0 opens a
 * rating dialog instead of finishing.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvevex.hdgallery.gallery2020.ApplicationClass;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.similarimage.superFunctions;
import com.talvevex.hdgallery.gallery2020.similarimage.superScanningActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superpinlock.superSetLockSuperPinActivity;
import com.talvevex.hdgallery.gallery2020.superfragment.LockableViewPager;
import com.talvevex.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.talvevex.hdgallery.gallery2020.superfragment.superTimeLineFragment;
import com.talvevex.hdgallery.gallery2020.superfragment.superVideoFolderFragment;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;
import com.bumptech.glide.Glide;
import com.daasuu.cat.CountAnimationTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ornach.bitpermission.BitPermission;
import com.ornach.bitpermission.PermissionListener;
import com.sardari.anim_utils.AnimUtils;
import com.sardari.anim_utils.Techniques;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Back presses never finish this activity directly: leaving happens through the rating dialog's
 * exit button, which sends the user to the home screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The pager has swiping turned off in onCreate, so pages change only through the tab listener
     * and onBackPressed.
     */
    private LockableViewPager viewPager;
    private TabLayout tab_layout;
    FloatingActionButton dFabCamera;
    /**
     * Static, so the toolbar of the most recently created instance is reachable without a
     * reference to the activity.
     */
    public static Toolbar dToolbar;
    public DrawerLayout drawer;
    ImageView remove_duplicate, whtsapp_status, lock, loaction,favrouite;
    private NavigationView navigationView;
    private LinearLayout dataManager, buttonManager;
    public Activity dActivity = this;
    /**
     * Counters on the Recent page, animated from zero by runCounter.
     */
    private CountAnimationTextView folderNumber, photosNumber, videoNumber;

    /**
     * The pager's three pages, created anew by either setupViewPager overload. They stay null if
     * the pager was never built.
     */
    superTimeLineFragment galleryFragmet;
    superAlbumFragment imageAlbumFragment;
    superVideoFolderFragment videoAlbumFragment;

    /**
     * Shared by every instance. saveRecentPref formats and reparses through this pattern, which
     * has no milliseconds, so the stored time is truncated to whole seconds.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
    /**
     * Static copy of the "is_first_time" default preference, read in onCreate with true as the
     * fallback when the key is absent.
     */
    public static boolean isFirstTime = false;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Set to the timeline page by the no-argument setupViewPager.
     */
    Fragment active;
    FragmentManager fm;
    private View navHeader;
    TextView tvPhotos, tvVideosnav;

    ProgressDialog progressDialog;
    FrameLayout fmContainer;
    /**
     * Filled only by the no-argument setupViewPager. The pager attached in onCreate uses its own
     * local adapter instead.
     */
    ViewPagerAdapter viewPagerAdapter;

    /**
     * Shows the rating dialog. The image and the rate button both store "rate" = true in the
     * "israteus" preferences before opening the store page. The two cancel controls only dismiss
     * the dialog. Exit starts the launcher home intent, which puts the app in the background
     * without finishing this activity.
     */
    void rateusdialog() {
        SharedPreferences.Editor editor = getSharedPreferences("israteus", MODE_PRIVATE).edit();
        final Dialog dialog = new Dialog(MainActivity.this);
        View view = getLayoutInflater().inflate(R.layout.rateusdialog, null);
        dialog.setContentView(view);
        ImageView cancel = view.findViewById(R.id.cancel);
        ImageView img = view.findViewById(R.id.img);
        TextView exit = view.findViewById(R.id.exit);
        TextView cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView rateus = view.findViewById(R.id.rateus);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Written with apply() before the store opens, so the flag is saved even if no
                // store or browser can handle either intent.
                editor.putBoolean("rate", true).apply();
                try {
                    // The market: scheme needs an installed store app. When none handles it,
                    // ActivityNotFoundException switches to the web page for the same package id.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }
            }
        });
        rateus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                editor.putBoolean("rate", true).apply();
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent();
                // A MAIN intent in the HOME category opens the launcher and leaves this activity
                // on its task stack.
                i.setAction("android.intent.action.MAIN");
                i.addCategory("android.intent.category.HOME");
                startActivity(i);
            }
        });
        Glide.with(this).load("file:///android_asset/rateus.gif").into(img);
        // On Lollipop and later the dialog is created explicitly before show(); on older versions
        // show() creates it itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
    }
    /**
     * The same four permissions gate every feature button, the camera button and the pager build,
     * so a denied location permission blocks storage features too. Storage read comes first, which
     * is the answer onRequestPermissionsResult reads as grantResults[0].
     */
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    @Override
    public void onBackPressed() {
        // Any page other than the Recent page (index 0) counts as a nested view: back returns to
        // Recent instead of showing the dialog.
        if (viewPager.getCurrentItem() != 0) {
            // The open album grids reload every album after a move or copy (their onBackPressed):
            // the photo grid is one of this activity's fragments, the video grid a child of the
            // Videos page.
            for (Fragment f : fm.getFragments()) {
                // Walks every fragment this activity's manager holds, so each open photo grid gets
                // its onBackPressed before the page switches.
                if (f instanceof superAlbumItemFragment) ((superAlbumItemFragment) f).onBackPressed();
                // Checks each top-level fragment's child manager for something in the video
                // container. Whatever is found there is cast to superVideoItemFragment.
                Fragment videoGrid = f.getChildFragmentManager().findFragmentById(R.id.child_fragment_container_video);
                if (videoGrid != null) ((superVideoItemFragment) videoGrid).onBackPressed();
            }
            // Switching to page 0 directly does not fire the tab listener's visibility changes.
            // The tab strip follows the pager because setupWithViewPager links them.
            viewPager.setCurrentItem(0);
        }else{
            rateusdialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Ensures the app's external folder exists before any page or feature writes to it.
        superAppUtils.createDirectory(superConstants.EXTERNAL_DIRECTORY);

        dToolbar = findViewById(R.id.toolbar);
        // These two icons live inside the toolbar layout, so they are looked up from the toolbar
        // view rather than the activity.
        ImageView ivDuplicate = dToolbar.findViewById(R.id.ivDuplicate);
        ImageView ivPlace = dToolbar.findViewById(R.id.ivPlace);
        setSupportActionBar(dToolbar);

        // Kept in a field because onBackPressed and the no-argument setupViewPager both use the
        // activity's fragment manager.
        fm = getSupportFragmentManager();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        tab_layout = findViewById(R.id.tab_layout);
        dataManager = findViewById(R.id.dataManager);

        buttonManager = findViewById(R.id.buttonManager);
        folderNumber = findViewById(R.id.folderNumber);
        photosNumber = findViewById(R.id.photosNumber);
        videoNumber = findViewById(R.id.videoNumber);
        remove_duplicate = findViewById(R.id.remove_duplicate);
        whtsapp_status = findViewById(R.id.whtsapp_status);
        lock = findViewById(R.id.lock);
        loaction = findViewById(R.id.loaction);
        favrouite=findViewById(R.id.favrouite);

        // Each of the five feature buttons follows the same order. A click first requests the
        // shared permissions through BitPermission. Only on grant does the bounce animation play
        // on the tapped view, and the next screen opens when it ends. On denial a warning toast
        // appears and nothing opens.
        remove_duplicate.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                                .onEnd(new AnimUtils.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        // Clears the cancel flag, the memory-regained texts and
                                        // both duplicate totals in superFunctions, so the scanning
                                        // screen starts from zero instead of showing the previous
                                        // scan's results.
                                        superFunctions.setCancelFlag(MainActivity.this,false);
                                        superFunctions.setMemoryRegainedExact("");
                                        superFunctions.setMemoryRegainedSimilar("");
                                        superFunctions.setTotalDuplicatesExact(0);
                                        superFunctions.setTotalDuplicatesSimilar(0);
                                        Intent intent = new Intent(MainActivity.this, superScanningActivity.class);
                                        // NEW_TASK is set on this intent before it goes to
                                        // ApplicationClass.showad_foursfully, which receives the
                                        // launching activity and the intent to start.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ApplicationClass.showad_foursfully(MainActivity.this,intent);
                                    }
                                }).playOn(v);
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toasty.warning(MainActivity.this, "Storage permission is necessary").show();
                    }
                };
                BitPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setPermissions(permissions)
                        .build()
                        .request();
            }
        }));

        whtsapp_status.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                                .onEnd(new AnimUtils.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        ApplicationClass.showad_foursfully(MainActivity.this,new Intent(MainActivity.this, WhatsAppSaverActivity.class));
                                    }
                                }).playOn(v);
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toasty.warning(MainActivity.this, "Storage permission is necessary").show();
                    }
                };
                BitPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setPermissions(permissions)
                        .build()
                        .request();
            }
        }));

        lock.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                                .onEnd(new AnimUtils.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        // "OneTime" equal to "0" takes the first-use path: three
                                        // defaults are written (slideshow delay 2, 3 grid columns,
                                        // vibration "0") and the PIN setup screen opens. Any other
                                        // value opens the private screen directly.
                                        if (superSharedPref.getSharedPrefData(dActivity, "OneTime").equals("0")) {
                                            superSharedPref.setSharedPrefData(dActivity, "SlideTimeDelay", "2");
                                            superSharedPref.setSharedPrefData(dActivity, "GridColumn", "3");
                                            superSharedPref.setSharedPrefData(dActivity, "Vibrate", "0");
                                            ApplicationClass.showad_foursfully(MainActivity.this,new Intent(dActivity, superSetLockSuperPinActivity.class));
                                        } else {
                                            ApplicationClass.showad_foursfully(MainActivity.this,new Intent(MainActivity.this, superPrivateActivity.class));
                                        }

                                    }
                                }).playOn(v);
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toasty.warning(MainActivity.this, "Storage permission is necessary").show();
                    }
                };
                BitPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setPermissions(permissions)
                        .build()
                        .request();
            }
        }));
        loaction.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                                .onEnd(new AnimUtils.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        ApplicationClass.showad_foursfully(MainActivity.this,new Intent(dActivity, superPlaceActivity.class));
                                    }
                                }).playOn(v);
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toasty.warning(MainActivity.this, "Storage permission is necessary").show();
                    }
                };
                BitPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setPermissions(permissions)
                        .build()
                        .request();

            }
        }));

        favrouite.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                                .onEnd(new AnimUtils.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        ApplicationClass.showad_foursfully(MainActivity.this,new Intent(MainActivity.this, FavouriteActivity.class));
                                    }
                                }).playOn(v);
                    }
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toasty.warning(MainActivity.this, "Storage permission is necessary").show();
                    }
                };
                BitPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setPermissions(permissions)
                        .build()
                        .request();
            }
        }));
        // An offscreen limit of 3 exceeds the two neighbours any of the three pages can have, so
        // all pages stay created once visited.
        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setSwipeable(false);
        // When a permission is missing this call also raises the system request, and the pager is
        // then built from onRequestPermissionsResult instead.
        if (checkPermissions()) {
            setupViewPager(viewPager);
        }

        dFabCamera = findViewById(R.id.fabCamera);
        // The camera button asks checkPermissions, which may raise the permission dialog again.
        // Any exception, such as no app handling the still-image camera action, is caught and the
        // click does nothing.
        dFabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkPermissions()) {
                        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        startActivity(cameraIntent);
                    } else{
                        Toast.makeText(dActivity, "Please Grant Permission", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        // Unlike the row buttons, the toolbar icons animate first and check permissions afterwards
        // with checkPermissions. They start the next screen with plain startActivity rather than
        // the ApplicationClass helpers.
        ivPlace.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                        .onEnd(new AnimUtils.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                if (checkPermissions()) {
                                    startActivity(new Intent(dActivity, superPlaceActivity.class));
                                } else {
                                    Toast.makeText(dActivity, "Please Grant Permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).playOn(v);
            }
        });
        // Read each time onCreate runs. No code in this class writes "is_first_time".
        isFirstTime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_first_time", true);
        ivDuplicate.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                AnimUtils.with(Techniques.BounceIn).delay(0).duration(500)
                        .onEnd(new AnimUtils.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                if (checkPermissions()) {
                                    // Clears the same superFunctions scan state as the row's
                                    // duplicate button before the scan screen opens.
                                    superFunctions.setCancelFlag(MainActivity.this,false);
                                    superFunctions.setMemoryRegainedExact("");
                                    superFunctions.setMemoryRegainedSimilar("");
                                    superFunctions.setTotalDuplicatesExact(0);
                                    superFunctions.setTotalDuplicatesSimilar(0);

                                    Intent intent = new Intent(MainActivity.this, superScanningActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The custom animation bundle slides the scan screen in from
                                    // the right while this one slides out to the left.
                                    startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(MainActivity.this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                                } else {
                                    Toast.makeText(dActivity, "Please Grant Permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).playOn(v);
            }
        });
        // The drawer is wired and the first-run recent time is saved last, after every view lookup
        // has finished.
        setUpNavigationView();
        saveRecentPref();
    }

    /**
     * Totals the album lists in superConstants and animates the three counters from 0 over 2000
     * ms. For example, photo albums with counts 10 and 5 plus one video folder with count 3 show 3
     * folders, 15 photos and 3 videos. The lists must already be filled by the caller's loading,
     * since this only reads them.
     */
    public void runCounter() {
        int photoCount = 0;
        int videoCount = 0;
        int photoFolderSize = superConstants.superAlbumListNew.size();
        int videoFolderSize = superConstants.VideoList.size();
        Log.e("checkforvideofolder", "runCounter: "+videoFolderSize);
        // The folder figure is the number of photo albums plus the number of video folders, not a
        // count of distinct directories.
        int folderCount = photoFolderSize + videoFolderSize;
        for (int a = 0; a < photoFolderSize; a++) {
            photoCount += superConstants.superAlbumListNew.get(a).getCount();
        }
        for (int b = 0; b < videoFolderSize; b++) {
            videoCount += superConstants.VideoList.get(b).getCount();
        }
        Log.e("checkforvideofolder", "runCounter: "+videoCount);
        folderNumber.setAnimationDuration(2000).countAnimation(0, folderCount);
        photosNumber.setAnimationDuration(2000).countAnimation(0, photoCount);
        videoNumber.setAnimationDuration(2000).countAnimation(0, videoCount);
    }

    /**
     * The header's photo and video labels are cached in fields here so onResume can fill them. The
     * listener handles menu actions, and the toggle links the toolbar's menu icon to the drawer.
     */
    private void setUpNavigationView() {
        navHeader = navigationView.getHeaderView(0);
        tvPhotos = navHeader.findViewById(R.id.tvPhotos);
        tvVideosnav = navHeader.findViewById(R.id.tvVideos);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_rate:
                        String packageName = getPackageName();
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        // NO_HISTORY keeps the store screen off the back stack. NEW_DOCUMENT with
                        // MULTIPLE_TASK opens it as a separate task.
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException ignored) {
                            // Reached only when no app handles the market: link, and falls back to
                            // the store's web page for this package.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_share:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // The shared text ends in a store link built from this app's package name.
                        String shareText = "Install this Photo Gallery HD application.\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                        drawer.closeDrawers();
                        break;
                    // This case opens the developer page and leaves the drawer open.
                    case R.id.more_app:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sample+studio")));
                        break;
                    case R.id.nav_setting:
                        ApplicationClass.showad(MainActivity.this,new Intent(MainActivity.this, superSettingActivity.class));
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_whatsapp:
                        startActivity(new Intent(MainActivity.this, WhatsAppSaverActivity.class));
                        drawer.closeDrawers();
                        break;
                    case R.id.nav_private:
                        // The same first-use check as the lock button, but through
                        // ApplicationClass.showad and with no permission request first.
                        if (superSharedPref.getSharedPrefData(dActivity, "OneTime").equals("0")) {
                            superSharedPref.setSharedPrefData(dActivity, "SlideTimeDelay", "2");
                            superSharedPref.setSharedPrefData(dActivity, "GridColumn", "3");
                            superSharedPref.setSharedPrefData(dActivity, "Vibrate", "0");
                            ApplicationClass.showad(MainActivity.this,new Intent(dActivity, superSetLockSuperPinActivity.class));
                        } else {
                            ApplicationClass.showad(MainActivity.this,new Intent(MainActivity.this, superPrivateActivity.class));
                        }

                        drawer.closeDrawers();
                        break;
                    case R.id.nav_privacy_policy:
                        // Any failure opening the privacy-policy address is ignored. The early
                        // return skips the checked-state code below.
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getResources().getString(R.string.privacy_policy)));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_fav:
                        startActivity(new Intent(MainActivity.this, FavouriteActivity.class));
                        drawer.closeDrawers();
                        break;
                }
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);
                menuItem.setChecked(true);

                return true;
            }
        });
        // The two string resources are the accessibility descriptions for opening and closing the
        // drawer. The overrides only call through to the parent.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, dToolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        drawer.setDrawerListener(drawerToggle);
        // Aligns the toolbar icon with the drawer's current open or closed state, which the toggle
        // does not know until this call.
        drawerToggle.syncState();
    }

    /**
     * Returns true only when all four permissions are already granted. Otherwise it asks for just
     * the missing ones with request code 12 and returns false right away, before the user answers.
     * The answer then arrives in onRequestPermissionsResult. Any exception during the check counts
     * as granted.
     */
    public boolean checkPermissions() {
        try {
            ArrayList<String> permissionsNeeded = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                int result = ContextCompat.checkSelfPermission(this, permissions[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permissions[i]);
                }
            }
            if (!permissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 12);
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * Attaches a new adapter with three pages: timeline, photo albums and video folders, in that
     * order, so positions 0, 1 and 2 match the tab labels set below.
     */
    private void setupViewPager(ViewPager viewPager) {
        MainActivity.ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        galleryFragmet = new superTimeLineFragment();
        imageAlbumFragment = new superAlbumFragment();
        videoAlbumFragment = new superVideoFolderFragment();
        adapter.addFragment(galleryFragmet);
        adapter.addFragment(imageAlbumFragment);
        adapter.addFragment(videoAlbumFragment);
        viewPager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewPager);
        tab_layout.getTabAt(0).setText("Recent");
        tab_layout.getTabAt(1).setText("Folder");
        tab_layout.getTabAt(2).setText("Videos");
        // Pages are chosen by tab label, so changing "Recent" or "Folder" changes the result. Any
        // label other than those two selects page 2. Only the Recent page shows the button row and
        // data counters.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().equalsIgnoreCase("Recent")) {
                    viewPager.setCurrentItem(0);
                    buttonManager.setVisibility(View.VISIBLE);
                    dataManager.setVisibility(View.VISIBLE);
                } else if (tab.getText().toString().equalsIgnoreCase("Folder")) {
                    viewPager.setCurrentItem(1);
                    buttonManager.setVisibility(View.GONE);
                    dataManager.setVisibility(View.GONE);
                } else {
                    viewPager.setCurrentItem(2);
                    buttonManager.setVisibility(View.GONE);
                    dataManager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Builds fresh pages into the viewPagerAdapter field without setting that adapter on the
     * pager. It then pops the top back-stack entry at once and marks the timeline as active. Any
     * exception ends the method silently.
     */
    private void setupViewPager() {
        try {
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            galleryFragmet = new superTimeLineFragment();
            imageAlbumFragment = new superAlbumFragment();
            videoAlbumFragment = new superVideoFolderFragment();
            viewPagerAdapter.addFragment(galleryFragmet);
            viewPagerAdapter.addFragment(imageAlbumFragment);
            viewPagerAdapter.addFragment(videoAlbumFragment);
            fm.popBackStackImmediate();
            active = galleryFragmet;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Serves pages from a list in the order they were added. FragmentPagerAdapter calls getItem
     * only for positions whose fragment is not already in the manager.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position is an index into the list, so only 0 up to count minus one is valid.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

    }

    /**
     * Scans the running services the system reports (Integer.MAX_VALUE sets no limit) and returns
     * true if one has the fixed class name below.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.shreeinfotech.hdgallery.gallery2020.notification.RecentService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the current time, cut to whole seconds by the format and parse round trip, only on
     * the first run. For example, 12:30:45.678 is saved as 12:30:45.000. The "firstRecent" flag is
     * then set even if parsing failed, so later launches keep that first time.
     */
    public void saveRecentPref() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstLogin = preferences.getBoolean("firstRecent", false);
        if (!isFirstLogin) {
            try {
                superSharedPref.setRecentTime(getApplicationContext(), sdf.parse(sdf.format(Calendar.getInstance().getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstRecent", true);
            editor.apply();
        }
    }

    /**
     * Converts a density-independent size to pixels for this screen, dropping the fraction. On a
     * display with density 2.0, 16 gives 32, and on density 1.5, 15 gives 22.
     */
    public static int getPix(int pix, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pix, dm);
    }

    /**
     * The pattern is applied with the device's default locale and time zone, so the same
     * millisecond value can give different text on different devices.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Fills the drawer header counts one second after resume, showing whatever sizes the
            // photo and album lists have by then. The try block covers only posting the runnable,
            // not its run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvPhotos.setText(String.valueOf(superConstants.PHOTO_ARRAY_LIST.size()));
                    tvVideosnav.setText(String.valueOf(superConstants.VIDEO_ALBUM_LIST.size()));
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 12 matches the request sent from checkPermissions. The pager is built here once the
        // dialog returns with any result, since onCreate skips it while a permission is missing. A
        // later answer (the camera button asks again) keeps the pager that is already built.
        if (requestCode == 12 && grantResults.length > 0) {
            // Each pass tests grantResults[0], the answer for the first requested permission, so
            // the string gets every requested name, each after a newline, or stays empty.
            String internalPermission = "";
            for (String permission : permissions) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    internalPermission = internalPermission + "\n" + permission;
                }
            }
            try {
                // The null-adapter test limits the build to once per activity instance. Any
                // exception during the build is swallowed.
                if (viewPager.getAdapter() == null) setupViewPager(viewPager);
            } catch (Exception e) {
            }
        }
    }

}
