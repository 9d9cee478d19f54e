/*
 * Adapts a media list into thumbnail cells. Selection is not stored here: each cell asks its
 * parent GridView whether its position is checked.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.util.ArrayList;

/**
 * Thumbnail grid of a media list. A cell that its grid has checked shows the selection mark.
 */
public class superMediaAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<superCustomMedia> list;

    public superMediaAdapter(Context context, ArrayList<superCustomMedia> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.superadapter_album_item, parent, false);
        }
        // The parent must be a GridView, or the cast throws. isItemChecked is false for every
        // position when the grid has no choice mode, so the mark then never shows.
        convertView.findViewById(R.id.llSelected).setVisibility(((GridView) parent).isItemChecked(position) ? View.VISIBLE : View.GONE);
        // Decoding is capped at 300×300 for grid cells.
        Glide.with(context).load(list.get(position).getMediaPath()).placeholder(R.drawable.placeholder)
                .override(300, 300).into((ImageView) convertView.findViewById(R.id.imgView));
        return convertView;
    }
}
