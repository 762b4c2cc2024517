package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads bitmaps from resources and writes them to files.
 */
public class YELBitmap {

    public static Bitmap getBitmapFromResourceID(Context pContext, int pResourceID) {
        return BitmapFactory.decodeResource(pContext.getResources(), pResourceID);
    }

    /**
     * Writes the bitmap as JPEG to the file Uri; a failed write is ignored.
     */
    public static void saveBitmap(Context pContext, Bitmap pBitmap, Uri pUri) {
        try {
            OutputStream lOutputStream = pContext.getContentResolver().openOutputStream(pUri);
            pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOutputStream);
            lOutputStream.close();
        } catch (IOException e) {
            // The avatar is then not saved.
        }
    }
}
