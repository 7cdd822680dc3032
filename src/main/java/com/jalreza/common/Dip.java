/*
 * Converts pixels to density-independent pixels, truncating: 300 px at density 2 gives 150.
 */
package com.jalreza.common;

import android.content.Context;

public class Dip {

    public static int pxToDip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
}
