package com.talvevex.hdgallery.gallery2020.superutils;

import com.talvevex.hdgallery.gallery2020.supermodel.superAlbum;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;

import java.util.ArrayList;

/**
 * Intent keys and the lists that every screen shares.
 */
public class superConstants {
    /** The app's folder under external storage; new albums are made inside it. */
    public static final String EXTERNAL_DIRECTORY = "Gallery";
    public static final String INT_albumName = "album_name";
    public static final String INT_bucketId = "bucket_id";
    public static final String INT_position = "position";

    /** Every photo, newest first. */
    public static ArrayList<superCustomMedia> PHOTO_ARRAY_LIST = new ArrayList<>();
    /** The photos of the album that is open. */
    public static ArrayList<superCustomMedia> PHOTO_LIST = new ArrayList<>();
    /** Every video, newest first. */
    public static ArrayList<superCustomMedia> VIDEO_ALBUM_LIST = new ArrayList<>();
    /** The videos of the video album that is open. */
    public static ArrayList<superCustomMedia> VIDEO_LIST = new ArrayList<>();
    /** The photo albums. */
    public static ArrayList<superAlbum> superAlbumListNew = new ArrayList<>();
    /** The video albums. */
    public static ArrayList<superAlbum> VideoList = new ArrayList<>();
}
