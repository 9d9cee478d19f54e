/*
 * Holds one media row's values. Every field is final and set once by the constructor, so an
 * instance never changes after it is built and can sit in several shared lists.
 */
package com.talvevex.hdgallery.gallery2020.supermodel;

/**
 * One photo or video row of MediaStore. The date is in milliseconds.
 */
public class superCustomMedia {
    /**
     * The favourite table is keyed by this id: superShowImageActivity checks, adds and removes
     * favourites through it.
     */
    private final String mediaId;
    private final String mediaPath;
    private final String mediaName;
    private final String mediaBucketId;
    private final String mediaBucketName;
    private final long mediaSize;
    private final long mediaDate;

    public superCustomMedia(String mediaId, String mediaPath, String mediaName, String mediaBucketId,
                            String mediaBucketName, long mediaSize, long mediaDate) {
        this.mediaId = mediaId;
        this.mediaPath = mediaPath;
        this.mediaName = mediaName;
        this.mediaBucketId = mediaBucketId;
        this.mediaBucketName = mediaBucketName;
        this.mediaSize = mediaSize;
        this.mediaDate = mediaDate;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public String getMediaBucketName() {
        return mediaBucketName;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public long getMediaDate() {
        return mediaDate;
    }
}
