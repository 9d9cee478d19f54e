/*
 * Holds the duplicate scan's state, which the scan screen and its background tasks share. The
 * totals and the formatted sizes are plain static fields, so they last only as long as the
 * process. The cancel flag is written to superSharedPref as "1" or "0", and the scan task reads it
 * back from its worker thread before each photo.
 */
package com.talvevex.hdgallery.gallery2020.similarimage;

import android.content.Context;

import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;

/**
 * The state of the duplicate scan: the cancel flag (kept in the settings, where the scan reads
 * it), the duplicate totals and the space that removing the duplicates regains.
 */
public class superFunctions {
    /**
     * Holds the formatted text of a size, not a number, so the screen can show it as it stands; it
     * stays empty until a scan first finishes.
     */
    private static String dMemoryRegainedExact = "";
    private static String dMemoryRegainedSimilar = "";
    private static int dTotalDuplicatesExact;
    private static int dTotalDuplicatesSimilar;

    public static void setCancelFlag(Context context, boolean flag) {
        superSharedPref.setSharedPrefData(context, "CancelFlag", flag ? "1" : "0");
    }

    public static boolean getCancelFlag(Context context) {
        // Only the stored text "1" reads as set. Any other text, such as "0", reads as clear.
        return superSharedPref.getSharedPrefData(context, "CancelFlag").equals("1");
    }

    public static void setMemoryRegainedExact(String value) {
        dMemoryRegainedExact = value;
    }

    public static String getMemoryRegainedExact() {
        return dMemoryRegainedExact;
    }

    public static void setMemoryRegainedSimilar(String value) {
        dMemoryRegainedSimilar = value;
    }

    public static String getMemoryRegainedSimilar() {
        return dMemoryRegainedSimilar;
    }

    public static void setTotalDuplicatesExact(int value) {
        dTotalDuplicatesExact = value;
    }

    public static int getTotalDuplicatesExact() {
        return dTotalDuplicatesExact;
    }

    public static void setTotalDuplicatesSimilar(int value) {
        dTotalDuplicatesSimilar = value;
    }

    public static int getTotalDuplicatesSimilar() {
        return dTotalDuplicatesSimilar;
    }
}
