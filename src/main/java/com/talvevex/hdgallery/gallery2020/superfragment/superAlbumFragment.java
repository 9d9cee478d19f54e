/*
 * Shows the device's albums in a horizontally scrolling RecyclerView that snaps to one item, with
 * a sort popup and a grid/list toggle. onCreateView clears the three shared lists in
 * superConstants, refetches photos and then albums on the calling thread, and calls loadData to
 * build the adapter. A sort choice is stored through superSharedPref, applied by
 * superAppUtils.sortAlbum, and then the static adapterNew is told to redraw. The toggle flips the
 * stored view type and calls loadData again. FetchAlbumData repeats the same clear-and-fetch on a
 * background thread and then calls loadData on the main thread.
 */
package com.talvevex.hdgallery.gallery2020.superfragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.superAlbumItemFragment;
import com.talvevex.hdgallery.gallery2020.superadapter.superAlbumAdapter;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

public class superAlbumFragment extends Fragment {

    public RecyclerView albumGrid;
    DotProgressBar progress;
    SwipeRefreshLayout swipeTime;
    FragmentManager fragmentManager;
    Fragment childFragment;
    ImageView ivViewtype;
    LinearLayout llSort;
    /**
     * Static, so code outside this fragment can reach the current album adapter; each successful
     * loadData replaces it.
     */
    public static superAlbumAdapter adapterNew;
    TextView tvSort;

    public superAlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.superfragment_album, container, false);
        albumGrid = view.findViewById(R.id.gvAlbum);
        // Nested scrolling is turned on only from Lollipop onward; older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            albumGrid.setNestedScrollingEnabled(true);
        }
        llSort = view.findViewById(R.id.llSort);
        ivViewtype = view.findViewById(R.id.ivViewtype);
        progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // The shared lists are emptied so each creation of the view starts from nothing before the
        // fetches below refill them.
        superConstants.PHOTO_ARRAY_LIST.clear();
        superConstants.PHOTO_LIST.clear();
        superConstants.superAlbumListNew.clear();
        superAppUtils.fetchPhotoData(getActivity());
        superAppUtils.fetchAlbum(getActivity());
        // loadData uses albumGrid, ivViewtype and progress, which are all bound above this call;
        // tvSort is not needed yet.
        loadData();


        tvSort = view.findViewById(R.id.tvSort);
        String sortby = superSharedPref.getSort(getContext());
        // Any stored value other than these four leaves the label as the layout defines it.
        if (sortby.equals(superSharedPref.NAME_ASC)) {
            tvSort.setText("By Name ASC");
        } else if (sortby.equals(superSharedPref.NAME_DESC)) {
            tvSort.setText("By Name DESC");
        } else if (sortby.equals(superSharedPref.SIZE_ASC)) {
            tvSort.setText("By Size ASC");
        } else if (sortby.equals(superSharedPref.SIZE_DESC)) {
            tvSort.setText("By Size DESC");
        }

        view.findViewById(R.id.ivSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_sort, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each case stores the choice, re-sorts the shared album data, updates the
                        // label, then notifies and reattaches the same adapter so the list redraws
                        // from position zero.
                        switch (item.getItemId()) {
                            case R.id.nameAsc:
                                superSharedPref.setSort(getContext(), superSharedPref.NAME_ASC);
                                superAppUtils.sortAlbum(getContext());
                                tvSort.setText("By Name ASC");
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                            case R.id.nameDes:
                                tvSort.setText("By Name DESC");
                                superSharedPref.setSort(getContext(), superSharedPref.NAME_DESC);
                                superAppUtils.sortAlbum(getContext());
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                            case R.id.sizeAsc:
                                superSharedPref.setSort(getContext(), superSharedPref.SIZE_ASC);
                                superAppUtils.sortAlbum(getContext());
                                tvSort.setText("By Size ASC");
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                            case R.id.sizeDesc:
                                superSharedPref.setSort(getContext(), superSharedPref.SIZE_DESC);
                                superAppUtils.sortAlbum(getContext());
                                tvSort.setText("By Size DESC");
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                        }

                        // Returns true for every item, including ids not handled above, so the
                        // popup treats each click as consumed.
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        ivViewtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception thrown while toggling is caught and ignored, so a failure after
                // the preference is written leaves the new value stored.
                try {
                    if (getActivity() != null) {
                        // Only an exact "grid" switches to "list"; any other value, including
                        // "list", switches to "grid".
                        if (superSharedPref.getViewtype(getActivity()).equals("grid")) {
                            superSharedPref.setViewtype(getActivity(), "list");
                        } else {
                            superSharedPref.setViewtype(getActivity(), "grid");
                        }
                        loadData();
                    }


                } catch (Exception e) {
                }

            }
        });
        return view;

    }


    /**
     * Builds a new child fragment and adapter for the stored view type: mode 0 for "grid", 1 for
     * "list". Without an activity or an album (the adapter opens the first one), or with any other
     * stored value, no adapter is set and adapterNew keeps its old instance. The progress bar is
     * hidden in every case.
     */
    public void loadData() {

        if (getActivity() != null && !superConstants.superAlbumListNew.isEmpty()) {
            // Both modes use this same horizontal manager; they differ only in the mode number
            // passed to the adapter and in the toggle icon.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // The old fling listener must be removed first, because attaching a new SnapHelper to
            // a RecyclerView that already has one throws an IllegalStateException on the second
            // call.
            albumGrid.setOnFlingListener(null);
            // A new child fragment is created on every call and handed to the adapter along with
            // the fragment manager.
            childFragment = new superAlbumItemFragment();
            fragmentManager = getFragmentManager();
            if (superSharedPref.getViewtype(getActivity()).equals("grid")) {
                albumGrid.setLayoutManager(mLayoutManager);
                // The icon shows the mode the toggle would switch to, so grid mode shows the list
                // icon.
                ivViewtype.setImageResource(R.drawable.icon_list);
                adapterNew = new superAlbumAdapter(getActivity(), 0, childFragment, fragmentManager, albumGrid);
                SnapHelper snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(albumGrid);
                albumGrid.setOnFlingListener(snapHelper);
                albumGrid.setAdapter(adapterNew);
            } else if (superSharedPref.getViewtype(getContext()).equals("list")) {
                albumGrid.setLayoutManager(mLayoutManager);
                ivViewtype.setImageResource(R.drawable.icon_grid);
                adapterNew = new superAlbumAdapter(getActivity(), 1, childFragment, fragmentManager, albumGrid);
                SnapHelper snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(albumGrid);
                albumGrid.setOnFlingListener(snapHelper);
                albumGrid.setAdapter(adapterNew);
            }


        }
        // Runs whether or not an adapter was built, so the spinner never stays on after loadData.
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Pops the top back-stack entry synchronously, so the stack has changed by the time this
     * returns.
     */
    public void clearFragment() {
        getFragmentManager().popBackStackImmediate();
    }


    /**
     * Does the same clear-and-fetch as onCreateView off the main thread; onPostExecute then calls
     * loadData on the main thread and ends the spinner and the swipe refresh.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Any exception from the fetch is printed and swallowed, so onPostExecute still runs,
            // and loadData finds an empty album list and builds no adapter.
            try {
                superConstants.PHOTO_ARRAY_LIST.clear();
                superConstants.PHOTO_LIST.clear();
                superConstants.superAlbumListNew.clear();
                superAppUtils.fetchPhotoData(getActivity());
                superAppUtils.fetchAlbum(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            loadData();
            // loadData has already hidden the spinner, so this check normally finds it gone.
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            if (swipeTime.isRefreshing()) {
                swipeTime.setRefreshing(false);
            }
        }
    }

}
