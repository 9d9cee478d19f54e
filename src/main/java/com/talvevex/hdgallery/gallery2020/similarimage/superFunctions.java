package com.talvevex.hdgallery.gallery2020.similarimage;

import android.content.Context;

// TODO placeholder, to be written
public class superFunctions {
    public static void setCancelFlag(Context context, boolean flag) {
    }

    public static void setMemoryRegainedExact(String value) {
    }

    public static void setMemoryRegainedSimilar(String value) {
    }

    public static void setTotalDuplicatesExact(int value) {
    }

    public static void setTotalDuplicatesSimilar(int value) {
    }
}
