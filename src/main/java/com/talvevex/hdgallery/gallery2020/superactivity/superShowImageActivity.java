/*
 * Shows a swipeable full-screen pager over one of two shared photo lists, picked by the
 * "image_type" extra, and keeps a name label and a favourite toggle in step with the page on
 * screen. The inner adapter builds one ImageView per page and loads it with Glide. The page-change
 * listener and the toggle both go through showState, which asks the database helper about the
 * current photo. The helper is opened in onCreate and closed in onDestroy. The list is held by
 * reference and the pager reads its size directly.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;

import java.util.ArrayList;

/**
 * Shows one photo full screen and lets the user swipe to the others of its list: "album" is the
 * open album (PHOTO_LIST), "recent" every photo (PHOTO_ARRAY_LIST). The favourite toggle writes
 * the favourite table for the photo on screen.
 */
public class superShowImageActivity extends AppCompatActivity {
    ArrayList<superCustomMedia> dList;
    ViewPager dViewPager;
    TextView tvName;
    TextView tvFavourite;
    superDBHelper dSuperDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_show_image);
        // Any other value, including a missing extra, falls back to the full photo list. Only the
        // reference is kept, so the activity sees whatever the shared list holds at each moment.
        if ("album".equals(getIntent().getStringExtra("image_type"))) {
            dList = superConstants.PHOTO_LIST;
        } else {
            dList = superConstants.PHOTO_ARRAY_LIST;
        }
        dSuperDbHelper = new superDBHelper(this);
        tvName = findViewById(R.id.tvName);
        tvFavourite = findViewById(R.id.tvFavourite);
        dViewPager = findViewById(R.id.viewPagerImage);
        dViewPager.setAdapter(new ImagePagerAdapter());
        dViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showState(position);
            }
        });
        // ViewPager clamps an out-of-range position to the last page. Moving to page 0, the page
        // already current, fires no onPageSelected, which is why showState is called directly on
        // the next line with whatever page the pager actually settled on.
        dViewPager.setCurrentItem(getIntent().getIntExtra(superConstants.INT_position, 0), false);
        showState(dViewPager.getCurrentItem());

        tvFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle works on the page on screen: it looks the photo up by media id,
                // removes or adds the favourite, then calls showState so the label follows the new
                // state.
                superCustomMedia media = dList.get(dViewPager.getCurrentItem());
                if (dSuperDbHelper.isFavorite(media.getMediaId())) {
                    dSuperDbHelper.removeFromFavorite(media.getMediaId());
                } else {
                    dSuperDbHelper.addToFavorite(media);
                }
                showState(dViewPager.getCurrentItem());
            }
        });
    }

    /** Shows the name of the photo at the position and whether it is a favourite. */
    private void showState(int position) {
        // The position must index an existing element of dList, so an empty list cannot be shown.
        superCustomMedia media = dList.get(position);
        tvName.setText(media.getMediaName());
        tvFavourite.setText(dSuperDbHelper.isFavorite(media.getMediaId()) ? "Remove from favourites" : "Add to favourites");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper opened in onCreate is released here, so no listener may reach it afterwards.
        dSuperDbHelper.close();
    }

    /**
     * Each page is a bare ImageView, and that view is also the key object returned by
     * instantiateItem. isViewFromObject can therefore compare by identity, and destroyItem can
     * remove the key directly.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(superShowImageActivity.this);
            // Glide is bound to the activity's lifecycle, so pending loads are dropped when it is
            // destroyed. The placeholder shows until the photo is decoded.
            Glide.with(superShowImageActivity.this)
                    .load(dList.get(position).getMediaPath())
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
