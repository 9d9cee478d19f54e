/*
 * Shows the albums in superConstants.VideoList as a selectable row list and keeps a child fragment
 * in R.id.child_fragment_container_video showing the chosen album's videos. The constructor loads
 * the first fragment. Tapping a row marks it in row_index, rebinds all rows, swaps in a new
 * superVideoItemFragment with that album's name and bucket id, and scrolls the row into view. A
 * popup menu on each row starts a confirmed delete, a move to private storage or a details view.
 * Both AsyncTasks walk the shared VIDEO_ALBUM_LIST in the background, then drop the album from
 * VideoList and refresh the rows on the main thread.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvevex.hdgallery.gallery2020.ApplicationClass;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.PhotoSelectActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superVideoItemFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.talvevex.hdgallery.gallery2020.superutils.superRandomStringGenerator;

import java.io.File;

/**
 * Binds one row per VideoList entry and reads that static list by index, so every adapter position
 * is also an index into it.
 */
public class superVideoAlbumAdapter extends RecyclerView.Adapter<superVideoAlbumAdapter.Viewholder> {
    /**
     * Host activity, used to inflate rows and to build popups, dialogs, toasts, database helpers
     * and intents.
     */
    public Activity dContext;
    /**
     * Layout mode fixed in the constructor: 0 for the labelled album layout, any other value for
     * the list layout.
     */
    int viewMode;
    /**
     * Index of the selected row; in mode 0 that row shows txtAlbum2 instead of txtAlbum. Starts at
     * the first row.
     */
    public int row_index=0;
    /**
     * The fragment currently in the child container; the constructor's fragment is replaced by a
     * new one on each row tap.
     */
    private Fragment childFragment;
    private FragmentManager fragmentManager;
    /**
     * The list this adapter feeds; its layout manager is used to scroll a tapped row into place.
     */
    private final RecyclerView recyclerView;

