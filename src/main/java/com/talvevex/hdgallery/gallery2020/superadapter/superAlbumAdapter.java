/*
 * Binds the shared album list to a RecyclerView and drives a child fragment that shows the photos
 * of the selected album. The constructor loads the first album into the child container right
 * away. Each tap replaces that fragment with a new one for the tapped album, records the position
 * in row_index and scrolls the strip. A long press or the more icon opens a menu whose delete and
 * make-private actions run background tasks. These tasks change the shared photo list and, on
 * success, drop the album from the shared album list before refreshing. The adapter keeps no copy
 * of its data; it reads the superConstants lists directly.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvevex.hdgallery.gallery2020.ApplicationClass;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.PhotoSelectActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superAlbumItemFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.talvevex.hdgallery.gallery2020.superutils.superRandomStringGenerator;

import java.io.File;

/**
 * The row count and content come from superConstants.superAlbumListNew. viewMode picks one layout
 * for all rows, so the viewType that RecyclerView passes in is ignored.
 */
public class superAlbumAdapter extends RecyclerView.Adapter<superAlbumAdapter.ViewHolder> {

    /**
     * Position of the highlighted album. It starts at 0 to match the first album, which the
     * constructor loads, and changes only when a row is tapped.
     */
    public int row_index = 0;
    public Context context;
    public Fragment childFragment;
    public FragmentManager fragmentManager;
    /**
     * 1 selects the list layout, while 0 and any other value inflate superadapter_album. Binding
     * treats only 0 as the two-title layout.
     */
    int viewMode;
    public RecyclerView recyclerView;
    public FragmentTransaction transaction;

