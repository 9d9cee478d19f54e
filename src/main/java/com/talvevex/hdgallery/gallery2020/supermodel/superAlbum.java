package com.talvevex.hdgallery.gallery2020.supermodel;

/**
 * One bucket: the path of a file in it, its name and id, how many items it holds and their total
 * size in bytes.
 */
public class superAlbum {
    private final String mediaPath;
    private final String mediaBucketName;
    private final String mediaBucketId;
    private int count;
    private long size;

    public superAlbum(String mediaPath, String mediaBucketName, String mediaBucketId) {
        this.mediaPath = mediaPath;
        this.mediaBucketName = mediaBucketName;
        this.mediaBucketId = mediaBucketId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaBucketName() {
        return mediaBucketName;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    /** Counts one more item of the given size. */
    public void add(long itemSize) {
        count++;
        size += itemSize;
    }
}
