package com.talvevex.hdgallery.gallery2020.supermodel;

/**
 * A status file and whether a copy of it is saved.
 */
public class WhatsappModel {
    private final String path;
    private boolean saved;

    public WhatsappModel(String path, boolean saved) {
        this.path = path;
        this.saved = saved;
    }

    public String getPath() {
        return path;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
