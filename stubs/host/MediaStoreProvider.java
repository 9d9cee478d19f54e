/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks. It
 * answers queries of content://media/external/{images,video}/media from the image and video files
 * under external storage (hidden folders skipped, as the real scanner does), and deletes by id.
 * The start and the tests register it.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Rescans external storage on every query or delete, picking image or video files by extension
 * from the uri's kind and building each row from the file itself, with no index kept between
 * calls.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm");
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The same file always gets the same id. */
    private static long idOf(File file) {
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static List<String> kindOf(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.contains("/video/") ? VIDEOS : path.contains("/images/") ? IMAGES : null;
    }

    private static void collect(File dir, List<String> kind, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, kind, out);
            } else {
                String name = f.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                if (name.contains(".") && kind.contains(ext)) {
                    out.add(f);
                }
            }
        }
    }

    private static List<File> files(Uri uri) {
        List<File> out = new ArrayList<>();
        List<String> kind = kindOf(uri);
        if (kind != null) {
            collect(Environment.getExternalStorageDirectory(), kind, out);
        }
        return out;
    }

    /** Answers every matching row (selection and sort order are not applied; callers sort). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean video = kindOf(uri) == VIDEOS;
        for (File f : files(uri)) {
            File parent = f.getParentFile();
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = idOf(f); break;
                    case MediaStore.MediaColumns.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = f.getName(); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    case MediaStore.MediaColumns.DATE_MODIFIED:
                    // Both dates come from the file's modification time in seconds, whereas the
                    // real provider records when the file was added separately.
                    case MediaStore.MediaColumns.DATE_ADDED: row[i] = f.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.BUCKET_ID:
                        row[i] = String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.US).hashCode());
                        break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = parent.getName(); break;
                    // The mime type is a wildcard for the kind, not the concrete type such as
                    // video/mp4 that the real provider reports.
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = video ? "video/*" : "image/*"; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Deletes the file whose id ends the uri. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        int count = 0;
        for (File f : files(uri)) {
            if (String.valueOf(idOf(f)).equals(last) && f.delete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts and updates do nothing here, unlike the real provider, and getType also answers
     * null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
