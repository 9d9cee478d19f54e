/*
 * Shows the videos of one album in a grid, lets the user play one or select several, and runs
 * share, copy, move, make-private and delete on the selection. onActivityCreated fills the shared
 * superConstants.VIDEO_LIST with the entries of superConstants.VIDEO_ALBUM_LIST whose bucket id
 * matches the argument. The adapter, the player intent and the selection tasks all read that list
 * by grid position. Long-pressing opens an action mode whose menu starts AsyncTasks; these read
 * the adapter's dItemChecked array and end the mode when they finish. Tasks that remove entries
 * walk indexes from the end, and set dChanges so that checkDataEmpty and onBackPressed run
 * FetchAlbumData to refetch the shared lists.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talvevex.hdgallery.gallery2020.ApplicationClass;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superadapter.superFolderAdapter;
import com.talvevex.hdgallery.gallery2020.superfragment.superVideoFolderFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.ResizableGridView;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.talvevex.hdgallery.gallery2020.superutils.superGllobalItem;
import com.talvevex.hdgallery.gallery2020.superutils.superRandomStringGenerator;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;
import com.talvevex.hdgallery.gallery2020.vplayer.ActivityPlayer;
import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

/**
 * The host activity has to be a MainActivity, because FetchAlbumData casts getActivity() to it to
 * refresh its gallery fragment.
 */
public class superVideoItemFragment extends Fragment {

    /**
     * Found in bindControl, which must run before onActivityCreated gives the grid its adapter and
     * listeners.
     */
    public ResizableGridView dGvAlbumItem;
    /**
     * Stays null when the album has no matching videos, because onActivityCreated creates it only
     * for a non-empty VIDEO_LIST.
     */
    public AdapterAlbumItem dAdapterAlbumItem;
    /**
     * Set by MoveMultiple for every index it visits and by CopyMultiple after each copy that
     * lands. When set, checkDataEmpty and onBackPressed rebuild the shared lists instead of
     * leaving them as they are.
     */
    public boolean dChanges = false;
    private Toolbar dToolbar;
    public String dBucketId;
    private String dAlbumName;
    /**
     * Picks CopyMultiple when true and MoveMultiple when false, and sets the copy/move dialog
     * title; the action mode menu sets it just before openCopyMoveDialog.
     */
    public boolean dFlagCopy = true;
    /**
     * Absolute path of the destination directory, set by the folder picker or the create-new
     * dialog before a copy or move task starts.
     */
    public String dParentName;
    /**
     * Select-all toggle for the action mode: true means the next tap on the select item checks
     * every cell, false means it clears them. onCreateActionMode resets it to true.
     */
    public boolean dCanAddItem;
    /**
     * Static handle to the open selection mode, or null when none is open. The adapter uses it to
     * decide whether to draw selection overlays, and onResume uses it to skip refreshing while a
     * selection is in progress.
     */
    public static ActionMode dActionModeVideo;
    /**
     * Taken while the fragment is being constructed and not yet attached, so onCreateView sets it
     * again once an activity is available.
     */
    public Activity dActivity = getActivity();
    /**
     * Position of the last tapped cell; it is sent to the player as video_position and indexes
     * VIDEO_LIST for the path.
     */
    int dCurrentPosition;

    LinearLayout dLlAdview;
    DotProgressBar progress;
    ImageView ivPinch;
    /**
     * Holds 0, 1 or 2, drawn once in onActivityCreated.
     */
    private int dRandomAdsDisplay;

