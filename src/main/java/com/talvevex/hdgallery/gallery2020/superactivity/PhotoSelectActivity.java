/*
 * Lets the user pick photos from the shared PHOTO_ARRAY_LIST and copies them into a folder named
 * by the "folderName" intent extra. The grid itself keeps track of which cells are checked.
 * CopyToFolder collects the checked paths on the main thread, copies the files and has each copy
 * scanned in the background. It then refetches the photos and albums, sets the flag that makes the
 * open album rebuild its list, and closes the screen.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superadapter.superMediaAdapter;
import com.talvevex.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.talvevex.hdgallery.gallery2020.superutils.superGlobal;

import java.io.File;
import java.util.ArrayList;

/**
 * Fills a new folder: the user checks photos of PHOTO_ARRAY_LIST, and Done copies them into
 * <external storage>/<folderName>/, fetches the albums again and closes.
 */
public class PhotoSelectActivity extends AppCompatActivity {
    GridView gvPhotos;
    superMediaAdapter dAdapter;
    String dFolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_photo_select);
        // The same name is the title and the folder created under external storage.
        dFolderName = getIntent().getStringExtra("folderName");
        ((TextView) findViewById(R.id.tvTitle)).setText(dFolderName);

        gvPhotos = findViewById(R.id.gvPhotos);
        // The adapter wraps the shared list itself, so a grid position is also an index into
        // PHOTO_ARRAY_LIST, which is how CopyToFolder maps the checked cells to photos.
        dAdapter = new superMediaAdapter(this, superConstants.PHOTO_ARRAY_LIST);
        gvPhotos.setAdapter(dAdapter);
        // The grid keeps the checked state itself; a redraw shows or hides the cells' marks.
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CopyToFolder().execute();
            }
        });
    }

    /**
     * Copies the checked photos in the background, then refetches the photos and albums on the
     * main thread so the album list and the open album show the new folder.
     */
    private class CopyToFolder extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        ArrayList<String> paths = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The array can hold positions that were checked and then unchecked, with the value
            // false, so valueAt filters those out.
            SparseBooleanArray checked = gvPhotos.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    // The paths are read here on the main thread, before the shared list is
                    // cleared and fetched again in onPostExecute.
                    paths.add(superConstants.PHOTO_ARRAY_LIST.get(checked.keyAt(i)).getMediaPath());
                }
            }
            dDialog = new Dialog(PhotoSelectActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // The dialog cannot be dismissed, so the user cannot act on the screen until the copy
            // ends and onPostExecute closes it.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            File folder = new File(Environment.getExternalStorageDirectory(), dFolderName);
            // The result is not checked, so a folder that already exists is used as it is.
            folder.mkdirs();
            for (String path : paths) {
                File file = new File(path);
                // Each copy keeps the file name of its source.
                File target = new File(folder, file.getName());
                if (superAppUtils.copyFileToOther(file.getAbsolutePath(), target.getAbsolutePath())) {
                    // Only files that copied successfully are passed to the media scan.
                    superAppUtils.refreshMediaStore(PhotoSelectActivity.this, target);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Both shared lists are emptied before they are fetched again, and the photos are
            // fetched before the albums.
            superConstants.PHOTO_ARRAY_LIST.clear();
            superConstants.superAlbumListNew.clear();
            superAppUtils.fetchPhotoData(PhotoSelectActivity.this);
            superAppUtils.fetchAlbum(PhotoSelectActivity.this);
            if (superAlbumFragment.adapterNew != null) {
                superAlbumFragment.adapterNew.notifyDataSetChanged();
            }
            // The open album rebuilds its list from the refetched photos when it resumes.
            superGlobal.isUpdateAlbumList = true;
            superDialogDismiss.dismissWithCheck(dDialog);
            // The screen closes whatever number of copies succeeded.
            finish();
        }
    }
}
