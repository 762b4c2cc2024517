package com.zalratra.yellibbaselibrary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shares an image with text to one app, to any app through a chooser, or by e-mail.
 */
public class YELShare {

    /**
     * Called off the main thread; the activity is started on the main thread. pPackage picks
     * the receiving app, an empty package opens the chooser. pEmail sends it as an e-mail.
     */
    public static void shareImage(final Context pContext, Uri pUri, String pText, String pPackage, boolean pEmail) {
        final Intent lIntent = new Intent(Intent.ACTION_SEND);
        lIntent.putExtra(Intent.EXTRA_STREAM, pUri);
        lIntent.putExtra(Intent.EXTRA_TEXT, pText);
        lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (pEmail) {
            lIntent.setType("message/rfc822");
        } else {
            lIntent.setType("image/*");
        }

        final Intent lStartIntent;
        if (!pPackage.isEmpty()) {
            lIntent.setPackage(pPackage);
            lStartIntent = lIntent;
        } else {
            lStartIntent = Intent.createChooser(lIntent, pEmail ? "Send email" : "Share photo");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    pContext.startActivity(lStartIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(pContext, "No app found to share with.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
