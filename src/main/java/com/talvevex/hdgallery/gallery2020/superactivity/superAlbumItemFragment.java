/*
 * Shows the photos of one album in a resizable grid and runs bulk actions on a selection of them.
 * onActivityCreated filters the shared superConstants.PHOTO_ARRAY_LIST by the bucket id from the
 * arguments into superConstants.PHOTO_LIST, sorts it and attaches an AdapterAlbumItem. Long-press
 * starts the grid's multi-choice action mode, whose menu launches background tasks to share, move,
 * copy, make private or delete the checked photos. Each of these tasks reads the adapter's
 * dItemChecked flags by the same index as PHOTO_LIST, so the two must stay aligned until the flags
 * have been read. Move and copy set dChanges, which decides whether the photo and album lists are
 * refetched once the album is empty.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvevex.hdgallery.gallery2020.ApplicationClass;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superadapter.AdapterAlbumItem;
import com.talvevex.hdgallery.gallery2020.superadapter.superFolderAdapter;
import com.talvevex.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.ResizableGridView;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.talvevex.hdgallery.gallery2020.superutils.superGllobalItem;
import com.talvevex.hdgallery.gallery2020.superutils.superGlobal;
import com.talvevex.hdgallery.gallery2020.superutils.superRandomStringGenerator;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Receives pinch callbacks from ResizableGridView, which are empty here. The static fields expose
 * the active adapter, action mode and bucket id to other code; a newer instance overwrites them.
 */
public class superAlbumItemFragment extends Fragment implements ResizableGridView.ResizableGridViewListener {
    /**
     * Set when a selection starts and nulled when it ends. Tasks finish it after their background
     * work, and onResume skips its empty-album check while it is non-null.
     */
    public static ActionMode dActionMode;
    /**
     * Replaced whenever the grid is loaded or reloaded; its dItemChecked array holds one flag per
     * PHOTO_LIST position and is what the bulk tasks iterate.
     */
    public static AdapterAlbumItem dAdapterAlbumItem;
    /**
     * Bucket id of the shown album, read from the arguments; used to filter PHOTO_ARRAY_LIST and
     * passed on to the image viewer.
     */
    public static String dBucketId;
    /**
     * Becomes true once a move or copy has put a file at its destination; checkDataEmpty and
     * onBackPressed refetch the shared lists only when it is set.
     */
    public boolean dChanges = false;
    /**
     * Activity captured in onCreateView; dialogs, adapters and tasks use it as their context.
     */
    public Activity dActivity;
    public ResizableGridView dGvAlbumItem;
    /**
     * True means the next tap on the select menu item checks every photo, false means it clears
     * them all. Reset to true each time an action mode starts.
     */
    public boolean dCanAddItem;
    /**
     * Destination directory picked in the move or copy dialog; it has to be assigned before
     * MoveMultiple or CopyMultiple starts, because their background loops read it.
     */
    public String dParentName;

    Timer adTimer;
    SwipeRefreshLayout swipeRecent;
    DotProgressBar progress;
    ImageView ivPinch;
    LinearLayout dLlAdview;
    private String dAlbumName;
    private Toolbar dToolbar;
    /**
     * Grid position of the last tapped photo, sent to the viewer as the index to open.
     */
    int dCurrentPosition;