    /**
     * Preconditions: superAlbumListNew must hold at least one album, and that album's media path
     * must have a parent folder, or get(0) or getName() throws. The given fragment receives its
     * arguments here, before the transaction adds it.
     */
    public superAlbumAdapter(Context context, int viewType, Fragment fragment, FragmentManager fragmentManager, RecyclerView recyclerView) {
        this.context = context;
        this.viewMode = viewType;
        this.childFragment = fragment;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;

        Bundle args = new Bundle();
        File mediaFile = new File(superConstants.superAlbumListNew.get(0).getMediaPath());
        // folderName is the directory that directly holds the first photo, e.g.
        // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". It is passed alongside the
        // bucket name and bucket id, not in place of them.
        String folderName = mediaFile.getParentFile().getName();
        args.putString(superConstants.INT_albumName, superConstants.superAlbumListNew.get(0).getMediaBucketName());
        args.putString(superConstants.INT_bucketId, superConstants.superAlbumListNew.get(0).getMediaBucketId());
        args.putString("folderName", folderName);
        this.childFragment.setArguments(args);

        // The transaction is committed during construction, so the fragment manager must still
        // accept commits, that is, its state must not yet be saved.
        this.fragmentManager.beginTransaction().replace(R.id.child_fragment_container_photo, this.childFragment).commit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewMode == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superadapter_album, parent, false);
        } else if (viewMode == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superadapter_album_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superadapter_album, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        try {
            // The bucket name is wrapped in a File only so that getName() keeps the last path
            // segment: "DCIM/Camera" shows as "Camera", and a plain name stays as it is.
            File bucketFile = new File(superConstants.superAlbumListNew.get(i).getMediaBucketName());
            if (viewMode == 0) {
                holder.txtAlbum.setText(bucketFile.getName());
                holder.txtAlbum2.setText(bucketFile.getName());
                // The selected row shows txtAlbum2 and hides txtAlbum with INVISIBLE rather than
                // GONE, so the row keeps its size. Every other row swaps back.
                if (row_index == i) {
                    holder.txtAlbum2.setVisibility(View.VISIBLE);
                    holder.txtAlbum.setVisibility(View.INVISIBLE);
                } else {
                    holder.txtAlbum2.setVisibility(View.INVISIBLE);
                    holder.txtAlbum.setVisibility(View.VISIBLE);
                }
                // For example, a count of 12 shows as "12 images".
                holder.txtCount.setText(superConstants.superAlbumListNew.get(i).getCount() + " images");
            } else {
                // For viewMode other than 0 the title carries the count, e.g. "Camera (12
                // images)", and the second line shows the media path.
                holder.txtAlbum.setText(bucketFile.getName() + " (" + superConstants.superAlbumListNew.get(i).getCount() + " images" + ")");
                holder.txtCount.setText(superConstants.superAlbumListNew.get(i).getMediaPath());
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The item fragment's static action mode is closed first, so a selection mode
                    // does not stay open over the fragment that is about to be replaced.
                    if (superAlbumItemFragment.dActionMode != null) {
                        superAlbumItemFragment.dActionMode.finish();
                    }
                    row_index = i;
                    // A full refresh lets the previously selected row rebind with its normal title
                    // and the tapped row with the highlighted one.
                    notifyDataSetChanged();
                    Bundle args = new Bundle();
                    // Same argument bundle as the constructor builds, here for the tapped position
                    // i that was captured when the row was bound.
                    File mediaFile = new File(superConstants.superAlbumListNew.get(i).getMediaPath());
                    String folderName = mediaFile.getParentFile().getName();
                    args.putString(superConstants.INT_albumName, superConstants.superAlbumListNew.get(i).getMediaBucketName());
                    args.putString(superConstants.INT_bucketId, superConstants.superAlbumListNew.get(i).getMediaBucketId());
                    args.putString("folderName", folderName);
                    // A new fragment instance is created for each tap and given its arguments
                    // before the commit. The instance stored in childFragment is then swapped out
                    // of the container.
                    childFragment = new superAlbumItemFragment();
                    childFragment.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.child_fragment_container_photo, childFragment).commit();

                    LinearLayoutManager lManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // A quarter of the strip's width, e.g. 1080 px gives 270. The tapped album is
                    // then placed 270 px from the start edge instead of flush with it. The cast
                    // needs a LinearLayoutManager; if it fails, the catch ends the click after the
                    // fragment swap has already been committed.
                    int offset = recyclerView.getWidth() / 4;
                    lManager.scrollToPositionWithOffset(i, offset);

                    // The ad call comes after the navigation and scroll, so it cannot block the
                    // album switch.
                    ApplicationClass.showad(context, null);
                } catch (Exception e) {
                }
            }
        });


        holder.llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The popup is anchored to the more icon even when the whole row was long-pressed.
                PopupMenu menu = new PopupMenu(context, holder.imgMore);
                menu.getMenuInflater().inflate(R.menu.menu_album_adapter, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.add_to_private:
                                // The album handed to the task is whatever sits at position i in
                                // the shared list when the menu item is chosen.
                                new AddToPrivateAlbum().execute(superConstants.superAlbumListNew.get(i));
                                break;
                            case R.id.delete:
                                final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);


                                TextView txtCancel = dialog.findViewById(R.id.tvCopyCancel);
                                TextView txtRemove = dialog.findViewById(R.id.txtDialogConfirm);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                // The warning's number is the album's stored count, not a count of
                                // files actually found on disk.
                                txtWarning.setText("This will delete your " + superConstants.superAlbumListNew.get(i).getCount() + " file from storage. You won't be able to recover this file. Are you sure?");

                                txtCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                txtRemove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        // The confirm dialog is dismissed before the task starts,
                                        // so the task's own progress dialog is the only one left
                                        // on screen.
                                        new DeleteAlbum().execute(superConstants.superAlbumListNew.get(i));
                                    }
                                });
                                dialog.show();
                                break;
                            case R.id.detail:
                                // The details are built from the album together with the full
                                // shared photo list.
                                superAppUtils.getAlbumDetail(context, superConstants.superAlbumListNew.get(i), superConstants.PHOTO_ARRAY_LIST);
                                break;
                            // This case exists only in the long-press menu. It creates nothing
                            // itself; it only checks the name and hands it on.
                            case R.id.menu_newfolder:
                                final Dialog createAlbum = new Dialog(context);
                                createAlbum.setContentView(R.layout.superdialog_create_new);
                                createAlbum.show();
                                final EditText edtFolderName = createAlbum.findViewById(R.id.txtNewAlbum);
                                createAlbum.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createAlbum.dismiss();
                                    }
                                });
                                createAlbum.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The path is the external storage root plus the typed
                                        // name. The folder is only checked for existence here; if
                                        // it is absent, the name goes to PhotoSelectActivity under
                                        // the "folderName" extra.
                                        File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + edtFolderName.getText() + "/");
                                        if (imgFile.exists()) {
                                            Toast.makeText(context, "Folder is Already Exist, Try New", Toast.LENGTH_SHORT).show();
                                        } else {
                                            String folderName = edtFolderName.getText().toString();
                                            Intent intent = new Intent(context, PhotoSelectActivity.class);
                                            intent.putExtra("folderName", folderName);
                                            context.startActivity(intent);
                                            createAlbum.dismiss();
                                        }
                                    }
                                });
                                break;
                        }
                        return true;
                    }
                });
                menu.show();
                // The long press is consumed, so the click listener does not also run when the
                // finger lifts.
                return true;
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same menu resource as the long press, but this switch has no menu_newfolder
                // case, so that item, if shown, does nothing from this icon.
                PopupMenu menu = new PopupMenu(context, holder.imgMore);
                menu.getMenuInflater().inflate(R.menu.menu_album_adapter, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.add_to_private:
                                new AddToPrivateAlbum().execute(superConstants.superAlbumListNew.get(i));
                                break;

                            case R.id.delete:
                                final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);


                                TextView txtCancel = dialog.findViewById(R.id.tvCopyCancel);
                                TextView txtRemove = dialog.findViewById(R.id.txtDialogConfirm);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                txtWarning.setText("This will delete your " + superConstants.superAlbumListNew.get(i).getCount() + " file from storage. You won't be able to recover this file. Are you sure?");

                                txtCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                txtRemove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        new DeleteAlbum().execute(superConstants.superAlbumListNew.get(i));
                                    }
                                });
                                dialog.show();
                                break;

                            case R.id.detail:
                                superAppUtils.getAlbumDetail(context, superConstants.superAlbumListNew.get(i), superConstants.PHOTO_ARRAY_LIST);
                                break;
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {

        // Reads the shared list directly, so changes made by the album tasks show up only
        // after notifyDataSetChanged.
        return superConstants.superAlbumListNew.size();
    }

    /**
     * Holds the row views. imgVideo is hidden at creation and never shown again by this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAlbum, txtCount, txtAlbum2;
        ImageView imgAlbum;
        ImageView imgMore, imgVideo;
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            txtAlbum = itemView.findViewById(R.id.txtAlbum);
            txtAlbum2 = itemView.findViewById(R.id.txtAlbum2);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            imgVideo.setVisibility(View.GONE);
            txtCount = itemView.findViewById(R.id.txtCount);
            imgMore = itemView.findViewById(R.id.imgMore);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }

    /**
     * Deletes every photo of one album across the three AsyncTask steps. The DB helper opened in
     * onPreExecute is closed in onPostExecute, and only this task instance uses it.
     */
    private class DeleteAlbum extends AsyncTask<superAlbum, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        superAlbum dAlbum;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(context);

            dDialog = new Dialog(context, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // The progress dialog cannot be cancelled, so the user cannot act on the list while
            // the background step removes entries from it.
            dDialog.setCancelable(false);
            dDialog.show();

        }

        @Override
        public String doInBackground(superAlbum... param) {
            try {

                // The loop runs backwards so that remove(j) only shifts entries already visited.
                // With 5 photos, removing index 3 moves index 4 down to 3, which has already been
                // checked.
                for (int j = superConstants.PHOTO_ARRAY_LIST.size() - 1; j >= 0; j--) {
                    // Photos are matched by bucket id, so two albums with the same display name
                    // are kept apart.
                    if (superConstants.PHOTO_ARRAY_LIST.get(j).getMediaBucketId().equals(param[0].getMediaBucketId())) {
                        // Only when deleteFile reports success are the favorite record and the
                        // list entry removed. Files that fail stay in PHOTO_ARRAY_LIST.
                        if (superAppUtils.deleteFile(context, superConstants.PHOTO_ARRAY_LIST.get(j))) {
                            superDbHelper.removeFromFavorite(superConstants.PHOTO_ARRAY_LIST.get(j).getMediaId());
                            superConstants.PHOTO_ARRAY_LIST.remove(j);
                        }
                    }
                }

                // The album entry is removed even when some of its files could not be deleted, on
                // the main thread in onPostExecute, since the adapter reads that list.
                dAlbum = param[0];
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // null is returned only when an exception escapes the loop. onPostExecute then skips
            // the removal and the album stays listed.
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the try, so it closes even if closing the database or
            // the removal throws.
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                superDbHelper.close();
                if (result != null) {
                    if (result.equals("success")) {
                        // remove(Object) finds the album via equals, and the following refresh
                        // makes getItemCount pick up the smaller list.
                        superConstants.superAlbumListNew.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Makes an album private. Each of its photos is copied under a random name in the same folder,
     * the original is deleted, and the copy's path is recorded as private in the database.
     */
    private class AddToPrivateAlbum extends AsyncTask<superAlbum, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        superAlbum dAlbum;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The helper is created on the main thread here and used from doInBackground.
            // onPostExecute closes it whatever the result.
            superDbHelper = new superDBHelper(context);

            dDialog = new Dialog(context, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... param) {
            try {

                // This loop is also backwards, for the same reason as in DeleteAlbum: remove(i)
                // must not skip the next photo.
                for (int i = superConstants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (superConstants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(param[0].getMediaBucketId())) {
                        File f = new File(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaPath());
                        String parent = f.getParent();
                        // The new file name is a 30-character random string with no extension,
                        // placed next to the original.
                        String name = new superRandomStringGenerator(30).nextString();
                        File n = new File(parent + File.separator + name);
                        String inputPath = f.getAbsolutePath();
                        String outputPath = n.getAbsolutePath();
                        // If the copy fails, or the new file does not exist afterwards, the photo
                        // is left as it was: public, listed and unrecorded.
                        if (superAppUtils.copyFileToOther(inputPath, outputPath)) {
                            if (n.exists()) {
                                // Recorded as private only once the original is gone; else the
                                // copy is removed and the photo stays public.
                                if (superAppUtils.deleteFile(context, superConstants.PHOTO_ARRAY_LIST.get(i))) {
                                    superDbHelper.addToPrivate(superConstants.PHOTO_ARRAY_LIST.get(i), n.getAbsolutePath());
                                    // A photo that is now private is dropped from favorites, since
                                    // its media id no longer refers to a public file.
                                    superDbHelper.removeFromFavorite(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaId());
                                    superConstants.PHOTO_ARRAY_LIST.remove(i);
                                } else {
                                    n.delete();
                                }
                            }
                        }
                    }
                }
                // The album is removed from the list afterwards even if some of its photos were
                // skipped or failed.
                dAlbum = param[0];

                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // As in DeleteAlbum, the progress dialog is closed before any step that might throw.
            superDialogDismiss.dismissWithCheck(dDialog);

            try {
                superDbHelper.close();
                if (result != null) {
                    if (result.equals("success")) {
                        // After this removal and refresh the album disappears from the strip.
                        // row_index is not changed here.
                        superConstants.superAlbumListNew.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
