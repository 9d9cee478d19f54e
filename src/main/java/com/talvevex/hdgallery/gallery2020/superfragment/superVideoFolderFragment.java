package com.talvevex.hdgallery.gallery2020.superfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.superVideoItemFragment;
import com.talvevex.hdgallery.gallery2020.superadapter.superVideoAlbumAdapter;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

/**
 * The Videos page: video albums in a horizontal list, the open album's videos below. The twin of
 * superAlbumFragment.
 */
public class superVideoFolderFragment extends Fragment {
    /** The album list's adapter, which superVideoItemFragment refreshes after its changes. */
    public static superVideoAlbumAdapter dAdapterNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.superfragment_video, container, false);
        RecyclerView albumList = view.findViewById(R.id.gvVideoAlbum);
        superConstants.VIDEO_ALBUM_LIST.clear();
        superConstants.VideoList.clear();
        superAppUtils.fetchVideoData(getActivity());
        superAppUtils.fetchVideoAlbum(getActivity());
        // With no videos there is no first album to open, so the adapter is not built.
        if (superConstants.VideoList.isEmpty()) {
            view.findViewById(R.id.tvNoVideo).setVisibility(View.VISIBLE);
            return view;
        }
        albumList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The album grid is this page's child, and its sort menu counts only while this page is the
        // one shown (see setMenuVisibility); otherwise it would take the Folder page's sort items.
        superVideoItemFragment firstAlbum = new superVideoItemFragment();
        firstAlbum.setMenuVisibility(isMenuVisible());
        dAdapterNew = new superVideoAlbumAdapter(getActivity(), 0, firstAlbum, getChildFragmentManager(), albumList);
        albumList.setAdapter(dAdapterNew);
        return view;
    }

    /** The pager calls this when the page is shown or left; the open album's grid follows it. */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (isAdded()) {
            Fragment grid = getChildFragmentManager().findFragmentById(R.id.child_fragment_container_video);
            if (grid != null) {
                grid.setMenuVisibility(menuVisible);
            }
        }
    }
}
