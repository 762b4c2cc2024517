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
     * Writes the bitmap as JPEG to the file or content Uri. Returns false when it could not be
     * written.
     */
    public static boolean saveBitmap(Context pContext, Bitmap pBitmap, Uri pUri) {
        if (pBitmap == null || pUri == null) {
            return false;
        }
        OutputStream lOutputStream = null;
        try {
            lOutputStream = pContext.getContentResolver().openOutputStream(pUri);
            if (lOutputStream == null) {
                return false;
            }
            boolean lResult = pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOutputStream);
            lOutputStream.flush();
            return lResult;
        } catch (IOException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        } finally {
            if (lOutputStream != null) {
                try {
                    lOutputStream.close();
                } catch (IOException e) {
                    // Nothing left to do.
                }
            }
        }
    }
}
