/*
 * Binds a RecyclerView of status files, each with a Save or Saved label taken from its model's
 * saved flag. Tapping Save copies the file into a WDownload folder on external storage, flips the
 * flag and rebinds that row. It then appends the copy to WCreationFragment's static creationList
 * so the saved grid can show it. The list passed in is held by reference and shared with the
 * caller.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superfragment.WCreationFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.WhatsappModel;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Status grid. A status not yet saved shows Save, which copies it into
 * <external storage>/<app_name>/WDownload/ (the folder WCreationFragment lists), marks it saved
 * and adds it to the Saved tab's list.
 */
public class WhatsappAdapter extends RecyclerView.Adapter<WhatsappAdapter.ViewHolder> {
    Context context;
    ArrayList<WhatsappModel> list;

    public WhatsappAdapter(Context context, ArrayList<WhatsappModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.superadapter_whatsapp, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WhatsappModel model = list.get(position);
        Glide.with(context).load(model.getPath()).placeholder(R.drawable.placeholder)
                .override(300, 300).into(holder.ivThumb);
        // A saved row gets its listener cleared. Holders are recycled, so otherwise a listener
        // bound for an earlier unsaved row would stay on this one.
        if (model.isSaved()) {
            holder.tvSave.setText("Saved");
            holder.tvSave.setOnClickListener(null);
        } else {
            holder.tvSave.setText("Save");
            holder.tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the user taps, not when the row was bound, because
                    // rows can shift in between.
                    save(model, holder.getAdapterPosition());
                }
            });
        }
    }

    private void save(WhatsappModel model, int position) {
        // The result of mkdirs is not checked; a folder that already exists is fine. The copy
        // keeps the source's file name, so "a.jpg" is saved as WDownload/a.jpg.
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/WDownload");
        dir.mkdirs();
        File dest = new File(dir, new File(model.getPath()).getName());
        // When the copy reports false, nothing else changes: the flag stays unset and the row
        // keeps its Save label.
        if (!superAppUtils.copyFileToOther(model.getPath(), dest.getAbsolutePath())) {
            Toast.makeText(context, "Could not save", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set before notifyItemChanged, so the rebind shows Saved and clears the
        // listener.
        model.setSaved(true);
        notifyItemChanged(position);
        // mAdapter is set only when the Saved tab had something to show; otherwise the tab shows
        // the new file the next time it loads (when its tab is selected).
        WCreationFragment.creationList.add(new WhatsappModel(dest.getAbsolutePath(), true));
        if (WCreationFragment.mAdapter != null) {
            WCreationFragment.mAdapter.notifyDataSetChanged();
        }
        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvSave;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvSave = itemView.findViewById(R.id.tvSave);
        }
    }
}
