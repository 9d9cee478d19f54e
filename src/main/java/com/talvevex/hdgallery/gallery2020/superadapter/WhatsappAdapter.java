package com.talvevex.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvevex.hdgallery.gallery2020.supermodel.WhatsappModel;

import java.util.ArrayList;

// TODO placeholder, to be written
public class WhatsappAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public WhatsappAdapter(Context context, ArrayList<WhatsappModel> list) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
