/*
 * Stand-in for the host engine's UZUtility: dip to pixels from the display density, colours and
 * images handed on to Android's Color and BitmapFactory.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class UZUtility {

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int parseCssColor(String color) {
        return Color.parseColor(color);
    }

    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
