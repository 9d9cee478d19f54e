/*
 * Stores every setting in the private preference file gallery_pref: strings through get and set,
 * ints for the two pinch hints and a long for the first-launch time. Sort values follow the
 * pattern key_asc or key_desc, which superAppUtils splits by prefix and suffix.
 */
package com.talvevex.hdgallery.gallery2020.superutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app's settings. An unset data key reads "0".
 */
public class superSharedPref {
    public static final String NAME_ASC = "name_asc";
    public static final String NAME_DESC = "name_desc";
    public static final String SIZE_ASC = "size_asc";
    public static final String SIZE_DESC = "size_desc";
    public static final String DATE_ASC = "date_asc";
    public static final String DATE_DESC = "date_desc";

    /**
     * getSharedPreferences hands back the same cached instance for a given name, so fetching it on
     * every call is cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gallery_pref", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void set(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /** How the album list is sorted. */
    public static String getSort(Context context) {
        // Unset, albums sort by name from A to Z.
        return get(context, "sort", NAME_ASC);
    }

    public static void setSort(Context context, String sort) {
        set(context, "sort", sort);
    }

    /** "grid" or "list". */
    public static String getViewtype(Context context) {
        return get(context, "viewtype", "grid");
    }

    public static void setViewtype(Context context, String viewType) {
        set(context, "viewtype", viewType);
    }

    /** How the photos of an album are sorted. */
    public static String getAlbumListSort(Context context) {
        // Unset, an album's photos sort newest first.
        return get(context, "album_list_sort", DATE_DESC);
    }

    public static void setAlbumListSort(Context context, String sort) {
        set(context, "album_list_sort", sort);
    }

    /** How the videos of a video album are sorted. */
    public static String getVideoAlbumListSort(Context context) {
        // Video albums also default to newest first.
        return get(context, "video_album_list_sort", DATE_DESC);
    }

    public static void setVideoAlbumListSort(Context context, String sort) {
        set(context, "video_album_list_sort", sort);
    }

    public static int getPinchHint(Context context) {
        return prefs(context).getInt("pinch_hint", 0);
    }

    public static void setPinchHint(Context context, int value) {
        prefs(context).edit().putInt("pinch_hint", value).apply();
    }

    public static int getPinchHintVideo(Context context) {
        return prefs(context).getInt("pinch_hint_video", 0);
    }

    public static void setPinchHintVideo(Context context, int value) {
        prefs(context).edit().putInt("pinch_hint_video", value).apply();
    }

    public static String getSharedPrefData(Context context, String key) {
        // Free-form keys get a data_ prefix that keeps them apart from the fixed keys; key x is
        // stored as data_x.
        return get(context, "data_" + key, "0");
    }

    public static void setSharedPrefData(Context context, String key, String value) {
        set(context, "data_" + key, value);
    }

    /** The time of the first launch. */
    public static void setRecentTime(Context context, Date date) {
        // Stored as milliseconds since the epoch, taken from Date.getTime.
        prefs(context).edit().putLong("recent_time", date.getTime()).apply();
    }
}
