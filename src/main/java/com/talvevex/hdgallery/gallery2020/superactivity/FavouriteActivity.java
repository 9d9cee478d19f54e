package com.talvevex.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;

import java.util.ArrayList;

/**
 * Grid of the favourite table. It is read again on every resume, since deletes, moves and the
 * private tasks remove rows from it.
 */
public class FavouriteActivity extends AppCompatActivity {
    GridView gvFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_favourite);
        gvFavourite = findViewById(R.id.gvFavourite);
    }

    @Override
    protected void onResume() {
        super.onResume();
        superDBHelper superDbHelper = new superDBHelper(this);
        ArrayList<superCustomMedia> list = superDbHelper.getFavourites();
        superDbHelper.close();
        gvFavourite.setAdapter(new FavouriteAdapter(list));
        findViewById(R.id.tvNodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Grid of the favourite items. */
    private class FavouriteAdapter extends BaseAdapter {
        ArrayList<superCustomMedia> list;

        FavouriteAdapter(ArrayList<superCustomMedia> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FavouriteActivity.this).inflate(R.layout.superadapter_album_item, parent, false);
            }
            ImageView imgView = convertView.findViewById(R.id.imgView);
            Glide.with(FavouriteActivity.this).load(list.get(position).getMediaPath()).into(imgView);
            return convertView;
        }
    }
}
