/*
 * Reloads the shared photo and video lists from the device, then lays the photos out in a
 * three-column RecyclerView with full-width day headers. One rows list drives both the span lookup
 * and the adapter: a String is a header, an Integer is an index into PHOTO_ARRAY_LIST. showRows
 * rebuilds the rows on resume, when the pager shows the page again, and when other grids call it,
 * then has MainActivity run its counters. A new header starts whenever a photo's day differs from
 * the previous photo's, so the grouping follows the list order.
 */
package com.talvevex.hdgallery.gallery2020.superfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.ApplicationClass;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.MainActivity;
import com.talvevex.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

import java.util.ArrayList;

/**
 * The Recent page: every photo, newest first, under a header for each day. Showing the rows also
 * runs the main screen's counters.
 */
public class superTimeLineFragment extends Fragment {
    /**
     * Pattern passed to MainActivity.getDate: two-digit day, short month name, four-digit year.
     */
    private static final String DAY_FORMAT = "dd MMM yyyy";
    /** Day headers (String) and photos (their Integer index in PHOTO_ARRAY_LIST) in display order. */
    private final ArrayList<Object> rows = new ArrayList<>();
    private final TimelineAdapter adapter = new TimelineAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.superfragment_timeline, container, false);
        // Each time the view is created, the four shared lists are emptied and then the fetch
        // helpers are called for each of them. Other screens read these same lists.
        superConstants.PHOTO_ARRAY_LIST.clear();
        superConstants.superAlbumListNew.clear();
        superConstants.VIDEO_ALBUM_LIST.clear();
        superConstants.VideoList.clear();
        superAppUtils.fetchPhotoData(getActivity());
        superAppUtils.fetchAlbum(getActivity());
        superAppUtils.fetchVideoData(getActivity());
        superAppUtils.fetchVideoAlbum(getActivity());

        RecyclerView timeline = view.findViewById(R.id.rvTimeline);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header fills all three spans and a photo takes one. For example, rows
                // ["A",0,1,2,3,"B",4] give a header line, photos 0–2, photo 3 alone, header B,
                // then photo 4.
                return rows.get(position) instanceof String ? 3 : 1;
            }
        });
        timeline.setLayoutManager(layoutManager);
        timeline.setAdapter(adapter);
        return view;
    }

    /** Shown again after another screen: the rows follow the lists as they are now. */
    @Override
    public void onResume() {
        super.onResume();
        showRows();
    }

    /** The pager calls this when the page is shown or left; shown again, the rows are rebuilt. */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Calls that arrive before the fragment is resumed are skipped; onResume builds the rows
        // then.
        if (menuVisible && isResumed()) {
            showRows();
        }
    }

    /**
     * Rebuilds the rows from PHOTO_ARRAY_LIST and runs the main screen's counters; the album grids
     * call it when their reload has finished.
     */
    public void showRows() {
        // Worked example: photos whose days are X, X, Y give rows ["X",0,1,"Y",2].
        rows.clear();
        String day = null;
        for (int i = 0; i < superConstants.PHOTO_ARRAY_LIST.size(); i++) {
            String photoDay = MainActivity.getDate(superConstants.PHOTO_ARRAY_LIST.get(i).getMediaDate(), DAY_FORMAT);
            // day starts as null, so the first photo always gets a header.
            if (!photoDay.equals(day)) {
                day = photoDay;
                rows.add(day);
            }
            rows.add(i);
        }
        // The whole list is rebuilt, so a full notify is used instead of ranged ones.
        adapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).runCounter();
    }

    private class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 0 is a header and 1 a photo. This must agree with the String test in the span
            // lookup.
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 0 ? R.layout.superadapter_timeline_header : R.layout.superadapter_album_item;
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) holder.itemView).setText((String) row);
                return;
            }
            // The row holds an index into PHOTO_ARRAY_LIST, not a row position. The viewer opened
            // with "recent" reads that same list, so the index lands on the same photo.
            int index = (Integer) row;
            superCustomMedia photo = superConstants.PHOTO_ARRAY_LIST.get(index);
            Glide.with(holder.itemView).load(photo.getMediaPath()).placeholder(R.drawable.placeholder)
                    .override(300, 300).into((ImageView) holder.itemView.findViewById(R.id.imgView));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), superShowImageActivity.class);
                intent.putExtra("image_type", "recent");
                intent.putExtra(superConstants.INT_position, index);
                ApplicationClass.showad(getActivity(), intent);
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