    /**
     * viewType plays two parts here: it becomes viewMode, and it is also the VideoList index of
     * the album loaded first, so VideoList must hold an entry at that index or get throws before
     * any fragment is attached.
     */
    public superVideoAlbumAdapter(Activity mContext, int  viewType, Fragment childFragment, FragmentManager fragmentManager, RecyclerView recyclerView) {
        dContext=mContext;
        viewMode=viewType;
        this.childFragment = childFragment;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;

        // Same two arguments a row tap passes later, so the first fragment sees its album just as
        // if that row had been tapped.
        Bundle args = new Bundle();
        args.putString(superConstants.INT_albumName, superConstants.VideoList.get(viewType).getMediaBucketName());
        args.putString(superConstants.INT_bucketId, superConstants.VideoList.get(viewType).getMediaBucketId());



        this.childFragment.setArguments(args);
        // replace removes whatever fragment already sits in the container, so fragments do not
        // stack up there.
        this.fragmentManager.beginTransaction().replace(R.id.child_fragment_container_video, this.childFragment).commit();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewMode is fixed for the adapter's lifetime. 0 picks superadapter_album, with two name
        // labels and a count; any other value picks superadapter_album_list2.
        if (viewMode == 0) {
            view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album, parent, false);
        } else {
            view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album_list2, parent, false);
        }
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, final int position) {

        try {
            // Only the last path segment of the bucket name is shown; a name with no separator is
            // shown whole.
            File file = new File(superConstants.VideoList.get(position).getMediaBucketName());
            if (viewMode==0) {
                holder.textView.setText(file.getName());
                holder.textView2.setText(file.getName());
                // Both labels carry the same text and only their visibility differs, so a
                // selection change just swaps which one is seen. Rows are recycled, so both
                // branches must set visibility.
                if (row_index == position) {
                    holder.textView2.setVisibility(View.VISIBLE);
                    holder.textView.setVisibility(View.INVISIBLE);

                } else {
                    holder.textView2.setVisibility(View.INVISIBLE);
                    holder.textView.setVisibility(View.VISIBLE);
                }
                // Mode 0 example: a count of 12 gives "12 videos".
                int count=superConstants.VideoList.get(position).getCount();
                holder.textCount.setText(count+" videos");
            }else {
                final String album = file.getName();
                int count=superConstants.VideoList.get(position).getCount();
                // Mode 1 puts the count beside the name, e.g. "Camera (12 videos)", and uses the
                // count label for the entry's media path instead.
                holder.textView.setText(album +" ("+count+" videos)");
                holder.textCount.setText(superConstants.VideoList.get(position).getMediaPath());
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

        try {


            // imgVideo is made visible on every row, in both layouts.
            holder.imageView2.setVisibility(View.VISIBLE);


            // position is the index at bind time; taps and menus reach VideoList through it, and
            // each notifyDataSetChanged rebinds the rows so new listeners carry the new indices.
            holder.imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {




                    PopupMenu popupMenu = new PopupMenu(dContext, holder.imgMore);
                    popupMenu.getMenuInflater()
                            .inflate(R.menu.menu_album_adapter, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Item ids with no case here fall through the switch, and the click is
                            // still reported as handled.
                            switch (item.getItemId()) {
                                case R.id.delete:
                                    final Dialog dialog = new Dialog(dContext, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.superdialog_delete);
                                    TextView txtCopyCancel = dialog.findViewById(R.id.tvCopyCancel);
                                    TextView txtDelete = dialog.findViewById(R.id.txtDialogConfirm);
                                    TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                    // The warning quotes the album's stored count, not the number
                                    // of files the task will actually manage to delete.
                                    txtWarning.setText("Are you sure to delete " + superConstants.VideoList.get(position).getCount() + " files?");
                                    txtCopyCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            superDialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });
                                    txtDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            superDialogDismiss.dismissWithCheck(dialog);
                                            // The confirm dialog is closed before the task starts;
                                            // DeleteAlbum then shows its own non-cancelable
                                            // progress dialog until it finishes.
                                            new DeleteAlbum().execute(superConstants.VideoList.get(position));
                                        }
                                    });

                                    dialog.show();
                                    break;
                                case R.id.add_to_private:

                                    // Starts at once, with no confirm dialog, unlike delete.
                                    new AddToPrivateAlbum().execute(superConstants.VideoList.get(position));
                                    break;
                                case R.id.detail:
                                    // Passes the full VIDEO_ALBUM_LIST along with the album, so
                                    // the details can be gathered from that album's files.
                                    superAppUtils.getAlbumDetail(dContext, superConstants.VideoList.get(position), superConstants.VIDEO_ALBUM_LIST);
                                    break;
                            }
                            return true;
                        }
                    });

                    popupMenu.show();
                }

            });







            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    try {
                        // Any selection mode open in the current item fragment is ended first, so
                        // it does not stay open over the fragment that replaces it.
                        if(superVideoItemFragment.dActionModeVideo!=null){
                            superVideoItemFragment.dActionModeVideo.finish();
                        }
                        row_index = position;
                        // Rebinding every row moves the highlight from the old selection to the
                        // new one in mode 0.
                        notifyDataSetChanged();

                        Bundle args = new Bundle();
                        args.putString(superConstants.INT_albumName, superConstants.VideoList.get(position).getMediaBucketName());
                        args.putString(superConstants.INT_bucketId, superConstants.VideoList.get(position).getMediaBucketId());

                        // A fresh fragment is built for each tap rather than reusing the old one,
                        // whose arguments were already set.
                        childFragment = new superVideoItemFragment();
                        childFragment.setArguments(args);

                        fragmentManager.beginTransaction().replace(R.id.child_fragment_container_video, childFragment).commit();



                        // The cast assumes a LinearLayoutManager. Any exception in this block, the
                        // cast included, is swallowed by the empty catch, and the remaining steps
                        // of the tap are skipped.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Places the tapped row a quarter of the list's width from the start edge;
                        // a 1080 px wide list gives an offset of 270 px.
                        int offset = recyclerView.getWidth() / 4;
                        layoutManager.scrollToPositionWithOffset(position, offset);
                        ApplicationClass.showad(dContext, null);
                    } catch (Exception e) {

                    }



                }
            }); holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {


                    // The long-press menu is anchored on the same imgMore view as the button menu
                    // and inflates the same menu resource.
                    final PopupMenu popupMenu = new PopupMenu(dContext, holder.imgMore);
                    popupMenu.getMenuInflater()
                            .inflate(R.menu.menu_album_adapter, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Handles the new-folder item if the inflated menu contains it.
                                case R.id.menu_newfolder:
                                    final Dialog d = new Dialog(dContext);
                                    d.setContentView(R.layout.superdialog_create_new);
                                    d.show();
                                    final EditText albumName = d.findViewById(R.id.txtNewAlbum);
                                    TextView cancel =  d.findViewById(R.id.tvCopyCancel);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View adapterView) {
                                            d.dismiss();
                                        }
                                    });
                                    TextView create =  d.findViewById(R.id.txtDialogConfirm);

                                    create.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View adapterView) {
                                            // The path is built from the external storage root and
                                            // the typed name. An empty name gives the root plus
                                            // "//", which File treats as the root itself, so that
                                            // case lands in the already-exists toast.
                                            String newFileLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + albumName.getText() + "/";
                                            File newFile = new File(newFileLocation);
                                            if (newFile.exists()) {
                                                Toast.makeText(dContext, "Folder is Already Exist, Try New", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The folder is not created here; only its name is
                                                // handed to PhotoSelectActivity. When the name is
                                                // taken, the dialog stays open for another try.
                                                String folderName = albumName.getText().toString();
                                                Intent intent = new Intent(dContext, PhotoSelectActivity.class);
                                                intent.putExtra("folderName", folderName);
                                                dContext.startActivity(intent);



                                                d.dismiss();
                                            }
                                        }
                                    });
                                    break;
                                case R.id.delete:
                                    final Dialog dialog = new Dialog(dContext, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.superdialog_delete);
                                    TextView txtCopyCancel = dialog.findViewById(R.id.tvCopyCancel);
                                    TextView txtDelete = dialog.findViewById(R.id.txtDialogConfirm);
                                    TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                    txtWarning.setText("Are you sure to delete " + superConstants.VideoList.get(position).getCount() + " files?");
                                    txtCopyCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            superDialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });
                                    txtDelete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            superDialogDismiss.dismissWithCheck(dialog);
                                            new DeleteAlbum().execute(superConstants.VideoList.get(position));
                                        }
                                    });

                                    dialog.show();
                                    break;
                                case R.id.add_to_private:

                                    new AddToPrivateAlbum().execute(superConstants.VideoList.get(position));
                                    break;
                                case R.id.detail:
                                    superAppUtils.getAlbumDetail(dContext, superConstants.VideoList.get(position), superConstants.VIDEO_ALBUM_LIST);
                                    break;
                            }
                            return true;
                        }
                    });

                    popupMenu.show();





                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    return true;
                }
            });

        } catch (Exception ex) {
        }

    }

    @Override
    public int getItemCount() {
        // The row count always follows the shared VideoList. The album tasks remove entries on the
        // main thread, then call notifyDataSetChanged.
        return superConstants.VideoList.size();
    }


    static class Viewholder extends RecyclerView.ViewHolder {

        ImageView imageView ,imageView2;
        TextView textView;
        TextView textCount;
        TextView textView2;
        ImageView imgMore;

        public Viewholder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgAlbum);
            textView = itemView.findViewById(R.id.txtAlbum);
            textView2 = itemView.findViewById(R.id.txtAlbum2);
            imageView2 = itemView.findViewById(R.id.imgVideo);
            textCount = itemView.findViewById(R.id.txtCount);
            imgMore = itemView.findViewById(R.id.imgMore);
        }
    }
    /**
     * Moves every video of one album into private storage: each file is copied under a random name
     * in its own folder, the original is deleted, and the copy is recorded in the database as
     * private.
     */
    private class AddToPrivateAlbum extends AsyncTask<superAlbum, Void, String> {
        /**
         * dDialog, superDbHelper and dAlbum carry state from onPreExecute through doInBackground
         * to onPostExecute.
         */
        Dialog dDialog;
        superDBHelper superDbHelper;
        superAlbum dAlbum;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The helper is opened on the main thread before the work starts and closed in
            // onPostExecute, whatever the result.
            superDbHelper = new superDBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... params) {
            try {
                // Walks backwards so remove(i) only shifts entries already visited: with 5
                // entries, removing index 3 moves only the old index 4 down.
                for (int i=superConstants.VIDEO_ALBUM_LIST.size()-1;i>=0;i--){
                    // Only entries with the chosen album's bucket id are moved; other entries in
                    // VIDEO_ALBUM_LIST are left untouched.
                    if (superConstants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(params[0].getMediaBucketId())){
                        File sourceFile = new File(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaPath());
                        String currentPath = sourceFile.getParent();
                        String separator = File.separator;
                        // The new name is 30 generated characters with no extension, placed in the
                        // same folder as the source.
                        String randomName = new superRandomStringGenerator(30).nextString();
                        File destinationFile = new File(currentPath+separator+randomName);
                        // The original is touched only after the copy succeeds and the copy file
                        // exists.
                        if(superAppUtils.copyFileToOther(sourceFile.getAbsolutePath(),destinationFile.getAbsolutePath())){
                            if(destinationFile.exists()){
                                // Recorded as private only once the original is gone; else the
                                // copy is removed and the video stays public.
                                if(superAppUtils.deleteFile(dContext,superConstants.VIDEO_ALBUM_LIST.get(i))){
                                    superDbHelper.addToPrivate(superConstants.VIDEO_ALBUM_LIST.get(i),destinationFile.getAbsolutePath());
                                    superDbHelper.removeFromFavorite(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaId());
                                    // Files whose copy or delete fails stay listed and on disk.
                                    superConstants.VIDEO_ALBUM_LIST.remove(i);
                                }else{
                                    destinationFile.delete();
                                }
                            }
                        }
                    }
                }

                // The album entry leaves VideoList whether or not every file was moved, on the main
                // thread in onPostExecute, since the adapter reads that list.
                dAlbum = params[0];


                // "success" means the loop ran without throwing, not that any file was moved.
                return "success";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // null is returned only when an exception escaped the loop; onPostExecute then leaves
            // VideoList and the rows unchanged.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed for every result, before the helper is closed.
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                superDbHelper.close();
                if (result != null) {
                    if(result.equals("success")){
                        // dAlbum is the same object taken from VideoList when the menu item was
                        // chosen, so remove finds it; then every row is rebound.
                        superConstants.VideoList.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(dContext,"Added to private",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Deletes every file of one album that can be deleted, drops each from favorites and
     * VIDEO_ALBUM_LIST, then removes the album from VideoList. Dialog, helper and result handling
     * follow the same steps as AddToPrivateAlbum.
     */
    private class DeleteAlbum extends AsyncTask<superAlbum, Void, String> {
        Dialog dDialog;
        superDBHelper superDbHelper;
        superAlbum dAlbum;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... params) {
            try {
                // Walks backwards for the same reason as the private move: remove(i) then shifts
                // only entries already visited.
                for (int i=superConstants.VIDEO_ALBUM_LIST.size()-1;i>=0;i--){
                    if (superConstants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(params[0].getMediaBucketId())){
                        // A file is dropped from favorites and from the list only when its delete
                        // succeeds; failed ones stay in VIDEO_ALBUM_LIST.
                        if(superAppUtils.deleteFile(dContext,superConstants.VIDEO_ALBUM_LIST.get(i))){
                            superDbHelper.removeFromFavorite(superConstants.VIDEO_ALBUM_LIST.get(i).getMediaId());
                            superConstants.VIDEO_ALBUM_LIST.remove(i);
                        }
                    }
                }
                // The album is still marked for removal from VideoList even if some of its files
                // failed to delete.
                dAlbum = params[0];
                return "success";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog closes for any result, including null after an exception.
            superDialogDismiss.dismissWithCheck(dDialog);
            try {
                superDbHelper.close();
                if (result != null) {
                    if(result.equals("success")){
                        // Removes the same album object that was passed in; the row count then
                        // shrinks by one and every row is rebound.
                        superConstants.VideoList.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(dContext,"Delete successful",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