    /**
     * Notifies the album list adapter held statically by superAlbumFragment and this grid's
     * adapter; both must already exist, or a NullPointerException is thrown.
     */
    public void updateAdapter() {
        superAlbumFragment.adapterNew.notifyDataSetChanged();
        dAdapterAlbumItem.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // dActivity is taken here, before onActivityCreated builds the adapter and dialogs that
        // depend on it.
        dActivity = getActivity();
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.superactivity_album_item, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, dAlbumName stays null and dBucketId keeps whatever static value it
        // already held.
        if (getArguments() != null) {
            Bundle args = getArguments();
            dAlbumName = args.getString(superConstants.INT_albumName);
            dBucketId = args.getString(superConstants.INT_bucketId);
            Log.e("checkfordata", "onActivityCreated: ");
        }

        View view = getView();
        // Requests a new interstitial only when the ad object exists but reports it is not loaded.
        if (superGllobalItem.dAdnobInterstitialAd != null && !superGllobalItem.dAdnobInterstitialAd.isLoaded()) {
            superGllobalItem.admobInterstitialAds(getContext());
        }


        // bindControl assigns dGvAlbumItem, so it has to run before anything below touches the
        // grid.
        bindControl(view);
        ivPinch = view.findViewById(R.id.ivPinch);

        // Any touch on the hint hides it; returning true consumes the event so it goes no further.
        ivPinch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ivPinch.setVisibility(View.GONE);
                return true;
            }
        });


        // Each of the six sort options stores its order in shared preferences, asks
        // superAppUtils.sortAlbumList to re-sort with that setting, then notifies and re-attaches
        // the adapter so the grid redraws from the new order.
        view.findViewById(R.id.option_name_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.NAME_ASC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });
        view.findViewById(R.id.option_name_dsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.NAME_DESC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });
        view.findViewById(R.id.option_size_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.SIZE_ASC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }

        });
        view.findViewById(R.id.option_size_dsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.SIZE_DESC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });
        view.findViewById(R.id.option_date_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.DATE_ASC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });
        view.findViewById(R.id.option_date_dsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.DATE_DESC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });

        dLlAdview = view.findViewById(R.id.llAdview);
        progress = view.findViewById(R.id.progress);

        // The list below is built synchronously, so the progress bar is visible only until the
        // filtering and sort finish.
        progress.setVisibility(View.VISIBLE);

        swipeRecent = view.findViewById(R.id.swipeRecent);
        // The refresh gesture is disabled, so the listener below runs only if the layout is
        // enabled again.
        swipeRecent.setEnabled(false);
        swipeRecent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears all three shared lists and refetches photos and albums; a failure is
                // logged and a fresh adapter is still attached before the spinner stops.
                try {
                    superConstants.PHOTO_ARRAY_LIST.clear();
                    superConstants.PHOTO_LIST.clear();
                    superConstants.superAlbumListNew.clear();
                    superAppUtils.fetchPhotoData(getActivity());
                    superAppUtils.fetchAlbum(getActivity());

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                swipeRecent.setRefreshing(false);
            }
        });


        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
        // PHOTO_LIST is emptied first so entries from a previously opened album are not kept; any
        // exception here is ignored.
        try {
            superConstants.PHOTO_LIST.clear();
        } catch (Exception e) {
        }
        View tvBack = view.findViewById(R.id.tvBack);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays a bounce animation only; this listener does no navigation.
                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));
            }
        });
        // Keeps the entries whose bucket id equals dBucketId, in their original order; e.g. 10
        // photos with 4 in this bucket leave PHOTO_LIST with 4 entries before sorting. Each
        // entry's bucket id must be non-null, since equals is called on it.
        for (superCustomMedia file : superConstants.PHOTO_ARRAY_LIST) {
            if (file.getMediaBucketId().equals(dBucketId)) {
                superConstants.PHOTO_LIST.add(file);
            }
        }
        superAppUtils.sortAlbumList(getContext());
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        // The adapter and the click and selection listeners are attached only when the album has
        // at least one photo; otherwise a toast is shown and the grid gets no new adapter.
        if (superConstants.PHOTO_LIST == null) {
        } else if (superConstants.PHOTO_LIST.size() > 0) {
            dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
            dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            dGvAlbumItem.setListener(this);

            // A tap opens the viewer in album mode at the tapped position; the intent is handed to
            // ApplicationClass.showad instead of being started here.
            dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    dCurrentPosition = i;
                    Intent intent = new Intent(dActivity, superShowImageActivity.class);
                    intent.putExtra("image_type", "album");
                    intent.putExtra("bucket_id", dBucketId);
                    intent.putExtra(superConstants.INT_position, dCurrentPosition);
                    ApplicationClass.showad(getContext(), intent);
                }
            });


            // Replaces the null listener set in bindControl, so long-press selection works only
            // after this point.
            dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {
                    // The title uses the grid's own checked count, and the adapter mirrors each
                    // change in its selection state.
                    mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                    dAdapterAlbumItem.toggleSelection(position, checked);
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // The mode is kept statically so the tasks can finish it later; resetData on
                    // the adapter is called as a new selection begins.
                    dActionMode = mode;
                    dCanAddItem = true;
                    dAdapterAlbumItem.resetData();
                    mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                    return true;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }

                public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        // Toggles between select-all and clear-all. With 12 photos the first tap
                        // sets all 12 flags and grid checks, titles "12 Selected" and swaps to the
                        // cancel icon; the next tap clears them and titles "0 Selected".
                        case R.id.menu_select: {
                            if (dCanAddItem) {
                                item.setIcon(R.drawable.menu_cancel);
                                dCanAddItem = false;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = true;
                                    dGvAlbumItem.setItemChecked(i, true);
                                }
                                mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                            } else {
                                item.setIcon(R.drawable.menu_checked);
                                dCanAddItem = true;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = false;
                                    dGvAlbumItem.setItemChecked(i, false);
                                }
                                mode.setTitle("0 Selected");
                            }
                            break;
                        }

                        case R.id.menu_share: {
                            // Share, move, copy and private hand off to background tasks or
                            // dialogs that read the current selection; the mode stays open until a
                            // task finishes it.
                            new ShareMultiple().execute();
                            break;
                        }
                        case R.id.menu_move: {
                            openMoveDial();
                            break;
                        }
                        case R.id.menu_copy: {
                            openCopyDialog();
                            break;
                        }
                        case R.id.menu_private: {
                            new AddPrivateMultiple().execute();
                            break;
                        }
                        case R.id.menu_delete: {
                            // Deletion asks for confirmation first, showing the checked count;
                            // only the confirm button starts DeleteMultiple.
                            final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                            dialog.setContentView(R.layout.superdialog_delete);
                            TextView tvCopyCancel = dialog.findViewById(R.id.tvCopyCancel);
                            TextView txtDialogConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                            TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                            txtWarning.setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");
                            tvCopyCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    superDialogDismiss.dismissWithCheck(dialog);
                                }
                            });
                            txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    superDialogDismiss.dismissWithCheck(dialog);
                                    new DeleteMultiple().execute();
                                }
                            });
                            dialog.show();
                            break;
                        }
                    }
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                    // Ending the mode clears every flag, so the tasks must read dItemChecked
                    // before they call finish. Nulling dActionMode lets onResume treat the screen
                    // as idle again.
                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                        dAdapterAlbumItem.dItemChecked[i] = false;
                    }
                    dAdapterAlbumItem.removeSelection();
                    dActionMode = null;
                }
            });
        } else {
            Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
        }
        adTimer = new Timer();
        superGllobalItem.AdmobAdaptiveBanner(getContext(), dLlAdview);
    }

    private void bindToolbar(View v) {
        dToolbar = v.findViewById(R.id.toolbar);
    }

    /**
     * Modal multi-choice mode makes a long-press start an action mode; the listener stays null
     * until onActivityCreated installs one, and the empty view stays hidden.
     */
    private void bindControl(View view) {
        dGvAlbumItem = view.findViewById(R.id.gvAlbumItem);

        View emptyView = view.findViewById(R.id.tvNodata);
        emptyView.setVisibility(View.GONE);
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adTimer is created only at the end of onActivityCreated; if it is still null here, the
        // exception from cancel is swallowed.
        System.gc();

        try {
            adTimer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Pinch gestures change nothing here; the column count comes from the GridColumn preference
     * read in onResume.
     */
    @Override
    public void onPinchOut() {

    }

    @Override
    public void onPinchIn() {

    }

    /**
     * The dialog lists the albums in superAlbumListNew and cannot be dismissed by back or an
     * outside tap. Picking one sets dParentName to the directory of that album's media path, e.g.
     * /x/Camera/a.jpg gives /x/Camera, then starts MoveMultiple. "Create new" opens a second
     * dialog where a non-empty name creates that directory under createGalleryDirectory if missing
     * and moves there; an empty name shows a field error and keeps the dialog open.
     */
    public void openMoveDial() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);
        TextView tvCopyTitle = dialog.findViewById(R.id.tvCopyTitle);
        tvCopyTitle.setText("Move To");
        View tvCreateNew = dialog.findViewById(R.id.tvCreateNew);
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });
        GridView gvFolder = dialog.findViewById(R.id.lvFolder);


        superFolderAdapter customAdapter = new superFolderAdapter(dActivity, superConstants.superAlbumListNew);
        gvFolder.setAdapter(customAdapter);

        gvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                superDialogDismiss.dismissWithCheck(dialog);
                dParentName = new File(superConstants.superAlbumListNew.get(position).getMediaPath()).getParent();
                new MoveMultiple().execute();
            }
        });
        tvCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
                final Dialog dialog1 = new Dialog(dActivity, R.style.CustomDialog);
                dialog1.setContentView(R.layout.superdialog_create_new);
                final EditText etNewAlbum = dialog1.findViewById(R.id.txtNewAlbum);
                dialog1.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog1);
                    }
                });
                dialog1.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mText = etNewAlbum.getText().toString();
                        if (!mText.isEmpty()) {
                            File file = new File(superAppUtils.createGalleryDirectory(), mText);
                            if (!file.exists())
                                file.mkdir();
                            dParentName = file.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(dialog1);
                            new MoveMultiple().execute();
                        } else {
                            etNewAlbum.requestFocus();
                            etNewAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                dialog1.show();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as openMoveDial, with the same album list and new-album dialog, but the chosen
     * directory goes to CopyMultiple, so the originals stay in place.
     */
    public void openCopyDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);
        TextView tvCopyTitle = dialog.findViewById(R.id.tvCopyTitle);
        tvCopyTitle.setText("Copy To");
        View tvCreateNew = dialog.findViewById(R.id.tvCreateNew);

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });
        GridView gvFolder = dialog.findViewById(R.id.lvFolder);


        superFolderAdapter customAdapter = new superFolderAdapter(dActivity, superConstants.superAlbumListNew);
        gvFolder.setAdapter(customAdapter);

        gvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                superDialogDismiss.dismissWithCheck(dialog);
                dParentName = new File(superConstants.superAlbumListNew.get(position).getMediaPath()).getParent();
                new CopyMultiple().execute();
            }
        });
        tvCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
                final Dialog dialog1 = new Dialog(dActivity, R.style.CustomDialog);
                dialog1.setContentView(R.layout.superdialog_create_new);
                final EditText etNewAlbum = dialog1.findViewById(R.id.txtNewAlbum);
                dialog1.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog1);
                    }
                });
                dialog1.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mText = etNewAlbum.getText().toString();
                        if (!mText.isEmpty()) {
                            File file = new File(superAppUtils.createGalleryDirectory(), mText);
                            if (!file.exists())
                                file.mkdir();
                            dParentName = file.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(dialog1);
                            new CopyMultiple().execute();
                        } else {
                            etNewAlbum.requestFocus();
                            etNewAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                dialog1.show();
            }
        });
        dialog.show();
    }

    /**
     * Runs after a move or private task. A non-empty album needs nothing; an emptied album
     * triggers FetchAlbumData only when dChanges is set.
     */
    public void checkDataEmpty() {
        if (superConstants.PHOTO_LIST.size() > 0) {

        } else {
            if (dChanges) {
                new FetchAlbumData().execute();
            }
        }
    }

    /**
     * Rebuilds the shared photo and album lists off the main thread, then refreshes the album list
     * adapter and the Recent page on the main thread.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        /**
         * Non-cancelable progress dialog, shown on the main thread before the refetch and
         * dismissed after it.
         */
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // A failed fetch is logged; onPostExecute still runs and refreshes the views from
            // whatever the lists hold.
            try {
                superConstants.PHOTO_ARRAY_LIST.clear();
                superConstants.PHOTO_LIST.clear();
                superConstants.superAlbumListNew.clear();
                superAppUtils.fetchPhotoData(getActivity());
                superAppUtils.fetchAlbum(getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The host activity must be MainActivity, or the cast below throws a ClassCastException.
         */
        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            dialog.dismiss();
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            ((MainActivity) getActivity()).galleryFragmet.showRows();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GridColumn preference has to parse as an integer; a stored "0" falls back to 3
        // columns, while "4" gives 4.
        int column = (Integer.parseInt(superSharedPref.getSharedPrefData(getActivity(), "GridColumn")) == 0) ? 3 : Integer.parseInt(superSharedPref.getSharedPrefData(getActivity(), "GridColumn"));

        // The counter grows by one each time the hint is shown: 0 shows it and stores 1, and at 3
        // it stays hidden and is no longer increased.
        int value = superSharedPref.getPinchHint(getActivity());

        // The pinch hint is shown only the first three times
        if (value < 3) {
            ivPinch.setVisibility(View.VISIBLE);
            superSharedPref.setPinchHint(getActivity(), ++value);
        } else {
            ivPinch.setVisibility(View.GONE);
        }
        dGvAlbumItem.setNumColumns(column);
        // Any exception from refreshing the adapter is ignored here.
        try {
            if (dAdapterAlbumItem != null) {
                dAdapterAlbumItem.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

        // Skipped while a selection is active. With an adapter present, an empty PHOTO_LIST calls
        // onBackPressed, which only refetches when dChanges is set.
        if (dActionMode == null) {
            if (dAdapterAlbumItem != null) {
                if (superConstants.PHOTO_LIST.size() > 0) {
                    dAdapterAlbumItem.notifyDataSetChanged();
                } else {
                    onBackPressed();
                }
            }
        }

        // A global flag requests a rebuild of this album from PHOTO_ARRAY_LIST; it is cleared
        // first so each request is handled once. The filter matches onActivityCreated, and a new
        // adapter is attached only if the album still has photos.
        if (superGlobal.isUpdateAlbumList) {
            superGlobal.isUpdateAlbumList = false;
            progress.setVisibility(View.VISIBLE);
            superConstants.PHOTO_LIST.clear();
            for (superCustomMedia file : superConstants.PHOTO_ARRAY_LIST) {
                if (file.getMediaBucketId().equals(dBucketId)) {
                    superConstants.PHOTO_LIST.add(file);
                }
            }
            superAppUtils.sortAlbumList(getActivity());
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            if (superConstants.PHOTO_LIST == null || superConstants.PHOTO_LIST.size() <= 0) {
            } else {
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        }

    }

    /**
     * Overrides nothing and performs no navigation; it only starts FetchAlbumData when dChanges is
     * set. It is called from the home item and from onResume.
     */
    public void onBackPressed() {
        if (dChanges) {
            new FetchAlbumData().execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only main_menu's
        // items are shown.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home is treated like onBackPressed and consumed. The six sort items behave like the sort
        // options in onActivityCreated, and any other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.date_ASC:
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.DATE_ASC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.date_DESC:
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.DATE_DESC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_ASC:
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.NAME_ASC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_DESC:
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.NAME_DESC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_ASC:
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.SIZE_ASC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_DESC:
                superSharedPref.setAlbumListSort(getActivity(), superSharedPref.SIZE_DESC);
                superAppUtils.sortAlbumList(getActivity());
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the share list for the checked photos off the main thread, then finishes the action
     * mode and hands the list to superAppUtils.shareMultipleFile.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList<Uri> shareList = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            // Cleared before each run so URIs from an earlier share are not sent again.
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        Uri contentUri;
                        try {
                            // The FileProvider authority is the package name plus ".provider". If
                            // getUriForFile throws, for example for a path outside the provider's
                            // configured roots, a plain file Uri is added instead.
                            contentUri = FileProvider.getUriForFile(dActivity,
                                    getActivity().getPackageName() + ".provider",
                                    file);
                            shareList.add(contentUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception e) {
                    // The try is per item, so a failure skips only that photo and the loop
                    // continues.
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            superDialogDismiss.dismissWithCheck(dialog);
            if (dActionMode != null) {
                // Finishing the mode clears the flags, which is why it happens only after
                // doInBackground has read them.
                dActionMode.finish();
            }
            superAppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    /**
     * Moves each checked photo into dParentName by copying and then deleting the original,
     * removing moved entries from PHOTO_LIST.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        superDBHelper superDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The helper is opened on the main thread, used in doInBackground and closed in
            // onPostExecute.
            superDbHelper = new superDBHelper(dActivity);
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Runs from the highest index down, so PHOTO_LIST.remove(i) shifts only entries
                // already visited. With photos 1 and 3 of 5 checked, 3 is removed first and index
                // 1 still names the right photo; going upwards would make index 3 point at the old
                // fourth entry.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        File file1 = new File(dParentName, file.getName());
                        // A photo already in the destination folder is skipped, since source and
                        // target would be the same file.
                        if (!file1.getAbsolutePath().equals(file.getAbsolutePath())) {
                            if (superAppUtils.copyFileToOther(file.getAbsolutePath(), file1.getAbsolutePath())) {
                                if (file1.exists()) {
                                    superAppUtils.refreshMediaStore(dActivity, file1);
                                    // The media store is told about the new file. Only when the
                                    // original is deleted is the photo removed from favorites and
                                    // PHOTO_LIST and dChanges set; otherwise the copy remains at
                                    // the destination and the entry stays in the list.
                                    if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                                        superDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                                        superConstants.PHOTO_LIST.remove(i);
                                        dChanges = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The try wraps the whole loop, so an exception stops at that photo and leaves the
                // remaining checked ones unprocessed.
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            superDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            // If the move emptied the album, checkDataEmpty refetches the shared lists; dChanges
            // is already true if any file was moved.
            checkDataEmpty();
        }
    }

    /**
     * Deletes the checked photos off the main thread, then refetches the shared photo and album
     * lists and refreshes both adapters.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            GifImageView gifImageView = dDialog.findViewById(R.id.gifImageview);
            gifImageView.setImageResource(R.drawable.cat_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Walks the indices from high to low for the same reason as MoveMultiple, so
                // removing an entry never shifts one still to be visited.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // Favorites and PHOTO_LIST are updated only for photos that deleteFile
                        // reports as deleted; the others stay listed.
                        if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                            superConstants.PHOTO_LIST.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            dSuperDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // PHOTO_ARRAY_LIST and the album list are rebuilt here on the main thread, while
            // PHOTO_LIST keeps the entries trimmed in the background loop. dChanges is not set by
            // this task.
            superConstants.PHOTO_ARRAY_LIST.clear();
            superConstants.superAlbumListNew.clear();
            superAppUtils.fetchPhotoData(getActivity());
            superAppUtils.fetchAlbum(getActivity());
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the checked photos into dParentName without touching PHOTO_LIST or the originals.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Nothing is removed from PHOTO_LIST here, so the indices stay aligned whatever
                // the loop direction.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        File file1 = new File(dParentName, file.getName());
                        // dChanges is set only when the copy reports success and the target file
                        // exists.
                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), file1.getAbsolutePath())) {
                            if (file1.exists()) {
                                superAppUtils.refreshMediaStore(dActivity, file1);
                                dChanges = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            Toast.makeText(dActivity, "Copy successful", Toast.LENGTH_SHORT).show();
            superDialogDismiss.dismissWithCheck(dialog);
        }
    }

    /**
     * Hides the checked photos by copying each to a random name in its own folder, recording the
     * copy as private and deleting the original.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Runs from high to low so that each PHOTO_LIST.remove(i) leaves the unvisited
                // lower indices valid.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        String parent = file.getParent();
                        String separator = File.separator;
                        // Private copy is stored next to the original under a random name
                        superRandomStringGenerator generator = new superRandomStringGenerator(30);
                        String randomName = generator.nextString();
                        File file1 = new File(parent + separator + randomName);
                        if (superAppUtils.copyFileToOther(file.getAbsolutePath(), file1.getAbsolutePath())) {
                            if (file1.exists()) {
                                // Recorded as private only once the original is gone; else the
                                // copy is removed and the photo stays public.
                                if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                                    // The private record is written with the entry before it is
                                    // removed, since addToPrivate and removeFromFavorite both read
                                    // PHOTO_LIST.get(i).
                                    dSuperDbHelper.addToPrivate(superConstants.PHOTO_LIST.get(i), file1.getAbsolutePath());
                                    dSuperDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                                    superConstants.PHOTO_LIST.remove(i);
                                } else {
                                    file1.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            dSuperDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // As in DeleteMultiple, the shared photo and album lists are refetched on the main
            // thread before both adapters are notified.
            superConstants.PHOTO_ARRAY_LIST.clear();
            superConstants.superAlbumListNew.clear();
            superAppUtils.fetchPhotoData(getActivity());
            superAppUtils.fetchAlbum(getActivity());
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            // This task does not set dChanges, so checkDataEmpty refetches only if an earlier move
            // or copy already set it.
            checkDataEmpty();
        }
    }


}