    /**
     * setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dActivity = getActivity();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.superactivity_album_item, container, false);
    }

    /**
     * Reads the album arguments, binds the views, wires the on-screen sort options, rebuilds
     * VIDEO_LIST for this bucket and sorts it. The adapter and the click and selection listeners
     * are installed only when the list is not empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            dAlbumName = bundle.getString(superConstants.INT_albumName);
            dBucketId = bundle.getString(superConstants.INT_bucketId);
        }

        View mRootView = getView();
        Random r = new Random();
        int max = 3;
        int min = 0;
        // nextInt(3) + 0 gives 0, 1 or 2; for example, nextInt returning 2 stores 2.
        int random = r.nextInt(max - min) + min;
        Log.d("RANDOM", "Number : " + random);
        dRandomAdsDisplay = random;

        // An interstitial load is requested only when an ad object already exists and has not
        // finished loading.
        if (superGllobalItem.dAdnobInterstitialAd != null) {
            if (!superGllobalItem.dAdnobInterstitialAd.isLoaded()) {
                superGllobalItem.admobInterstitialAds(getActivity());

            }
        }

        bindControl(mRootView);
        ivPinch = mRootView.findViewById(R.id.ivPinch);
        // Touching the hint hides it. Returning true consumes the event, so the same touch is not
        // passed on to other listeners.
        ivPinch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ivPinch.setVisibility(View.GONE);
                return true;
            }
        });


        // Each sort option stores its key in shared preferences, asks superAppUtils to re-sort the
        // album list from that key, and then re-attaches the adapter so the grid redraws in the
        // new order. The six handlers differ only in the key they store.
        mRootView.findViewById(R.id.option_date_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.DATE_ASC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });

        // Same steps as the option above, with the date-descending key.
        mRootView.findViewById(R.id.option_date_dsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.DATE_DESC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });

        // Same steps, with the size-descending key.
        mRootView.findViewById(R.id.option_size_dsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.SIZE_DESC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });

        // Same steps, with the size-ascending key.
        mRootView.findViewById(R.id.option_size_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.SIZE_ASC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });

        // Same steps, with the name-descending key.
        mRootView.findViewById(R.id.option_name_dsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.NAME_DESC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });
        // Same steps, with the name-ascending key.
        mRootView.findViewById(R.id.option_name_asc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.NAME_ASC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        });



        dLlAdview = mRootView.findViewById(R.id.llAdview);


        progress = mRootView.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        // The back label only plays a bounce animation; this handler does not navigate.
        mRootView.findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.bounce));
            }
        });

        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }

        try {
            // Clearing first matters because VIDEO_LIST is shared: entries from an album shown
            // earlier would otherwise stay ahead of this album's entries.
            superConstants.VIDEO_LIST.clear();
        } catch (Exception e) {
        }
        // Dropped so that an adapter from an earlier pass is never reused for an empty list.
        dAdapterAlbumItem = null;
        // Keeps only the entries whose bucket id equals the argument. Without arguments dBucketId
        // is null, equals(null) is false for each entry, and the list stays empty.
        for (superCustomMedia data : superConstants.VIDEO_ALBUM_LIST) {
            if (data.getMediaBucketId().equals(dBucketId)) {
                superConstants.VIDEO_LIST.add(data);
            }
        }
        // Applies the sort key stored in preferences before the adapter first reads the list.
        superAppUtils.sortVideoAlbumList(getActivity());
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        if (superConstants.VIDEO_LIST == null) {
            onBackPressed();
        } else {
            // With an empty list the grid gets no adapter and no listeners, and only the toast
            // appears.
            if (superConstants.VIDEO_LIST.size() > 0) {
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Log.e("mylog", "onItemClick: enterrrrrrrrrrrrrrrrrrrrrrr");

                        // For example, tapping the third cell sends position 2, the path of
                        // VIDEO_LIST entry 2 and the FROM tag "VIDEO_LIST".
                        // ApplicationClass.showad is given the intent and is left to start the
                        // player.
                        dCurrentPosition = i;

                        Intent intent = new Intent(dActivity, ActivityPlayer.class);
                        intent.putExtra("medium",superConstants.VIDEO_LIST.get(dCurrentPosition).getMediaPath());
                        intent.putExtra("video_position", dCurrentPosition);
                        intent.putExtra("FROM","VIDEO_LIST");

                        ApplicationClass.showad(getActivity(),intent);

                    }
                });

                dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title counts the grid's checked cells, while toggleSelection keeps
                        // the adapter's array in step; the tasks read that array, not the grid.
                        mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                        dAdapterAlbumItem.toggleSelection(position, checked);
                    }

                    @Override
                    public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                        // resetData allocates dItemChecked sized to the current VIDEO_LIST, so the
                        // array exists and lines up with grid positions before the first
                        // checked-state callback arrives.
                        dActionModeVideo = mode;
                        dCanAddItem = true;
                        dAdapterAlbumItem.resetData();
                        MenuInflater inflater = mode.getMenuInflater();
                        inflater.inflate(R.menu.menu_select, menu);
                        return true;
                    }


                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu needs no update.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_select:
                                // With five items, the first tap checks all five, shows the cancel
                                // icon and titles the mode "5 Selected"; the next tap unchecks
                                // them and resets the title to "0 Selected". Each setItemChecked
                                // call also triggers onItemCheckedStateChanged, which updates the
                                // adapter's selection map.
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

                            case R.id.menu_share:
                                // Sharing builds URIs for the checked files off the main thread.
                                new ShareMultiple().execute();
                                break;

                            case R.id.menu_copy:
                                // The flag is set before the dialog opens because both the dialog
                                // title and the task started after a folder is picked depend on
                                // it.
                                dFlagCopy = true;
                                openCopyMoveDialog();
                                break;

                            case R.id.menu_move:
                                dFlagCopy = false;
                                openCopyMoveDialog();
                                break;

                            case R.id.menu_private:
                                // Copies each checked file under a random name, records it as
                                // private and removes the original.
                                new AddPrivateMultiple().execute();
                                break;

                            case R.id.menu_delete:
                                // Deletion needs a confirmation dialog; the count shown is the
                                // grid's checked count when the dialog opens.
                                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);
                                TextView txtCancel = dialog.findViewById(R.id.tvCopyCancel);
                                TextView tvDelete = dialog.findViewById(R.id.txtDialogConfirm);
                                ((TextView) dialog.findViewById(R.id.txtWarning)).setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");
                                txtCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                tvDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The confirm dialog is dismissed before DeleteMultiple
                                        // starts, so only the task's own progress dialog stays on
                                        // screen.
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        new DeleteMultiple().execute();
                                    }
                                });
                                dialog.show();
                                break;

                            default:
                                break;
                        }

                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Every task calls finish() only in onPostExecute, after doInBackground
                        // has read the flags. So clearing dItemChecked here never races with a
                        // running task's walk. Nulling the static mode makes getView hide all
                        // overlays on the next redraw.
                        for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                            dAdapterAlbumItem.dItemChecked[i] = false;
                        }
                        dAdapterAlbumItem.removeSelection();
                        dActionModeVideo = null;
                    }
                });

            } else {
                Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
            }
        }

        // The timer is created here and cancelled in onDestroy.
        adTimer = new Timer();
        superGllobalItem.AdmobAdaptiveBanner(getActivity(), dLlAdview);
    }


    /**
     * The grid uses CHOICE_MODE_MULTIPLE_MODAL so a long press opens an action mode. The listener
     * is cleared here and installed later only when there are items.
     */
    private void bindControl(View view) {
        dGvAlbumItem = view.findViewById(R.id.gvAlbumItem);
        view.findViewById(R.id.tvNodata).setVisibility(View.GONE);
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
    }


