package com.zalratra.yellibbaselibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shares an image with text to one app, to any app through a chooser, or by e-mail.
 */
public class YELShare {

    /**
     * May be called from any thread; the activity is started on the main thread. pPackage picks
     * the receiving app, an empty package opens the chooser. pEmail sends it as an e-mail.
     */
    public static void shareImage(final Context pContext, Uri pUri, String pText, final String pPackage, boolean pEmail) {
        final Intent lIntent = new Intent(Intent.ACTION_SEND);
        lIntent.putExtra(Intent.EXTRA_STREAM, pUri);
        lIntent.putExtra(Intent.EXTRA_TEXT, pText);
        lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        final boolean lHasPackage = pPackage != null && !pPackage.isEmpty();
        if (pEmail) {
            lIntent.setType("message/rfc822");
        } else {
            lIntent.setType("image/*");
        }

        if (lHasPackage && !isPackageInstalled(pContext, pPackage)) {
            showToast(pContext, "The app to share with is not installed.");
            return;
        }

        final Intent lStartIntent;
        if (lHasPackage) {
            lIntent.setPackage(pPackage);
            lStartIntent = lIntent;
        } else {
            lStartIntent = Intent.createChooser(lIntent, pEmail ? "Send email" : "Share photo");
        }
        if (!(pContext instanceof Activity)) {
            lStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        runOnMainThread(new Runnable() {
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

    private static boolean isPackageInstalled(Context pContext, String pPackage) {
        try {
            pContext.getPackageManager().getPackageInfo(pPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void showToast(final Context pContext, final String pMessage) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(pContext, pMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMainThread(Runnable pRunnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(pRunnable);
        }
    }
}
