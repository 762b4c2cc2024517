package com.zalratra.photox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.koushikdutta.async.util.HashList;
import com.koushikdutta.ion.Ion;
import com.nineoldandroids.animation.ValueAnimator;
import com.zalratra.photox.activity.MainActivity;
import com.zalratra.photox.backend.BackendStandIn;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the backend stand-in on 127.0.0.1, points the app's settings at it, and starts the app
 * from MainActivity through its splash screen, playing the other apps by returning results.
 */
public abstract class AppTestBase {

    /** The manifest's runtime permissions. */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};

    protected BackendStandIn mBackend;

    @Before
    public void startBackend() throws Exception {
        mBackend = BackendStandIn.start(0);
        System.setProperty("photox.api.url", mBackend.apiURL());
        System.setProperty("photox.service.url", mBackend.serviceURL());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // granted at the app's first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Ion is one per process and holds a load back while over five are pending: those left by
        // an earlier test never end, so they are forgotten
        Field lPending = Ion.class.getDeclaredField("bitmapsPending");
        lPending.setAccessible(true);
        lPending.set(Ion.getDefault(RuntimeEnvironment.getApplication()), new HashList<>());
        // so are the running animations, whose frames were dropped with the last test's looper
        ValueAnimator.clearAllAnimations();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /**
     * Idles the paused main looper until the condition holds, at most timeoutMs; its clock moves on
     * as real time does, so delayed posts run too.
     */
    public static void idleUntil(BooleanSupplier pDone, long pTimeoutMs) {
        long lDeadline = System.currentTimeMillis() + pTimeoutMs;
        while (!pDone.getAsBoolean()) {
            if (System.currentTimeMillis() > lDeadline) {
                throw new AssertionError("timed out after " + pTimeoutMs + " ms");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a while, letting Volley, Ion and AsyncTask results arrive. */
    public static void settle(long pMs) {
        long lEnd = System.currentTimeMillis() + pMs;
        idleUntil(() -> System.currentTimeMillis() >= lEnd, pMs + 1000);
    }

    /** Starts MainActivity and runs its splash screen until it closes and reports back. */
    public static MainActivity startApp() {
        ActivityController<MainActivity> lMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity lActivity = lMain.get();
        Intent lSplashIntent = shadowOf(lActivity).getNextStartedActivityForResult().intent;
        SplashScreenActivity lSplash = Robolectric.buildActivity(SplashScreenActivity.class, lSplashIntent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil(lSplash::isFinishing, 15_000);
        shadowOf(lActivity).receiveResult(lSplashIntent, shadowOf(lSplash).getResultCode(), null);
        return lActivity;
    }

    /** Starts an activity that another one asked for, with that intent. */
    public static <T extends Activity> T launch(Class<T> pClass, Intent pIntent) {
        return Robolectric.buildActivity(pClass, pIntent).setup().get();
    }

    /** Writes a solid-colour JPEG of the given size and returns its file. */
    public static File makeImage(File pDir, String pName, int pWidth, int pHeight, int pColor) throws Exception {
        Bitmap lBitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
        lBitmap.eraseColor(pColor);
        pDir.mkdirs();
        File lFile = new File(pDir, pName);
        try (FileOutputStream lOut = new FileOutputStream(lFile)) {
            lBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
        }
        return lFile;
    }
}
