/*
 * Holds three static Bitmap slots and an int that any code can read or replace.
 */
package com.selnenia.pslschedule.utils;

import android.graphics.Bitmap;

public class BitmapUtility {
    public static Bitmap bitmap;
    public static Bitmap bitmapcrop;
    public static Bitmap bitmapfinal;
    public static int bunId;
}
