/* Stand-in for the Adobe image editor SDK (not served by any registry): image decoding.
 * decode() reads a file:// or content:// Uri (ContentResolver), a plain path (no scheme) or an
 * http(s) address, and decodes it sampled down (power-of-two inSampleSize) so that it fits
 * maxWidth x maxHeight (no limit when a bound is <= 0). It returns null when it can't. */
package com.adobe.creativesdk.aviary.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DecodeUtils {
    private static final int TIMEOUT_MS = 15000;

    private DecodeUtils() {
    }

    public static Bitmap decode(Context pContext, Uri pUri, int pMaxWidth, int pMaxHeight, ImageInfo pImageInfo) {
        try {
            byte[] lBytes = readAll(pContext, pUri);
            if (lBytes == null || lBytes.length == 0) {
                return null;
            }
            BitmapFactory.Options lOptions = new BitmapFactory.Options();
            lOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(lBytes, 0, lBytes.length, lOptions);
            int lWidth = lOptions.outWidth;
            int lHeight = lOptions.outHeight;
            if (lWidth <= 0 || lHeight <= 0) {
                return null;
            }
            int lSampleSize = 1;
            while ((pMaxWidth > 0 && lWidth / lSampleSize > pMaxWidth)
                    || (pMaxHeight > 0 && lHeight / lSampleSize > pMaxHeight)) {
                lSampleSize *= 2;
            }
            lOptions = new BitmapFactory.Options();
            lOptions.inSampleSize = lSampleSize;
            Bitmap lBitmap = BitmapFactory.decodeByteArray(lBytes, 0, lBytes.length, lOptions);
            if (lBitmap != null && pImageInfo != null) {
                pImageInfo.mOriginalWidth = lWidth;
                pImageInfo.mOriginalHeight = lHeight;
                pImageInfo.mSampleSize = lSampleSize;
            }
            return lBitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static byte[] readAll(Context pContext, Uri pUri) throws IOException {
        if (pUri == null) {
            return null;
        }
        String lScheme = pUri.getScheme();
        if (lScheme == null) {
            return readAll(new FileInputStream(pUri.toString()));
        }
        lScheme = lScheme.toLowerCase();
        if (lScheme.equals("file")) {
            return readAll(new FileInputStream(pUri.getPath()));
        }
        if (lScheme.equals("http") || lScheme.equals("https")) {
            HttpURLConnection lConnection = (HttpURLConnection) new URL(pUri.toString()).openConnection();
            try {
                lConnection.setConnectTimeout(TIMEOUT_MS);
                lConnection.setReadTimeout(TIMEOUT_MS);
                int lCode = lConnection.getResponseCode();
                if (lCode < 200 || lCode > 299) {
                    return null;
                }
                return readAll(lConnection.getInputStream());
            } finally {
                lConnection.disconnect();
            }
        }
        return readAll(pContext.getContentResolver().openInputStream(pUri));
    }

    private static byte[] readAll(InputStream pStream) throws IOException {
        if (pStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream lOut = new ByteArrayOutputStream();
            byte[] lBuffer = new byte[16384];
            int lCount;
            while ((lCount = pStream.read(lBuffer)) != -1) {
                lOut.write(lBuffer, 0, lCount);
            }
            return lOut.toByteArray();
        } finally {
            pStream.close();
        }
    }
}
