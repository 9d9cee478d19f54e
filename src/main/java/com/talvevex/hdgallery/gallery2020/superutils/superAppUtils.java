/*
 * Fills the shared superConstants lists from MediaStore and works on them: fetch reads one table
 * into a media list newest first, group folds a media list into albums by bucket id, and the sort
 * methods reorder lists in place by keys from superSharedPref. fetchPhotoData must run before
 * fetchAlbum, and fetchVideoData before fetchVideoAlbum. fetch and group only append, so clearing
 * the lists before a reload is up to callers. The remaining methods delete, copy, rescan and share
 * files.
 */
package com.talvevex.hdgallery.gallery2020.superutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads photos and videos from MediaStore into the shared lists of superConstants, groups them
 * into albums, sorts them and works on their files.
 */
public class superAppUtils {
    /**
     * fetch reads the cursor by position: 0 is the id, 1 the path, 2 the display name, 3 the
     * bucket id, 4 the bucket name, 5 the size and 6 the modified time. Reordering this array
     * changes which superCustomMedia field gets each value.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED};

    /** Makes the named folder under external storage. */
    public static void createDirectory(String name) {
        new File(Environment.getExternalStorageDirectory(), name).mkdirs();
    }

    /** The app's folder under external storage, made when missing. */
    public static File createGalleryDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), superConstants.EXTERNAL_DIRECTORY);
        dir.mkdirs();
        return dir;
    }

    /** Appends the rows of one MediaStore table, newest first. */
    private static void fetch(Context context, Uri uri, ArrayList<superCustomMedia> list) {
        // New rows are sorted on their own before being appended, so entries already in the target
        // list keep their places.
        ArrayList<superCustomMedia> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                // DATE_MODIFIED is in seconds and is stored in milliseconds, so 1500 becomes
                // 1500000.
                rows.add(new superCustomMedia(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getLong(5), c.getLong(6) * 1000));
            }
        }
        // Collections.sort is stable, so rows with equal dates keep the order the query gave.
        Collections.sort(rows, byDate(false));
        list.addAll(rows);
    }

    public static void fetchPhotoData(Activity activity) {
        fetch(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, superConstants.PHOTO_ARRAY_LIST);
    }

    public static void fetchVideoData(Activity activity) {
        fetch(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, superConstants.VIDEO_ALBUM_LIST);
    }

    /** Appends one album per bucket of the media list, in the order the buckets first appear. */
    private static void group(ArrayList<superCustomMedia> media, ArrayList<superAlbum> albums) {
        // Each item searches the albums built so far for its bucket id, including any albums that
        // were in the list before the call. Items in buckets X, Y, X give two albums, X then Y,
        // and add is called twice on X.
        for (superCustomMedia m : media) {
            superAlbum album = null;
            for (superAlbum a : albums) {
                if (a.getMediaBucketId().equals(m.getMediaBucketId())) {
                    album = a;
                    break;
                }
            }
            if (album == null) {
                // A new album takes the path and bucket name of the first item seen in its bucket.
                album = new superAlbum(m.getMediaPath(), m.getMediaBucketName(), m.getMediaBucketId());
                albums.add(album);
            }
            album.add(m.getMediaSize());
        }
    }

    public static void fetchAlbum(Activity activity) {
        group(superConstants.PHOTO_ARRAY_LIST, superConstants.superAlbumListNew);
        sortAlbum(activity);
    }

    public static void fetchVideoAlbum(Activity activity) {
        // Video albums are not sorted afterwards, so they keep the order in which their buckets
        // first appear.
        group(superConstants.VIDEO_ALBUM_LIST, superConstants.VideoList);
    }

    private static Comparator<superCustomMedia> byDate(boolean ascending) {
        Comparator<superCustomMedia> c = (a, b) -> Long.compare(a.getMediaDate(), b.getMediaDate());
        return ascending ? c : Collections.reverseOrder(c);
    }

    private static Comparator<superCustomMedia> mediaOrder(String sort) {
        Comparator<superCustomMedia> c;
        // The prefix picks the key and a "desc" suffix reverses it; a value that starts with
        // neither name nor size sorts by date. For example, "size_desc" puts the largest item
        // first and "date_asc" the oldest.
        if (sort.startsWith("name")) {
            c = (a, b) -> a.getMediaName().compareToIgnoreCase(b.getMediaName());
        } else if (sort.startsWith("size")) {
            c = (a, b) -> Long.compare(a.getMediaSize(), b.getMediaSize());
        } else {
            c = (a, b) -> Long.compare(a.getMediaDate(), b.getMediaDate());
        }
        return sort.endsWith("desc") ? Collections.reverseOrder(c) : c;
    }

    /** Sorts the albums by name or total size, as superSharedPref.getSort says. */
    public static void sortAlbum(Context context) {
        String sort = superSharedPref.getSort(context);
        // Any value not starting with "size", date values included, sorts by bucket name ignoring
        // case, so DATE_DESC orders the albums by name from Z to A.
        Comparator<superAlbum> c = sort.startsWith("size")
                ? (a, b) -> Long.compare(a.getSize(), b.getSize())
                : (a, b) -> a.getMediaBucketName().compareToIgnoreCase(b.getMediaBucketName());
        Collections.sort(superConstants.superAlbumListNew, sort.endsWith("desc") ? Collections.reverseOrder(c) : c);
    }

    /** Sorts the open album's photos by name, size or date. */
    public static void sortAlbumList(Context context) {
        Collections.sort(superConstants.PHOTO_LIST, mediaOrder(superSharedPref.getAlbumListSort(context)));
    }

    /** Sorts the open video album's videos by name, size or date. */
    public static void sortVideoAlbumList(Context context) {
        Collections.sort(superConstants.VIDEO_LIST, mediaOrder(superSharedPref.getVideoAlbumListSort(context)));
    }

    /** Shows the album's name, path, item count and the total size of its items in the list. */
    public static void getAlbumDetail(Context context, superAlbum album, ArrayList<superCustomMedia> list) {
        long size = 0;
        int count = 0;
        // Count and size come from the items of the given list that are in the album's bucket, not
        // from the album object.
        for (superCustomMedia m : list) {
            if (m.getMediaBucketId().equals(album.getMediaBucketId())) {
                size += m.getMediaSize();
                count++;
            }
        }
        String message = "Name: " + album.getMediaBucketName()
                + "\nPath: " + new File(album.getMediaPath()).getParent()
                + "\nItems: " + count
                + "\nSize: " + Formatter.formatFileSize(context, size);
        new AlertDialog.Builder(context).setTitle("Detail").setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /** Deletes the item through MediaStore (its id is in the image or the video table), then the file if it is still there. */
    public static boolean deleteFile(Context context, superCustomMedia media) {
        File file = new File(media.getMediaPath());
        try {
            // A non-numeric id throws here and, like any failure of the provider deletes, is only
            // printed; deleting the file is still tried below.
            long id = Long.parseLong(media.getMediaId());
            // When the image table removes no row, the same id is tried in the video table.
            if (context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null) == 0) {
                context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True when the file is gone, whether the provider delete or File.delete removed it.
        return !file.exists() || file.delete();
    }

    /** Copies the file; a file copied onto itself is left whole. */
    public static boolean copyFileToOther(String inputPath, String outputPath) {
        // File.equals compares path strings, so only identical paths match. Without this check,
        // opening the output would empty the file being read.
        if (new File(inputPath).equals(new File(outputPath))) {
            return true;
        }
        // An IOException partway through leaves a partly written output file and returns false.
        try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Tells MediaStore about a new or changed file. */
    public static void refreshMediaStore(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void shareMultipleFile(Activity activity, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type covers a mix of photos and videos, and the read grant lets the chosen
        // app open the content URIs.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
