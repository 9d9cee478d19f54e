/*
 * Keeps two tables in gallery.db: favourite, with one row per media id, and private, with one row
 * per move holding the new and original paths. Writes go through getWritableDatabase, which
 * creates the file and runs onCreate on first use. The read methods turn rows back into
 * superCustomMedia lists, latest insertion first.
 */
package com.talvevex.hdgallery.gallery2020.superutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.util.ArrayList;

/**
 * The favourite table (photos marked in the viewer) and the private table (items moved out of
 * sight under a random name, with their original path).
 */
public class superDBHelper extends SQLiteOpenHelper {
    private static final String FAVOURITE = "favourite";
    private static final String PRIVATE = "private";

    public superDBHelper(Context context) {
        super(context, "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // media_id is the primary key, which is what lets addToFavorite's replace keep a single
        // row per item.
        db.execSQL("CREATE TABLE " + FAVOURITE + " (media_id TEXT PRIMARY KEY, path TEXT, name TEXT,"
                + " bucket_id TEXT, bucket_name TEXT, size INTEGER, date INTEGER)");
        // The autoincrement id gives getPrivateItems its insertion order; media_id is not unique,
        // so one item can be recorded more than once.
        db.execSQL("CREATE TABLE " + PRIVATE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, media_id TEXT,"
                + " path TEXT, original_path TEXT, name TEXT, bucket_name TEXT, size INTEGER, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a media item that now lives at newPath. */
    public void addToPrivate(superCustomMedia media, String newPath) {
        ContentValues values = new ContentValues();
        values.put("media_id", media.getMediaId());
        values.put("path", newPath);
        // original_path is read from the media as passed, so the caller must pass it while it
        // still holds the path it had before the move.
        values.put("original_path", media.getMediaPath());
        values.put("name", media.getMediaName());
        values.put("bucket_name", media.getMediaBucketName());
        values.put("size", media.getMediaSize());
        values.put("date", media.getMediaDate());
        getWritableDatabase().insert(PRIVATE, null, values);
    }

    /** The private items at their new paths, latest added first. */
    public ArrayList<superCustomMedia> getPrivateItems() {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(PRIVATE, new String[]{"media_id", "path", "name", "bucket_name",
                "size", "date"}, null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                // The table keeps no bucket id, so these items come back with a null one;
                // original_path is not read.
                list.add(new superCustomMedia(c.getString(0), c.getString(1), c.getString(2), null,
                        c.getString(3), c.getLong(4), c.getLong(5)));
            }
        }
        return list;
    }

    public void addToFavorite(superCustomMedia media) {
        ContentValues values = new ContentValues();
        values.put("media_id", media.getMediaId());
        values.put("path", media.getMediaPath());
        values.put("name", media.getMediaName());
        values.put("bucket_id", media.getMediaBucketId());
        values.put("bucket_name", media.getMediaBucketName());
        values.put("size", media.getMediaSize());
        values.put("date", media.getMediaDate());
        // On a repeated media id, REPLACE deletes the old row and inserts a new one with a rowid
        // above every remaining row's. Re-marking an item therefore moves it to the top of
        // getFavourites.
        getWritableDatabase().insertWithOnConflict(FAVOURITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isFavorite(String mediaId) {
        try (Cursor c = getReadableDatabase().query(FAVOURITE, new String[]{"media_id"}, "media_id = ?",
                new String[]{mediaId}, null, null, null)) {
            // moveToFirst is true exactly when some row matched.
            return c.moveToFirst();
        }
    }

    /** The favourites, latest marked first. */
    public ArrayList<superCustomMedia> getFavourites() {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        // The table's key is text, so rowid is SQLite's implicit row number, which rises with each
        // insert.
        try (Cursor c = getReadableDatabase().query(FAVOURITE, new String[]{"media_id", "path", "name", "bucket_id",
                "bucket_name", "size", "date"}, null, null, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                list.add(new superCustomMedia(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getLong(5), c.getLong(6)));
            }
        }
        return list;
    }

    public void removeFromFavorite(String mediaId) {
        getWritableDatabase().delete(FAVOURITE, "media_id = ?", new String[]{mediaId});
    }
}
