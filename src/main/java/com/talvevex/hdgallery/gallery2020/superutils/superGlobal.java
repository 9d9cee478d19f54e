package com.talvevex.hdgallery.gallery2020.superutils;

public class superGlobal {
    /** Set when the open album's list must be rebuilt from PHOTO_ARRAY_LIST on resume. */
    public static boolean isUpdateAlbumList = false;
}
