/*
 * Tests the shared library classes the app is built on, each test building MainActivity under
 * Robolectric and moving time by idling the paused main looper's clock. JUnit runs AppTestBase's
 * backend setup first, then freshProcessState clears the static ad controller, the Google+
 * singleton and any Facebook login, so no test sees state an earlier one left. The tests cover
 * splash timing against Wi-Fi, banner moves between layouts, interstitial callbacks, the Facebook
 * hash key and sign-in, Google+ connection through a device account, gallery building, vertical
 * auto-snap, a gray-pixel check and thumbnail sampling. Image checks draw views into bitmaps and
 * compare their centre pixels with the colours written by makeImage.
 */
package com.zalratra.photox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;
import com.zalratra.photox.activity.MainActivity;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.photox.classes.YELFacebook;
import com.zalratra.photox.classes.YELGalleryBuilder;
import com.zalratra.photox.classes.YELVerticalScrollView;
import com.zalratra.yellibgoogleplus.YELGooglePlus;
import com.zalratra.yourelinkapplication.ZalraTraApplication;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;
import com.zalratra.yourelinkapplication.classes.YELAdController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The maker's base: splash timing, ad banner and interstitial, Facebook, Google+ and gallery helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseLibraryTest extends AppTestBase {

    /** The ad controller is static (one per process): each test starts as a fresh process would. */
    @Before
    public void freshProcessState() throws Exception {
        // The field is static, so it is read by reflection and Field.set ignores its first
        // argument; passing null clears the one shared controller without needing an instance.
        Field lAds = ZalraTraApplication.class.getDeclaredField("ads");
        lAds.setAccessible(true);
        lAds.set(null, null);
        // Without this, getInstance in googlePlusConnectsAsDeviceAccount could return an instance
        // already connected by an earlier test, and its first isConnected check would fail.
        YELGooglePlus.mInstance = null;
        // LoginManager keeps its login across tests; facebookHashKeyAndSignedIn first asserts that
        // nobody is signed in.
        LoginManager.getInstance().logOut();
    }

    /**
     * Moves only the looper's clock and runs what falls due, with no real sleep, unlike idleUntil;
     * the splash and snap tests rely on these exact jumps.
     */
    private static void idleFor(long pMs) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(pMs));
    }

    private static void setWifi(YELAdController pAds, boolean pConnected) {
        // Goes through the controller's own context so the shadow set here is the one the
        // controller queries.
        ConnectivityManager lCm = (ConnectivityManager) pAds.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type, subtype 0, available true and the plain
        // state, both states following pConnected.
        shadowOf(lCm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                pConnected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                pConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Traced below: with no interstitial loaded, the splash is still open after 5 s and closed
     * after 10 s on Wi-Fi, and already closed after 5 s without Wi-Fi.
     */
    @Test
    public void splashWithoutInterstitialWaitsOnceMoreOnlyOnWifi() {
        MainActivity lMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent lSplashIntent = shadowOf(lMain).getNextStartedActivityForResult().intent;
        // The controller comes from the activity so the splash launched later uses the same one,
        // whose interstitial this test empties.
        YELAdController lAds = lMain.getAdsController();
        idleFor(10);
        lAds.getInterstitial().show(); // used up, and nothing loads another: no interstitial now
        idleFor(10);
        assertFalse(lAds.getInterstitial().isLoaded());

        // Wi-Fi is set before the splash starts, since its timing is checked from its first idle
        // on.
        setWifi(lAds, true);
        // The splash is launched with the intent MainActivity asked for, as the app would start
        // it.
        SplashScreenActivity lSplash = launch(SplashScreenActivity.class, lSplashIntent);
        idleFor(5000);
        assertFalse(lSplash.isFinishing());
        // 5000 + 5000 ms: the second wait has run, so the splash has closed and reported
        // RESULT_OK.
        idleFor(5000);
        assertTrue(lSplash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lSplash).getResultCode());

        setWifi(lAds, false);
        // The same intent starts a second splash; with Wi-Fi off it has closed after the first
        // 5000 ms.
        lSplash = launch(SplashScreenActivity.class, lSplashIntent);
        idleFor(5000);
        assertTrue(lSplash.isFinishing());
    }

    @Test
    public void bannerMovesBetweenLayoutsAndHides() {
        MainActivity lMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        YELAdController lAds = lMain.getAdsController();
        AdView lBanner = lAds.getAdView();
        ViewGroup lMainBanner = (ViewGroup) lMain.findViewById(R.id.llBanner);
        // After setup the banner sits in MainActivity's llBanner and is visible.
        assertSame(lMainBanner, lBanner.getParent());
        assertEquals(View.VISIBLE, lBanner.getVisibility());

        LinearLayout lLinear = new LinearLayout(lMain);
        // The one-argument form moves the same AdView, so the old parent is left with no children.
        lAds.createBanner(lLinear);
        assertSame(lLinear, lBanner.getParent());
        assertEquals(0, lMainBanner.getChildCount());

        RelativeLayout lRelative = new RelativeLayout(lMain);
        // With a RelativeLayout and a position, the banner's parent is a wrapper inside lRelative,
        // and the banner's own layout params hold the RelativeLayout alignment rule.
        lAds.createBanner(lRelative, YELAdController.BANNER_TOP);
        assertEquals(0, lLinear.getChildCount());
        assertSame(lRelative, lBanner.getParent().getParent());
        int[] lRules = ((RelativeLayout.LayoutParams) lBanner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, lRules[RelativeLayout.ALIGN_PARENT_TOP]);

        // Calling again on the same layout keeps one child, so the old wrapper is replaced rather
        // than stacked, and the top rule is cleared (0) when bottom is set.
        lAds.createBanner(lRelative, YELAdController.BANNER_BOTTOM);
        assertEquals(1, lRelative.getChildCount());
        assertSame(lRelative, lBanner.getParent().getParent());
        lRules = ((RelativeLayout.LayoutParams) lBanner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, lRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, lRules[RelativeLayout.ALIGN_PARENT_TOP]);

        lAds.hideBannerAd();
        // INVISIBLE, not GONE, so the banner keeps its space in the layout.
        assertEquals(View.INVISIBLE, lBanner.getVisibility());
    }

    @Test
    public void interstitialEventsReachCallerAndClosedOneLoadsAgain() {
        MainActivity lMain = startApp(); // shows the interstitial the splash waited for
        YELAdController lAds = lMain.getAdsController();
        // The 10 ms idle runs the posts queued after startApp, after which an interstitial is
        // loaded again.
        idleFor(10);
        assertTrue(lAds.getInterstitial().isLoaded());

        final List<String> lEvents = new ArrayList<>();
        lAds.showInterstitialAd(new YELAdController.OnInterstitial() {
            public void onAdClosed() { lEvents.add("closed"); }
            public void onAdFailedToLoad(int error) { lEvents.add("failed"); }
            public void onAdLeftApplication() { lEvents.add("left"); }
            public void onAdOpened() { lEvents.add("opened"); }
            public void onAdLoaded() { lEvents.add("loaded"); }
        });
        idleFor(10);
        // The order shows the shown interstitial opens and closes within the 10 ms, and the
        // controller then loads another and passes onAdLoaded on to the caller.
        assertEquals(Arrays.asList("opened", "closed", "loaded"), lEvents);
        assertTrue(lAds.getInterstitial().isLoaded());
    }

    @Test
    public void debugControllerLoadsItsBannerAndAnUnloadedInterstitialReportsClosed() {
        Context lContext = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A controller built directly with the last argument true and its own unit ids, apart from
        // the one MainActivity uses.
        YELAdController lAds = new YELAdController(lContext, "app", "banner-1", "interstitial-1", true);
        final List<String> lEvents = new ArrayList<>();
        lAds.showInterstitialAd(new YELAdController.OnInterstitial() { // its load has not finished yet
            public void onAdClosed() { lEvents.add("closed"); }
            public void onAdFailedToLoad(int error) { }
            public void onAdLeftApplication() { }
            public void onAdOpened() { }
            public void onAdLoaded() { }
        });
        // Checked before any idle: an interstitial whose load has not finished is reported closed
        // at once, with no opened event.
        assertEquals(Arrays.asList("closed"), lEvents);

        lAds.createBanner(new LinearLayout(lContext));
        idleFor(10);
        // The 10 ms idle lets the banner load; its toString shows the unit id given to the
        // constructor and the loaded flag.
        assertEquals("AdView{adUnitId=banner-1, loaded=true}", lAds.getAdView().toString());
    }

    @Test
    public void facebookHashKeyAndSignedIn() throws Exception {
        Context lContext = Robolectric.buildActivity(MainActivity.class).setup().get();
        YELFacebook lFacebook = new YELFacebook(lContext);
        // Any bytes serve as the certificate: the expected hash is computed from them the same
        // way.
        byte[] lCert = "signing certificate".getBytes("UTF-8");
        PackageInfo lInfo = new PackageInfo();
        // The package is installed under the name in R.string.app_id, which is the package
        // getHashKey is expected to read.
        lInfo.packageName = lContext.getString(R.string.app_id);
        lInfo.signatures = new Signature[]{new Signature(lCert)};
        shadowOf(lContext.getPackageManager()).installPackage(lInfo);
        // SHA-1 digest, then Base64 with DEFAULT flags, which end the text with a newline, so
        // getHashKey must give exactly that string.
        String lExpected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(lCert), Base64.DEFAULT);
        assertEquals(lExpected, lFacebook.getHashKey());
        shadowOf(lContext.getPackageManager()).removePackage(lInfo.packageName);
        // Once the package is gone the hash key is the empty string.
        assertEquals("", lFacebook.getHashKey());

        assertFalse(lFacebook.isSignedIn());
        CallbackManager lCallbacks = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(lCallbacks, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult pResult) { }
            public void onCancel() { }
            public void onError(FacebookException pError) { }
        });
        // A successful login result fed through the registered CallbackManager sets LoginManager's
        // state, which isSignedIn then reflects.
        lCallbacks.onActivityResult(LoginManager.REQUEST_CODE_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42"));
        assertTrue(lFacebook.isSignedIn());
        LoginManager.getInstance().logOut();
        assertFalse(lFacebook.isSignedIn());
    }

    @Test
    public void googlePlusConnectsAsDeviceAccount() {
        Activity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        YELGooglePlus lPlus = YELGooglePlus.getInstance(lActivity);
        // The same instance comes back from the application context, so the singleton does not
        // depend on which context asks.
        assertSame(lPlus, YELGooglePlus.getInstance(lActivity.getApplicationContext()));
        assertFalse(lPlus.isConnected());
        assertNull(lPlus.getEmail());

        // A "com.google" account on the device is what connect picks up as the user's email.
        shadowOf(AccountManager.get(lActivity)).addAccount(new Account("ann@example.com", "com.google"));
        final List<Person> lPerson = new ArrayList<>();
        lPlus.connect(new YELGooglePlus.OnGooglePlusResponse() {
            public void onConnected(Bundle pBundle, Person pPerson) { lPerson.add(pPerson); }
            public void onConnectionFailed(ConnectionResult pResult) { }
            public void onConnectionSuspended(int pCause) { }
            public void onPersonLists(ArrayList<Person> pList) { }
        });
        // The connection is answered asynchronously, so this waits in real time up to 5 s for
        // onConnected.
        idleUntil(() -> !lPerson.isEmpty(), 5_000);
        assertNotNull(lPerson.get(0));
        assertTrue(lPlus.isConnected());
        assertEquals("ann@example.com", lPlus.getEmail());
    }

    @Test
    public void galleryStyle3BuildsIntoLinearLayoutWithItemsImagesOfTheirStoredAspect() throws Exception {
        Activity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File lWide = makeImage(lActivity.getCacheDir(), "wide.jpg", 150, 60, Color.RED);
        File lTall = makeImage(lActivity.getCacheDir(), "tall.jpg", 120, 90, Color.BLUE);
        ArrayList<PublicData.cUsersGallery> lData = new ArrayList<>();
        lData.add(item(lWide.getPath(), 150, 60));
        // An empty path with size 0 × 0 yields no slider item.
        lData.add(item("", 0, 0)); // no file: no item
        lData.add(item(lTall.getPath(), 120, 90));
        LinearLayout lLayout = new LinearLayout(lActivity);
        lActivity.setContentView(lLayout);
        final List<YELGalleryBuilder.BuildSliderViewItem> lItems = new ArrayList<>();
        YELGalleryBuilder.buildDynamicSlider(lActivity, lLayout, 0.5f, 0.5f, "Title", "", "",
                YELGalleryBuilder.GALLERY_TYPE_STYLE3, lData, new YELGalleryBuilder.OnDynamicSliderListener() {
                    public void onCreate(ArrayList<YELGalleryBuilder.BuildSliderViewItem> pItems) { lItems.addAll(pItems); }
                    public void onTap(YELGalleryBuilder.BuildSliderViewItem pItem) { }
                    public void onShowImage(YELGalleryBuilder.BuildSliderViewItem pItem) { }
                });
        idleFor(100); // the build starts after a 100 ms delay
        // The layout's one child is the built gallery; waiting for it keeps the item checks from
        // running before the build has finished.
        idleUntil(() -> lLayout.getChildCount() == 1, 20_000);
        assertEquals(2, lItems.size());
        // The second built item has index 2, its position in the data, so the skipped entry does
        // not renumber the ones after it.
        assertEquals(2, lItems.get(1).getIndex());
        View lLeft = (View) lItems.get(0).getImageView().getParent();
        View lRight = (View) lItems.get(1).getImageView().getParent();
        // Each image has its own parent and both parents share one parent: two cells side by side
        // in one row.
        assertTrue(lLeft != lRight && lLeft.getParent() == lRight.getParent());
        assertTrue(isDescendant(lLeft, lLayout));
        // A 400 × 800 bitmap is created once and reused as the drawing target on each pass.
        Bitmap lScreen = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        idleUntil(() -> {
            lLayout.draw(new Canvas(lScreen)); // Ion loads into a view once it is drawn
            return centre(lItems.get(0).getImageView()) == Color.RED
                    && centre(lItems.get(1).getImageView()) == Color.BLUE;
        }, 20_000);
        // half the 320 px screen wide each, high as the stored aspect has it
        Drawable lWideImage = lItems.get(0).getImageView().getDrawable(), lTallImage = lItems.get(1).getImageView().getDrawable();
        // Worked numbers: half of 320 is 160; 150 × 60 scaled to width 160 gives height 160 × 60 /
        // 150 = 64, and 120 × 90 gives 160 × 90 / 120 = 120.
        assertEquals(Arrays.asList(160, 64, 160, 120), Arrays.asList(lWideImage.getIntrinsicWidth(), lWideImage.getIntrinsicHeight(),
                lTallImage.getIntrinsicWidth(), lTallImage.getIntrinsicHeight()));
    }

    @Test
    public void itemWithoutStoredSizeStillLoadsAtHalfWidth() throws Exception {
        Activity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File lImage = makeImage(lActivity.getCacheDir(), "plain.jpg", 150, 60, Color.RED);
        // Index 0, a file URI, and a record whose stored size is 0 × 0.
        YELGalleryBuilder.BuildSliderViewItem lItem = new YELGalleryBuilder.BuildSliderViewItem(lActivity, 0,
                Uri.parse(lImage.getPath()), YELGalleryBuilder.BuildSliderViewItem.URI_TYPE_FILE, item(lImage.getPath(), 0, 0));
        lActivity.setContentView(lItem.getImageView());
        lItem.showImage(false, 160, 0); // as style 3 does with the backend's items, whose size is 0 x 0
        // Passes once the file's red pixels reach the view, proving a zero stored size does not
        // stop the load.
        idleUntil(() -> centre(lItem.getImageView()) == Color.RED, 20_000);
    }

    @Test
    public void verticalAutoSnapFromAPageTopAndNoneWithoutPages() {
        Activity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        YELVerticalScrollView lScroll = new YELVerticalScrollView(lActivity);
        View lTall = new View(lActivity);
        // The 2000 px child gives the scroll view room to scroll well past several 100 px pages.
        lTall.setMinimumHeight(2000);
        lScroll.addView(lTall);
        lActivity.setContentView(lScroll);
        // Lets layout run so the scroll view has a height and scrollTo is not clamped to 0.
        idleFor(100);
        List<Integer> lSnaps = new ArrayList<>();
        // The second argument is the page height, 100 px here, which the snaps below are measured
        // against.
        lScroll.setAutoSnap(0, 100, lSnaps::add);
        lScroll.scrollTo(0, 100); // ends on page 1's top
        CommunityTest.await(() -> lSnaps.equals(Arrays.asList(1)), lScroll.getRootView());
        // 260 px is 2.6 pages; the view snaps to page 3 at 300 px and reports 3.
        lScroll.scrollTo(0, 260);
        CommunityTest.await(() -> lSnaps.equals(Arrays.asList(1, 3)) && lScroll.getScrollY() == 300, lScroll.getRootView());

        lScroll.setAutoSnap(0, 0, lSnaps::add); // page height 0: no pages
        lScroll.scrollTo(0, 150);
        long lEnd = System.currentTimeMillis() + 800;
        // Waits 800 ms of real time, drawing and idling, to show no late snap moves the view from
        // 150.
        CommunityTest.await(() -> System.currentTimeMillis() > lEnd, lScroll.getRootView());
        assertEquals(150, lScroll.getScrollY());
    }

    @Test
    public void opaqueGrayPixelIsGray() throws Exception {
        // The method is private, so it is called by reflection with a null receiver since it is
        // static.
        Method lIsGray = Tools.class.getDeclaredMethod("isGrayScalePixel", int.class);
        lIsGray.setAccessible(true);
        // Two opaque pixels differing only by 1 in blue: the first is gray and the second is not,
        // so the channels must match exactly.
        assertEquals(Arrays.asList(true, false), Arrays.asList(lIsGray.invoke(null, 0xFF808080), lIsGray.invoke(null, 0xFF808081)));
    }

    private static boolean isDescendant(View pView, ViewGroup pGroup) {
        // Walks up the parents; the recursion stops when a parent is not a View, such as the view
        // root or null.
        return pView == pGroup || (pView.getParent() instanceof View && isDescendant((View) pView.getParent(), pGroup));
    }

    /** The centre pixel of the drawn view, rounded to pure colours (JPEG is lossy). */
    private static int centre(View pView) {
        // At least 1 × 1, since createBitmap throws for a zero width or height, as a view not yet
        // laid out has.
        Bitmap lBitmap = Bitmap.createBitmap(Math.max(1, pView.getWidth()), Math.max(1, pView.getHeight()), Bitmap.Config.ARGB_8888);
        pView.draw(new Canvas(lBitmap));
        int lPixel = lBitmap.getPixel(lBitmap.getWidth() / 2, lBitmap.getHeight() / 2);
        // Each channel becomes 0 below 128 and 255 from 128 up: a decoded red of 254, 1, 0 becomes
        // 255, 0, 0, which equals Color.RED.
        return Color.rgb(Color.red(lPixel) / 128 * 255, Color.green(lPixel) / 128 * 255, Color.blue(lPixel) / 128 * 255);
    }

    private static PublicData.cUsersGallery item(String pPath, int pWidth, int pHeight) {
        // A file-type record holding the path and the stored width and height; the other values
        // are fixed for every item.
        return new PublicData.cUsersGallery(PublicData.cUsersGallery.DATA_TYPE_FILE, "1", "1", pPath,
                "", "", "", "0", "0", "0", "0", "", "", "", pWidth, pHeight);
    }

    @Test
    public void thumbnailOfImageUriIsSampledByPowerOfTwo() throws Exception {
        Context lContext = Robolectric.buildActivity(MainActivity.class).setup().get();
        File lImage = makeImage(lContext.getCacheDir(), "big.jpg", 800, 400, Color.GREEN);
        Bitmap lThumb = Tools.getThumbnail(lContext, Uri.fromFile(lImage), 150);
        // The 800 × 400 image with target 150 comes back as 200 × 100, the full image sampled by
        // 4.
        assertEquals(200, lThumb.getWidth());
        assertEquals(100, lThumb.getHeight());
    }
}
