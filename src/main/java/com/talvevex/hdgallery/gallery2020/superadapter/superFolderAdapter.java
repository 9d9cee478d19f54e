/*
 * Adapts a list of albums for a picker: each row shows the last path segment of the album's bucket
 * name and a Glide thumbnail of the album's stored file path. getItem returns the album itself, so
 * a click handler can read the chosen album directly.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders offered as targets of a move or a copy.
 */
public class superFolderAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<superAlbum> albums;

    public superFolderAdapter(Context context, ArrayList<superAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both of its child views are looked up again on every
        // bind, since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.superadapter_folder, parent, false);
        }
        superAlbum album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.txtAlbum)).setText(new File(album.getMediaBucketName()).getName());
        Glide.with(context).load(album.getMediaPath()).placeholder(R.drawable.placeholder)
                .into((ImageView) convertView.findViewById(R.id.imgAlbum));
        return convertView;
    }
}
