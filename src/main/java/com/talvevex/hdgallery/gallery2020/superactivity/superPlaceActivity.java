/*
 * Lists the photos that carry a GPS position, grouped into one row per place. LoadPlaces copies a
 * freshly fetched photo list on the main thread, and then reads each photo's EXIF position in the
 * background. Through placeName it turns each position into a key, and it collects the photos per
 * key in the order of first appearance. onPostExecute moves the keys and groups into dPlaces and
 * dPlacePhotos, which PlaceAdapter reads by position.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The photos whose EXIF holds a GPS position, grouped by place: Geocoder's locality where it
 * answers, else the position rounded to two decimals. One row per place with its count and its
 * photos.
 */
public class superPlaceActivity extends AppCompatActivity {
    ListView lvPlace;
    TextView tvNoPlace;
    /**
     * dPlaces and dPlacePhotos run in parallel: the photos of dPlaces[i] are dPlacePhotos[i]. They
     * are filled together once, in onPostExecute.
     */
    ArrayList<String> dPlaces = new ArrayList<>();
    ArrayList<ArrayList<superCustomMedia>> dPlacePhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_place);
        lvPlace = findViewById(R.id.lvPlace);
        tvNoPlace = findViewById(R.id.tvNoPlace);
        new LoadPlaces().execute();
    }

    /** The name of the place at the position. */
    private String placeName(double lat, double lng) {
        // When no geocoder backend is present, every place falls back to rounded coordinates.
        if (Geocoder.isPresent()) {
            try {
                // Only one result is asked for. This call blocks, which is why it is made only
                // from LoadPlaces' background work.
                List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    return addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Locale.US keeps a decimal point in every locale. The position 48.8566, 2.3522 gives
        // "48.86, 2.35", so photos taken close together share a key.
        return String.format(Locale.US, "%.2f, %.2f", lat, lng);
    }

    /** Reads the photos, then groups those with a GPS position by place off the main thread. */
    private class LoadPlaces extends AsyncTask<Void, Void, Void> {
        LinkedHashMap<String, ArrayList<superCustomMedia>> places = new LinkedHashMap<>();
        /** A copy of the photos: the shared list is fetched on the main thread, as its other callers do. */
        ArrayList<superCustomMedia> photos;

        @Override
        public void onPreExecute() {
            superConstants.PHOTO_ARRAY_LIST.clear();
            superAppUtils.fetchPhotoData(superPlaceActivity.this);
            photos = new ArrayList<>(superConstants.PHOTO_ARRAY_LIST);
        }

        @Override
        public Void doInBackground(Void... params) {
            // The array is reused for each photo; getLatLong writes the latitude at 0 and the
            // longitude at 1.
            float[] latLng = new float[2];
            for (superCustomMedia media : photos) {
                try {
                    // getLatLong returns false when the EXIF has no GPS position. Those photos,
                    // and any that cannot be read, are left out.
                    if (!new ExifInterface(media.getMediaPath()).getLatLong(latLng)) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }
                // The place is looked up once for every photo with a position, even when an
                // earlier photo had the same coordinates.
                String place = placeName(latLng[0], latLng[1]);
                if (!places.containsKey(place)) {
                    places.put(place, new ArrayList<superCustomMedia>());
                }
                places.get(place).add(media);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            // The results are copied into the fields on the main thread, before the adapter that
            // reads them is set.
            dPlaces.addAll(places.keySet());
            dPlacePhotos.addAll(places.values());
            tvNoPlace.setVisibility(dPlaces.isEmpty() ? View.VISIBLE : View.GONE);
            lvPlace.setAdapter(new PlaceAdapter(superPlaceActivity.this));
        }
    }

    /** One row per place: "place (count)" over a row of its photos. */
    private class PlaceAdapter extends BaseAdapter {
        Context dContext;

        PlaceAdapter(Context context) {
            dContext = context;
        }

        @Override
        public int getCount() {
            return dPlaces.size();
        }

        @Override
        public Object getItem(int position) {
            return dPlaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled row is passed in.
                convertView = LayoutInflater.from(dContext).inflate(R.layout.superadapter_place, parent, false);
            }
            ArrayList<superCustomMedia> photos = dPlacePhotos.get(position);
            ((TextView) convertView.findViewById(R.id.tvPlace)).setText(dPlaces.get(position) + " (" + photos.size() + ")");
            LinearLayout llPlacePhotos = convertView.findViewById(R.id.llPlacePhotos);
            // A recycled row still holds the thumbnails of the place it showed before, so they are
            // removed first.
            llPlacePhotos.removeAllViews();
            // Each thumbnail is a square, 80 converted by MainActivity.getPix.
            int size = MainActivity.getPix(80, dContext);
            for (superCustomMedia media : photos) {
                ImageView imageView = new ImageView(dContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                imageView.setPadding(2, 2, 2, 2);
                // centerCrop fills the square and trims whatever does not fit.
                Glide.with(dContext).load(media.getMediaPath()).centerCrop().into(imageView);
                llPlacePhotos.addView(imageView);
            }
            return convertView;
        }
    }
}
