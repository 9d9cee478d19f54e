/*
 * Feeds a grid with thumbnails of the shared PHOTO_LIST and draws a selection overlay on checked
 * cells while the album fragment's action mode is open. Selection is held twice: a boolean array
 * indexed by position, which getView reads, and a sparse array holding only the selected
 * positions. resetData must run before toggleSelection or removeSelection, since both structures
 * are null until then. It must run again whenever PHOTO_LIST changes size.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.superAlbumItemFragment;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

/**
 * Grid adapter over the shared PHOTO_LIST, the photo twin of the video grid's adapter. Selection
 * flags are kept by position.
 */
public class AdapterAlbumItem extends BaseAdapter {
    Activity dActivity;
    /**
     * Holds only positions set to true; a false entry is deleted rather than stored, so size()
     * equals the number of selected cells.
     */
    private SparseBooleanArray dSelectedItemsIds;
    /**
     * One flag per PHOTO_LIST position, sized when an action mode starts.
     */
    public boolean[] dItemChecked;

    public AdapterAlbumItem(Activity activity) {
        dActivity = activity;
    }

    public int getCount() {
        return superConstants.PHOTO_LIST.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the media object.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void toggleSelection(int position, boolean value) {
        // The position must be below the array length fixed by the last resetData.
        dItemChecked[position] = value;
        if (value) {
            dSelectedItemsIds.put(position, value);
        } else {
            dSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // Only the sparse array is cleared; dItemChecked keeps its flags until the next resetData.
        dSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public void resetData() {
        // The array is sized from the list as it is now, e.g. 12 photos give 12 flags, all false.
        dItemChecked = new boolean[superConstants.PHOTO_LIST.size()];
        dSelectedItemsIds = new SparseBooleanArray();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(dActivity).inflate(R.layout.superadapter_album_item, null);
            holder = new ViewHolder();
            holder.dImgView = convertView.findViewById(R.id.imgView);
            holder.dLlSelected = convertView.findViewById(R.id.llSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The action-mode test comes first, so dItemChecked is never read while there is no action
        // mode, even if it has not been created yet.
        if (superAlbumItemFragment.dActionMode != null && dItemChecked[position]) {
            holder.dLlSelected.setVisibility(View.VISIBLE);
        } else {
            holder.dLlSelected.setVisibility(View.GONE);
        }
        // Decoding is capped at 300×300, which is enough for a grid cell.
        Glide.with(dActivity)
                .load(superConstants.PHOTO_LIST.get(position).getMediaPath())
                .placeholder(R.drawable.placeholder)
                .override(300, 300).into(holder.dImgView);
        return convertView;
    }

    static class ViewHolder {
        ImageView dImgView;
        RelativeLayout dLlSelected;
    }
}
