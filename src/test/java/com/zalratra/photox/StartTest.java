package com.zalratra.photox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratra.photox.activity.MainActivity;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as Robolectric hosts it (the README's start command runs this class alone):
 * MainActivity, its splash screen, then the main screen; prints the texts on screen and saves
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsSplashThenMainScreen() throws Exception {
        mBackend.seedDemo();
        MainActivity lMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent lSplashIntent = shadowOf(lMain).getNextStartedActivityForResult().intent;
        SplashScreenActivity lSplash = launch(SplashScreenActivity.class, lSplashIntent);
        assertEquals("PhotoX\nVersion 1.0",
                ((TextView) lSplash.findViewById(R.id.tvVersion)).getText().toString());
        lSplash.onBackPressed();
        assertTrue(!lSplash.isFinishing());
        // the interstitial has loaded by the end of the delay, so the splash closes then
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(lSplash.isFinishing());
        shadowOf(lMain).receiveResult(lSplashIntent, shadowOf(lSplash).getResultCode(), null);

        assertEquals(View.VISIBLE, lMain.getAdsController().getAdView().getVisibility());
        assertEquals("My Gallery", lMain.getSupportActionBar().getSubtitle().toString());
        shadowOf(lMain).clickMenuItem(R.id.action_community);
        idleUntil(() -> MainActivity.mFragmentGallery.mViews.size() >= 5, 20_000);
        settle(1500);

        View lDecor = lMain.getWindow().getDecorView();
        List<String> lTexts = new ArrayList<>();
        collectTexts(lDecor, lTexts);
        System.out.println("Texts on screen: " + lTexts);
        assertTrue(lTexts.contains("Latest uploads"));
        Bitmap lScreen = Bitmap.createBitmap(lDecor.getWidth(), lDecor.getHeight(), Bitmap.Config.ARGB_8888);
        // Ion loads an image once it is drawn, and fades it in on the looper's clock
        for (int i = 0; i < 30; i++) {
            lDecor.draw(new Canvas(lScreen));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        File lPng = new File("target/main-screen.png");
        try (FileOutputStream lOut = new FileOutputStream(lPng)) {
            lScreen.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        System.out.println("Screen saved to " + lPng.getAbsolutePath());

        // a target under 24, so the photos' file:// Uris may go to the camera and the share apps
        assertEquals(23, lMain.getApplicationInfo().targetSdkVersion);
        // granted (as the test base has them) none is asked; a start without them asks for them
        assertNull(shadowOf(lMain).getLastRequestedPermission());
        shadowOf(lMain.getApplication()).denyPermissions(PERMISSIONS);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(
                shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission().requestedPermissions));
    }

    private static void collectTexts(View pView, List<String> pTexts) {
        if (pView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pView instanceof TextView && ((TextView) pView).getText().length() > 0) {
            pTexts.add(((TextView) pView).getText().toString());
        }
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                collectTexts(((ViewGroup) pView).getChildAt(i), pTexts);
            }
        }
    }
}
