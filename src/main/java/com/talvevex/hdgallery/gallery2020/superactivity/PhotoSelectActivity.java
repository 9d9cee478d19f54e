package com.talvevex.hdgallery.gallery2020.superactivity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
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
    PhotoAdapter dAdapter;
    String dFolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_photo_select);
        dFolderName = getIntent().getStringExtra("folderName");
        ((TextView) findViewById(R.id.tvTitle)).setText(dFolderName);

        gvPhotos = findViewById(R.id.gvPhotos);
        dAdapter = new PhotoAdapter();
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

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return superConstants.PHOTO_ARRAY_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            return superConstants.PHOTO_ARRAY_LIST.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.superadapter_album_item, parent, false);
            }
            convertView.findViewById(R.id.llSelected).setVisibility(gvPhotos.isItemChecked(position) ? View.VISIBLE : View.GONE);
            Glide.with(PhotoSelectActivity.this)
                    .load(superConstants.PHOTO_ARRAY_LIST.get(position).getMediaPath())
                    .placeholder(R.drawable.placeholder)
                    .override(300, 300).into((ImageView) convertView.findViewById(R.id.imgView));
            return convertView;
        }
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
            SparseBooleanArray checked = gvPhotos.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    paths.add(superConstants.PHOTO_ARRAY_LIST.get(checked.keyAt(i)).getMediaPath());
                }
            }
            dDialog = new Dialog(PhotoSelectActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            File folder = new File(Environment.getExternalStorageDirectory(), dFolderName);
            folder.mkdirs();
            for (String path : paths) {
                File file = new File(path);
                File target = new File(folder, file.getName());
                if (superAppUtils.copyFileToOther(file.getAbsolutePath(), target.getAbsolutePath())) {
                    superAppUtils.refreshMediaStore(PhotoSelectActivity.this, target);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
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
            finish();
        }
    }
}
