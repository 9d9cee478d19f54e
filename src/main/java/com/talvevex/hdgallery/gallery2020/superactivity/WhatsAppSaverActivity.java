package com.talvevex.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superfragment.WCreationFragment;
import com.talvevex.hdgallery.gallery2020.superfragment.WPhotoFragment;
import com.talvevex.hdgallery.gallery2020.superfragment.WVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * WhatsApp status saver: Photos, Videos and Saved tabs over the status fragments.
 */
public class WhatsAppSaverActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_whatsapp_saver);
        viewPager = findViewById(R.id.viewPager);
        tab_layout = findViewById(R.id.tab_layout);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new WPhotoFragment(), "Photos");
        adapter.addFragment(new WVideoFragment(), "Videos");
        adapter.addFragment(new WCreationFragment(), "Saved");
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // The pager adds its current page first and the others after it, and the fragments resume
        // in that order. Saved is current for the first layout, so WCreationFragment fills
        // creationList before the other two mark saved statuses from it; then Photos is shown.
        viewPager.setCurrentItem(2, false);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewPager.setCurrentItem(0, false);
                // From then on a selected tab reloads its list, so Saved takes in a save made while
                // it had nothing to show.
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        adapter.getItem(position).onResume();
                    }
                });
            }
        });
        tab_layout.setupWithViewPager(viewPager);
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the pager shows the fragments the FragmentManager kept, not those added
            // in onCreate; keep them so that getItem gives the fragment shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mTitleList.add(title);
        }
    }
}
