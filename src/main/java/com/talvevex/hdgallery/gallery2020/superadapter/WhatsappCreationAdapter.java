/*
 * Shows the saved status copies as thumbnails in a RecyclerView, reading each path from the list
 * given at construction. The list is held by reference, so items another class adds appear once
 * this adapter is notified.
 */
package com.talvevex.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.supermodel.WhatsappModel;

import java.util.ArrayList;

/**
 * Grid of saved statuses.
 */
public class WhatsappCreationAdapter extends RecyclerView.Adapter<WhatsappCreationAdapter.ViewHolder> {
    Context context;
    ArrayList<WhatsappModel> list;

    public WhatsappCreationAdapter(Context context, ArrayList<WhatsappModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.superadapter_whatsapp_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only a thumbnail is bound, decoded at no more than 300×300; rows have no click handling
        // here.
        Glide.with(context).load(list.get(position).getPath()).placeholder(R.drawable.placeholder)
                .override(300, 300).into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
        }
    }
}
