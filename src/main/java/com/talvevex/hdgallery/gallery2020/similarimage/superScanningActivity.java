/*
 * Finds duplicate photos and shows how much space removing them would regain. ScanPhotos reads a
 * fresh copy of the photo list and groups the photos by size plus MD5 digest. It then
 * average-hashes one photo per group to count similar ones, and writes the totals into
 * superFunctions. DeleteDuplicates reads dExactGroups, the groups from the last finished scan, and
 * deletes all but the first photo of each group. It then refreshes the shared photo and album
 * lists and zeroes the exact totals. The Cancel button only sets the stored flag, which the scan
 * polls between photos.
 */
package com.talvevex.hdgallery.gallery2020.similarimage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superAppUtils;
import com.talvevex.hdgallery.gallery2020.superutils.superConstants;
import com.talvevex.hdgallery.gallery2020.superutils.superDialogDismiss;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Scans the photos for exact duplicates (same bytes) and similar ones (8x8 average hashes a few
 * bits apart), shows the totals and the space that removing them regains, and deletes the extra
 * copies of each exact group on request.
 */
public class superScanningActivity extends AppCompatActivity {
    /** Hashes at most this many bits apart count as similar. */
    private static final int SIMILAR_DISTANCE = 5;

    TextView tvScanStatus, tvExact, tvSimilar;
    Button btnDelete, btnCancel;
    /** Each group holds the photos of one content; the first is kept on delete. */
    ArrayList<ArrayList<superCustomMedia>> dExactGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_scanning);
        tvScanStatus = findViewById(R.id.tvScanStatus);
        tvExact = findViewById(R.id.tvExact);
        tvSimilar = findViewById(R.id.tvSimilar);
        btnDelete = findViewById(R.id.btnDelete);
        btnCancel = findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running scan sees this flag the next time it checks, before its next photo,
                // and then stops with false.
                superFunctions.setCancelFlag(superScanningActivity.this, true);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(superScanningActivity.this, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_delete);
                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                // Shows the count of extra copies from the last scan, which is the number of files
                // that DeleteDuplicates will try to delete.
                txtWarning.setText("Are you sure to delete " + superFunctions.getTotalDuplicatesExact() + " files?");
                dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(dialog);
                        new DeleteDuplicates().execute();
                    }
                });
                dialog.show();
            }
        });
        // A new scan starts on each creation of the screen, so a rotation or a return to the
        // screen rescans every photo.
        new ScanPhotos().execute();
    }

    /** Shows the totals that superFunctions holds. */
    private void showTotals() {
        tvExact.setText("Exact duplicates: " + superFunctions.getTotalDuplicatesExact()
                + ", space regained: " + superFunctions.getMemoryRegainedExact());
        tvSimilar.setText("Similar photos: " + superFunctions.getTotalDuplicatesSimilar()
                + ", space regained: " + superFunctions.getMemoryRegainedSimilar());
        // Deleting is offered only when the last scan found at least one extra copy; the similar
        // photos are never deleted here.
        btnDelete.setEnabled(superFunctions.getTotalDuplicatesExact() > 0);
    }

    /** The MD5 digest of the file, in hex. */
    private static String digest(String path) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, so the loop stops there and hashes only
            // the bytes read in each chunk.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Two lowercase hex digits per byte, so the MD5 digest of 16 bytes becomes a
            // 32-character key.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The 8x8 average hash: one bit per cell of the grey picture, set where it is above the mean; null when it does not decode. */
    private static Long averageHash(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's width and height, which decide the sample size
        // below.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // A sampled decode keeps big photos small; 8x8 needs little.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        // Filtering blends the neighbouring pixels, so each of the 64 cells stands for an area of
        // the photo and not a single sampled pixel.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] grey = new int[64];
        int sum = 0;
        for (int i = 0; i < 64; i++) {
            // The cells are taken row by row, so bit i stands for column i%8 of row i/8; every
            // hash uses this same order, so the bits can be compared.
            int c = small.getPixel(i % 8, i / 8);
            // Integer luma with weights of 0.299, 0.587 and 0.114, scaled by 1000. Pure red
            // (255,0,0) gives 255*299/1000 = 76.
            grey[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            sum += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Multiplying by 64 compares each cell with the mean without integer division. If sum
            // is 6400 (mean 100), a cell of 101 gives 6464 > 6400 and sets its bit, while a cell
            // of 100 does not.
            if (grey[i] * 64 > sum) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    /**
     * Reads the photos, groups them by digest, then compares the hashes of one photo per group.
     * Stops as soon as the cancel flag is set, leaving the totals untouched.
     */
    private class ScanPhotos extends AsyncTask<Void, Void, Boolean> {
        /** A copy of the photos: the shared list is fetched on the main thread, as its other callers do. */
        ArrayList<superCustomMedia> photos;

        @Override
        public void onPreExecute() {
            superConstants.PHOTO_ARRAY_LIST.clear();
            superAppUtils.fetchPhotoData(superScanningActivity.this);
            photos = new ArrayList<>(superConstants.PHOTO_ARRAY_LIST);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                // The map keeps the order in which each key first appears, so the first photo of
                // each group comes first in the list order. That is the photo kept on delete and
                // the one hashed for similarity.
                LinkedHashMap<String, ArrayList<superCustomMedia>> groups = new LinkedHashMap<>();
                for (superCustomMedia media : photos) {
                    if (superFunctions.getCancelFlag(superScanningActivity.this)) {
                        return false;
                    }
                    // Prefixing the size means two files match only when their sizes and their
                    // digests both agree.
                    String key = media.getMediaSize() + ":" + digest(media.getMediaPath());
                    if (!groups.containsKey(key)) {
                        groups.put(key, new ArrayList<superCustomMedia>());
                    }
                    groups.get(key).add(media);
                }
                int exact = 0;
                long exactSize = 0;
                ArrayList<ArrayList<superCustomMedia>> exactGroups = new ArrayList<>();
                ArrayList<superCustomMedia> singles = new ArrayList<>();
                for (ArrayList<superCustomMedia> group : groups.values()) {
                    // Only one photo per exact group goes on to the similarity pass, so the copies
                    // of an exact duplicate are not counted again as similar.
                    singles.add(group.get(0));
                    if (group.size() > 1) {
                        exactGroups.add(group);
                        exact += group.size() - 1;
                        // For a group of 3 photos of 2 MB each, 2 extra copies are counted and 4
                        // MB is regained.
                        exactSize += (group.size() - 1) * group.get(0).getMediaSize();
                    }
                }
                // A photo counts as similar when its hash is near that of an earlier one.
                int similar = 0;
                long similarSize = 0;
                ArrayList<Long> hashes = new ArrayList<>();
                for (superCustomMedia media : singles) {
                    if (superFunctions.getCancelFlag(superScanningActivity.this)) {
                        return false;
                    }
                    Long hash = averageHash(media.getMediaPath());
                    if (hash == null) {
                        // A photo that does not decode is skipped, and its hash is never added, so
                        // later photos are not compared with it.
                        continue;
                    }
                    for (Long other : hashes) {
                        // XOR leaves a 1 in each bit where the two hashes differ, so bitCount
                        // gives the Hamming distance. Hashes that differ in 3 bits are similar;
                        // hashes that differ in 6 bits are not.
                        if (Long.bitCount(hash ^ other) <= SIMILAR_DISTANCE) {
                            // The break counts each photo at most once, however many earlier
                            // hashes it matches. The first photo of a similar pair is never
                            // counted.
                            similar++;
                            similarSize += media.getMediaSize();
                            break;
                        }
                    }
                    // Every hash is kept, even that of a photo just counted. If A is near B and B
                    // is near C, then both B and C are counted, even when A and C are far apart.
                    hashes.add(hash);
                }
                // These writes come only after both loops finish, so a cancelled scan returns
                // first and leaves the previous totals and groups in place.
                dExactGroups = exactGroups;
                superFunctions.setTotalDuplicatesExact(exact);
                superFunctions.setMemoryRegainedExact(Formatter.formatFileSize(superScanningActivity.this, exactSize));
                superFunctions.setTotalDuplicatesSimilar(similar);
                superFunctions.setMemoryRegainedSimilar(Formatter.formatFileSize(superScanningActivity.this, similarSize));
            } catch (Exception e) {
                // An exception from any photo ends the scan here, before the totals are written,
                // and the task still returns true.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean done) {
            super.onPostExecute(done);
            // done is false only when the scan returned on the cancel flag.
            tvScanStatus.setText(done ? "Scan complete" : "Scan cancelled");
            // The scan has ended either way, so Cancel has nothing left to stop.
            btnCancel.setEnabled(false);
            showTotals();
        }
    }

    /**
     * Deletes every photo of each exact group but the first, then takes the deleted ones out of the
     * photo list and groups the albums again, on the main thread.
     */
    private class DeleteDuplicates extends AsyncTask<Void, Void, Void> {
        /**
         * Only the photos that deleteFile reports as removed are listed, so a failed delete leaves
         * that photo in the shared list.
         */
        ArrayList<superCustomMedia> deleted = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            for (ArrayList<superCustomMedia> group : dExactGroups) {
                // Starting at 1 keeps the first photo of each group.
                for (int i = 1; i < group.size(); i++) {
                    if (superAppUtils.deleteFile(superScanningActivity.this, group.get(i))) {
                        deleted.add(group.get(i));
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            // The deleted photos come out of the shared list on the main thread, where its other
            // users read it.
            superConstants.PHOTO_ARRAY_LIST.removeAll(deleted);
            // The album list is emptied and fetched again, and then the album fragment's adapter,
            // when there is one, is told to redraw.
            superConstants.superAlbumListNew.clear();
            superAppUtils.fetchAlbum(superScanningActivity.this);
            if (superAlbumFragment.adapterNew != null) {
                superAlbumFragment.adapterNew.notifyDataSetChanged();
            }
            // Clearing the groups stops a second delete from trying the same files again. The
            // similar totals are left as the last scan set them.
            dExactGroups.clear();
            superFunctions.setTotalDuplicatesExact(0);
            superFunctions.setMemoryRegainedExact(Formatter.formatFileSize(superScanningActivity.this, 0));
            showTotals();
            // The toast shows however many of the deletes succeeded.
            Toast.makeText(superScanningActivity.this, "Delete successful", Toast.LENGTH_SHORT).show();
        }
    }
}