    /**
     * The column count comes from preferences, and a stored 0 means 3. For example, "4" gives four
     * columns and "0" gives three. The stored value must parse as an integer, or parseInt throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        int columnItem = Integer.parseInt(superSharedPref.getSharedPrefData(getActivity(), "GridColumn")) == 0 ? 3 : Integer.parseInt(superSharedPref.getSharedPrefData(getActivity(), "GridColumn"));
        int pinchHint=superSharedPref.getPinchHintVideo(getActivity());
        // The pinch hint is shown on the first three visits only
        if (pinchHint<3){
            ivPinch.setVisibility(View.VISIBLE);
            superSharedPref.setPinchHintVideo(getActivity(),pinchHint+1);
        }else {
            ivPinch.setVisibility(View.GONE);
        }


        dGvAlbumItem.setNumColumns(columnItem);
        // Outside a selection the grid is refreshed. If the shared list has emptied while the
        // screen was away, onBackPressed is called instead.
        if (dActionModeVideo == null) {
            if (dAdapterAlbumItem != null) {
                if (superConstants.VIDEO_LIST.size() > 0) {
                    dAdapterAlbumItem.notifyDataSetChanged();
                } else {
                    onBackPressed();
                }
            }
        }

    }

    Timer adTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // The cancel call is wrapped because adTimer is still null if onActivityCreated did not
        // reach its creation.
        try {
            adTimer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * The picker lists the folders in superConstants.VideoList. Choosing one takes the parent
     * directory of that entry's media path as the destination; for example, /sdcard/Movies/a.mp4
     * gives /sdcard/Movies. The create-new path instead makes a subfolder under the gallery
     * directory. Both paths set dParentName and then start the copy or move task.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        // The dialog cannot be closed with the back key; only Cancel or a pick closes it.
        dialog.setCancelable(false);

        if (dFlagCopy) {
            ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Move To");
        }

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });

        GridView gvFolderList = dialog.findViewById(R.id.lvFolder);
        superFolderAdapter folderAdapter = new superFolderAdapter(dActivity, superConstants.VideoList);
        gvFolderList.setAdapter(folderAdapter);
        gvFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                superDialogDismiss.dismissWithCheck(dialog);
                dParentName = new File(superConstants.VideoList.get(i).getMediaPath()).getParent();
                if (dFlagCopy) {
                    new CopyMultiple().execute();
                } else {
                    new MoveMultiple().execute();
                }
            }
        });

        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superDialogDismiss.dismissWithCheck(dialog);
                // This local dialog hides the outer one of the same name, which is already
                // dismissed.
                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_create_new);
                final EditText txtInput = dialog.findViewById(R.id.txtNewAlbum);
                View btnCancel = dialog.findViewById(R.id.tvCopyCancel);
                View btnCreate = dialog.findViewById(R.id.txtDialogConfirm);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog);
                    }
                });
                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fileName = txtInput.getText().toString();
                        // Only an empty name is rejected, and it keeps the dialog open with an
                        // error; a name of spaces still passes. An existing folder of that name is
                        // reused.
                        if (!fileName.isEmpty()) {
                            File fileDir = new File(superAppUtils.createGalleryDirectory(), fileName);
                            if (!fileDir.exists()) {
                                fileDir.mkdir();
                            }
                            dParentName = fileDir.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(dialog);
                            if (dFlagCopy) {
                                new CopyMultiple().execute();
                            } else {
                                new MoveMultiple().execute();
                            }
                        } else {
                            txtInput.requestFocus();
                            txtInput.setError("Album name can not be empty!");
                        }
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Moves the checked files into dParentName. Each file is copied first, and the original is
     * deleted only once the copy exists on disk.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        superDBHelper superDbHelper;
        Dialog dialog;

        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dActivity);
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                // The walk runs from the last index down so that removing entry i never shifts an
                // index still to come. For example, with indexes 1 and 3 checked out of five, 3 is
                // removed first and index 1 still names the same entry.
                int i = dAdapterAlbumItem.dItemChecked.length - 1;
                while (true) {
                    if (i >= 0) {
                        if (dAdapterAlbumItem.dItemChecked[i]) {
                            File currentFile = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                            File destFile = new File(dParentName, currentFile.getName());
                            // A file already in the destination folder is skipped, so moving into
                            // the album's own folder changes nothing for that file.
                            if (!destFile.getAbsolutePath().equals(currentFile.getAbsolutePath())) {
                                if (superAppUtils.copyFileToOther(currentFile.getAbsolutePath(), destFile.getAbsolutePath())) {
                                    if (destFile.exists()) {
                                        superAppUtils.refreshMediaStore(dActivity, destFile);
                                        // If deleting the original fails, the copy stays in the
                                        // destination and the entry stays in the list and in
                                        // favorites.
                                        if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                                            superDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                                            superConstants.VIDEO_LIST.remove(i);
                                        }
                                    }
                                }
                            }
                        }
                        // Set for each index visited, whether or not that entry was checked or
                        // moved.
                        dChanges = true;
                        i--;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception stops the walk at that index, but onPostExecute still runs and
                // closes the helper and dialog.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Finishing the action mode clears the selection flags. checkDataEmpty then decides
         * whether the emptied album needs a refetch.
         */
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            superDbHelper.close();
            superDialogDismiss.dismissWithCheck(dialog);
            if (dActionModeVideo != null) {
                dActionModeVideo.finish();
            }
            Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }
    }

    /**
     * A non-empty list needs nothing more. An empty list triggers a refetch when something
     * changed. Otherwise it calls onBackPressed, which also refetches only when dChanges is set.
     */
    public void checkDataEmpty() {
        if (superConstants.VIDEO_LIST.size() > 0) {
        } else {
            if (dChanges) {
                new FetchAlbumData().execute();
            } else {
                onBackPressed();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Copies the checked files into dParentName without removing anything. Unlike a move, it does
     * not skip a destination equal to the source.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... values) {
            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File currentFile = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        File destFile = new File(dParentName, currentFile.getName());
                        if (superAppUtils.copyFileToOther(currentFile.getAbsolutePath(), destFile.getAbsolutePath())) {
                            if (destFile.exists()) {
                                superAppUtils.refreshMediaStore(dActivity, destFile);
                                // Only a copy that both reports success and exists on disk marks
                                // changes and is announced to the media store.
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dActionModeVideo != null) {
                dActionModeVideo.finish();
            }
            // The adapter is notified after finish(), so the redraw runs with the selection mode
            // already cleared.
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(dActivity, "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves each checked video to a randomly named file beside it, records the new path as private
     * and drops the entry from favorites and the list. The walk runs from the end, for the same
     * index reason as the move.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        superDBHelper dSuperDbHelper;
        Dialog dDialog;

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                int i = dAdapterAlbumItem.dItemChecked.length - 1;
                while (true) {
                    if (i >= 0) {
                        if (dAdapterAlbumItem.dItemChecked[i]) {
                            File currentFile = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                            // The private copy gets a random name in the same folder
                            String currentParent = currentFile.getParent();
                            String currentSeparator = File.separator;
                            // Each name is 30 characters from the generator and has no extension.
                            String randomName = new superRandomStringGenerator(30).nextString();
                            File destFile = new File(currentParent + currentSeparator + randomName);
                            if (superAppUtils.copyFileToOther(currentFile.getAbsolutePath(), destFile.getAbsolutePath())) {
                                if (destFile.exists()) {
                                    // Recorded as private and dropped from the list only once the
                                    // original is gone; else the copy is removed.
                                    if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                                        // The entry is read for the database before remove(i),
                                        // because removal shifts the list.
                                        dSuperDbHelper.addToPrivate(superConstants.VIDEO_LIST.get(i), destFile.getAbsolutePath());
                                        dSuperDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                                        superConstants.VIDEO_LIST.remove(i);
                                    } else {
                                        destFile.delete();
                                    }
                                }
                            }
                        }
                        i--;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            dSuperDbHelper.close();
            if (dActionModeVideo != null) {
                dActionModeVideo.finish();
            }
            try {
                // The shared album lists are cleared and refetched so the folder screen no longer
                // counts the hidden files. An exception anywhere in the refetch or in the folder
                // adapter notify is swallowed, so the dialog is still dismissed.
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(getActivity());
                superAppUtils.fetchVideoAlbum(getActivity());

                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();

            } catch (Exception e) {

            }
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            dAdapterAlbumItem.notifyDataSetChanged();
            // Runs after the refetch, so a now-empty album is caught here.
            checkDataEmpty();
        }
    }

    /**
     * Deletes each checked video, and only a successful delete removes it from favorites and from
     * the list. The walk runs from the end so that remove(i) does not shift indexes still to
     * visit.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        superDBHelper dSuperDbHelper;
        Dialog dDialog;

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                int i = dAdapterAlbumItem.dItemChecked.length - 1;
                while (true) {
                    if (i >= 0) {
                        if (dAdapterAlbumItem.dItemChecked[i]) {
                            if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                                dSuperDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                                superConstants.VIDEO_LIST.remove(i);
                            }
                        }
                        i--;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            dSuperDbHelper.close();
            try {
                // The same refetch and swallowed failure as after making files private, so folder
                // counts reflect the deletions.
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(getActivity());
                superAppUtils.fetchVideoAlbum(getActivity());

                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();

            } catch (Exception e) {

            }
            Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
            dAdapterAlbumItem.notifyDataSetChanged();
            if (dActionModeVideo != null) {
                dActionModeVideo.finish();
            }
            superDialogDismiss.dismissWithCheck(dDialog);
            checkDataEmpty();
        }
    }

    /**
     * Shows a progress dialog while the shared video lists are rebuilt on a background thread.
     * Afterwards it refreshes the folder fragment's adapter and the host's gallery rows.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Clears and refetches the shared lists behind a non-cancelable dialog, then refreshes
            // the folder fragment's adapter and the Recent page.
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * The fetch runs on the worker thread through getActivity(); a failure is only logged, and
         * the lists are left as far as they got.
         */
        protected Void doInBackground(Void... v) {
            try {
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(getActivity());
                superAppUtils.fetchVideoAlbum(getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void Response) {
            super.onPostExecute(Response);
            // The static folder adapter and the cast to MainActivity both have to succeed, since
            // this part is not wrapped.
            superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            ((MainActivity) getActivity()).galleryFragmet.showRows();
            try {
                // The dismiss is guarded because the dialog's window may already be gone when the
                // task ends.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects URIs for the checked files and hands them to superAppUtils for a multi-file share.
     * The walk runs forward because nothing is removed.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * A raw list of Uri values, either content URIs or file URIs.
         */
        ArrayList shareList = new ArrayList();

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        protected Void doInBackground(Void... v) {
            for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File currentFile = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        try {
                            // The FileProvider authority is the package name plus ".provider".
                            // When getUriForFile throws, for example for a path the provider does
                            // not cover, a plain file Uri is added instead.
                            shareList.add(FileProvider.getUriForFile(dActivity, getActivity().getPackageName() + ".provider", currentFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(currentFile));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Void Response) {
            super.onPostExecute(Response);
            superDialogDismiss.dismissWithCheck(dialog);
            // The mode is finished after doInBackground has read the flags and before the share
            // starts.
            if (dActionModeVideo != null) {
                dActionModeVideo.finish();
            }
            superAppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    /**
     * Backs the grid directly with the shared VIDEO_LIST, so getItem and getItemId return only the
     * position. dItemChecked and the selection map stay null until resetData runs in
     * onCreateActionMode.
     */
    private class AdapterAlbumItem extends BaseAdapter {
        Context dContext;
        private SparseBooleanArray dSelectedItemsIds;
        public boolean[] dItemChecked;

        public AdapterAlbumItem(Context c) {
            dContext = c;
        }

        public int getCount() {
            return superConstants.VIDEO_LIST.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Needs resetData to have run; position must be below the list size at the time the mode
         * opened.
         */
        public void toggleSelection(int position, boolean value) {
            dItemChecked[position] = value;
            if (value) {
                dSelectedItemsIds.put(position, value);
            } else {
                dSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Only the map is cleared here; onDestroyActionMode clears dItemChecked itself just before
         * calling this.
         */
        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            dItemChecked = new boolean[superConstants.VIDEO_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * Recycled views reuse their holder through the tag. The selection overlay shows only
         * while a mode is open and the position is checked, so dItemChecked is read only when it
         * exists.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(dActivity).inflate(R.layout.superadapter_album_item, null);
                holder = new ViewHolder();
                holder.dImgView = convertView.findViewById(R.id.imgView);
                holder.dImgVideo = convertView.findViewById(R.id.imgVideo);
                holder.dLlSelected = convertView.findViewById(R.id.llSelected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (superConstants.VIDEO_LIST.size() > 0) {
                if (dActionModeVideo == null) {
                    holder.dLlSelected.setVisibility(View.GONE);
                } else if (dItemChecked[position]) {
                    holder.dLlSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.dLlSelected.setVisibility(View.GONE);
                }
                holder.dImgVideo.setVisibility(View.VISIBLE);


                // Glide decodes a thumbnail from the video path, resized to 300 by 300, and shows
                // the placeholder until the thumbnail is ready.
                Glide.with(dContext)
                        .load(superConstants.VIDEO_LIST.get(position).getMediaPath())
                        .placeholder(R.drawable.placeholder)
                        .override(300, 300).into(holder.dImgView);

            }
            return convertView;
        }


        public class ViewHolder {
            ImageView dImgView;
            ImageView dImgVideo;
            RelativeLayout dLlSelected;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first replaces any items the activity added, leaving only the sort menu.
        menu.clear();
        inflater.inflate(R.menu.menu_sorticon, menu);
    }

    /**
     * Home calls onBackPressed. The sort items repeat the on-screen sort options: store the key,
     * re-sort, and re-attach the adapter. Any other item returns false so other handlers can take
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.date_ASC:
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.DATE_ASC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.date_DESC:
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.DATE_DESC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_ASC:
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.NAME_ASC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_DESC:
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.NAME_DESC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_ASC:
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.SIZE_ASC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_DESC:
                superSharedPref.setVideoAlbumListSort(dActivity, superSharedPref.SIZE_DESC);
                superAppUtils.sortVideoAlbumList(dActivity);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Only refetches the shared lists when a task changed files; it does not leave the screen
     * itself.
     */
    public void onBackPressed() {
        if (dChanges) {
            new FetchAlbumData().execute();
        }


    }

}
