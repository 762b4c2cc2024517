package com.zalratra.photox;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import com.zalratra.photox.activity.*;
import com.zalratra.photox.backend.BackendStandIn;
import com.zalratra.photox.classes.*;
import com.zalratra.yellibbaselibrary.YELHorizontalScrollbar;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** The Community page against the stand-in's demo: alice and bob, #sunset, #city, #nature. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest extends AppTestBase {

    @Before
    public void seed() {
        mBackend.seedDemo();
    }

    static MainActivity openCommunity(int pGalleries) {
        MainActivity lMain = startApp();
        shadowOf(lMain).clickMenuItem(R.id.action_community);
        ViewGroup lPage = (ViewGroup) lMain.findViewById(R.id.llScrollContainer);
        ViewGroup lHeader = (ViewGroup) lMain.findViewById(R.id.llHeaderSlider);
        // One child more than pGalleries, as the page's first child is the header; the header
        // slider holds a single child, the slider.
        await(() -> lPage.getChildCount() == 1 + pGalleries && lHeader.getChildCount() == 1, lPage);
        return lMain;
    }

    /** Idles the looper and its clock, drawing pView (Ion loads what is drawn), until pDone. */
    static void await(BooleanSupplier pDone, View pView) {
        // Each pass draws, advances 20 ms of looper time, then checks; idleUntil adds its own 10
        // ms idle and 10 ms sleep, with a 20 s real-time limit.
        idleUntil(() -> {
            draw(pView);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return pDone.getAsBoolean();
        }, 20_000);
    }

    static Bitmap draw(View pView) {
        // At least 1 × 1 because createBitmap throws on a zero dimension, as an unlaid-out view
        // has.
        Bitmap lBitmap = Bitmap.createBitmap(Math.max(1, pView.getWidth()), Math.max(1, pView.getHeight()), Bitmap.Config.ARGB_8888);
        pView.draw(new Canvas(lBitmap));
        return lBitmap;
    }

    static View gallery(String pTitle) {
        // Views no longer attached (parent null) are skipped, so after a refresh a replaced
        // gallery with the same title is not returned.
        for (View lView : MainActivity.mFragmentGallery.mViews) {
            ArrayList<View> lFound = new ArrayList<>();
            lView.findViewsWithText(lFound, pTitle, View.FIND_VIEWS_WITH_TEXT);
            if (!lFound.isEmpty() && lView.getParent() != null) {
                return lView;
            }
        }
        // The message is the title that was not found.
        throw new AssertionError(pTitle);
    }

    /** The photo views in a slider (or the view given), in data order. */
    static List<ImageView> photos(View pView) {
        List<ImageView> lPhotos = new ArrayList<>();
        // The flag starts true only when the view given is itself an ImageView, so that view alone
        // is returned.
        collect(pView, lPhotos, pView instanceof ImageView);
        return lPhotos;
    }

    private static void collect(View pView, List<ImageView> pPhotos, boolean pInSlider) {
        // An ImageView counts only once some ancestor at or below the start is a
        // YELHorizontalScrollbar; the walk is depth-first in child order, which keeps the layout's
        // order.
        if (pInSlider && pView instanceof ImageView) {
            pPhotos.add((ImageView) pView);
        }
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            collect(((ViewGroup) pView).getChildAt(i), pPhotos, pInSlider || pView instanceof YELHorizontalScrollbar);
        }
    }

    /** The uploads the views show, told by the colours of the stand-in's photos. */
    static List<String> shown(BackendStandIn pBackend, List<ImageView> pViews) {
        Map<Integer, String> lIDs = new HashMap<>();
        for (BackendStandIn.Upload lUpload : pBackend.uploads) {
            byte[] lData = pBackend.images.get(lUpload.mImage);
            // Keyed by colour: each stored image is decoded and its pixel at (0, 0) maps to its
            // upload ID; two uploads of one colour would keep only the later.
            lIDs.put(BitmapFactory.decodeByteArray(lData, 0, lData.length).getPixel(0, 0), lUpload.mUploadsID);
        }
        List<String> lShown = new ArrayList<>();
        for (ImageView lView : pViews) {
            // A view whose centre colour matches no upload, such as one still loading, gives null,
            // so a comparison against upload IDs keeps failing and the caller waits.
            lShown.add(lIDs.get(draw(lView).getPixel(lView.getWidth() / 2, lView.getHeight() / 2)));
        }
        return lShown;
    }

    /** Plays the sign-in screen pFrom started: alice / secret, Sign In (behind "Signing in..."). */
    static void playSignIn(Activity pFrom) {
        // The sign-in screen is launched with the exact intent pFrom asked for.
        SignInActivity lSignIn = launch(SignInActivity.class, shadowOf(pFrom).getNextStartedActivityForResult().intent);
        ((EditText) lSignIn.findViewById(R.id.etUsername)).setText("alice");
        ((EditText) lSignIn.findViewById(R.id.etPassword)).setText("secret");
        lSignIn.findViewById(R.id.btnSignIn).performClick();
        // The progress dialog is read right after the click, before any idle, while it is still
        // the latest dialog.
        ProgressDialog lProgress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Signing in...", shadowOf(lProgress).getMessage().toString());
        idleUntil(lSignIn::isFinishing, 10_000);
        // By the time the sign-in screen finishes, the progress dialog is no longer showing.
        assertFalse(lProgress.isShowing());
    }

    private List<String> uploads(int... pIndexes) {
        // Turns indexes into the backend's upload list into their IDs, keeping the order given.
        return Arrays.stream(pIndexes).mapToObj(i -> mBackend.uploads.get(i).mUploadsID).collect(Collectors.toList());
    }

    @Test
    public void headerSliderHasOneIndicatorPerAdThatFollowsASnap() {
        MainActivity lMain = openCommunity(5);
        ViewGroup lHeader = (ViewGroup) lMain.findViewById(R.id.llHeaderSlider);
        HorizontalScrollView lSlider = (HorizontalScrollView) lHeader.getChildAt(0);
        ViewGroup lDots = (ViewGroup) ((ViewGroup) lMain.findViewById(R.id.llIndicators)).getChildAt(0);
        // The first ad's width is one page of the slider, used below as the snap unit.
        int lWidth = photos(lSlider).get(0).getWidth();
        assertEquals(3, photos(lSlider).size());
        assertEquals(asList(true, false, false), selected(lDots));

        // Three pages end at 2 × width; scrolling to 3 × width lands at the end, where the last
        // dot is selected with no snap needed.
        lSlider.scrollTo(3 * lWidth, 0); // past the last ad: already on its page's edge
        await(() -> selected(lDots).equals(asList(false, false, true)), lHeader);
        // 1.25 pages: the slider snaps back to page 1 at exactly lWidth, selecting the middle dot.
        lSlider.scrollTo(lWidth + lWidth / 4, 0);
        await(() -> selected(lDots).equals(asList(false, true, false)), lHeader);
        assertEquals(lWidth, lSlider.getScrollX());
    }

    private static List<Boolean> selected(ViewGroup pDots) {
        List<Boolean> lSelected = new ArrayList<>();
        for (int i = 0; i < pDots.getChildCount(); i++) {
            Bitmap lDot = draw(pDots.getChildAt(i));
            // A dot counts as selected only when its centre pixel equals this colour exactly.
            lSelected.add(lDot.getPixel(lDot.getWidth() / 2, lDot.getHeight() / 2) == 0xFFFF2121);
        }
        return lSelected;
    }

    @Test
    public void latestFeaturedAndTopHashtagGalleriesShowTheirPhotos() {
        View lPage = openCommunity(5).findViewById(R.id.llScrollContainer);
        // uploads 0..4 have 120, 45, 80, 200 and 10 views; #nature (0, 2, 4) is the top hashtag
        await(() -> shown(mBackend, photos(gallery("Latest uploads"))).equals(uploads(4, 3, 2, 1, 0))
                && shown(mBackend, photos(gallery("Featured"))).equals(uploads(3, 0, 2, 1, 4))
                && shown(mBackend, photos(gallery("Top #nature"))).equals(uploads(4, 2, 0)), lPage);
        // #sunset is checked by count only: two photos.
        assertEquals(2, photos(gallery("Top #sunset")).size());
    }

    @Test
    public void latestUploadsLoadEveryPhotoAsItsPageScrollsIntoView() {
        for (int i = 5; i < 50; i++) {
            // Adds 45 uploads, 5 to 49, by bob under #city, so Latest uploads has 50 photos to
            // page through.
            mBackend.addUpload(mBackend.findCustomer("bob").mCustomerID, "Photo " + i, "", "#city", i);
        }
        MainActivity lMain = openCommunity(5);
        View lLatest = gallery("Latest uploads");
        // Scrolls the page so the gallery is on screen before its slider is dragged.
        lMain.findViewById(R.id.svContainer).scrollTo(0, lLatest.getTop());
        View lSlider = photos(lLatest).get(0);
        // Climbs from the first photo to the slider that contains it.
        while (!(lSlider instanceof YELHorizontalScrollbar)) {
            lSlider = (View) lSlider.getParent();
        }
        // The width of the first cell in the slider's content is taken as one page.
        int lPage = ((ViewGroup) ((ViewGroup) lSlider).getChildAt(0)).getChildAt(0).getWidth();
        // Quarter-page steps from 0 to 7 pages, passing every position a drag would.
        for (int x = 0; x <= 7 * lPage; x += lPage / 4) { // a drag through the pages of eight
            lSlider.scrollTo(x, 0);
        }
        int[] lNewestFirst = new int[50];
        // Indexes 49 down to 0: every upload, newest first.
        Arrays.setAll(lNewestFirst, i -> 49 - i);
        await(() -> shown(mBackend, photos(lLatest)).equals(uploads(lNewestFirst)), lLatest);
    }

    @Test
    public void moreButtonPostsAPhotoInItsHashtagThroughSignIn() {
        MainActivity lMain = openCommunity(5);
        ViewGroup lCity = (ViewGroup) gallery("Top #city");
        // The gallery's last child is its more button; clicking it opens a popup menu.
        lCity.getChildAt(lCity.getChildCount() - 1).performClick();
        PopupMenu lPopup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Post Photo in #city", lPopup.getMenu().getItem(0).getTitle().toString());
        // The click is delivered through the popup's listener, as a tap on the item would be.
        shadowOf(lPopup).getOnMenuItemClickListener().onMenuItemClick(lPopup.getMenu().getItem(0));

        // Posting needs a signed-in user, so the sign-in screen comes first and only then the
        // upload screen.
        playSignIn(lMain);
        UploadImageActivity lUpload = launch(UploadImageActivity.class, shadowOf(lMain).getNextStartedActivityForResult().intent);
        // The upload screen starts with the gallery's hashtag already filled in.
        assertEquals("#city", ((TextView) lUpload.findViewById(R.id.etHashTags)).getText().toString());
    }

    @Test
    public void refreshReplacesTheGalleries() {
        ViewGroup lPage = (ViewGroup) openCommunity(5).findViewById(R.id.llScrollContainer);
        mBackend.addUpload(mBackend.findCustomer("bob").mCustomerID, "Shore", "", "#beach", 500);
        MainActivity.mFragmentGallery.refresh();
        // The added upload brings a sixth gallery, Top #beach, so the page holds its header plus
        // six.
        await(() -> lPage.getChildCount() == 7, lPage); // the header and six new galleries
        assertEquals(1, photos(gallery("Top #beach")).size());
        // Latest uploads now has the five demo photos plus the new one.
        assertEquals(6, photos(gallery("Latest uploads")).size());
    }

    @Test
    public void errorWithoutMessageStillEndsEachLoad() {
        // every address answers 404: Volley's error then has no message, as a timeout's has none
        System.setProperty("photox.api.url", mBackend.apiURL() + "gone/");
        openCommunity(2); // ads, latest, featured and top hashtags each end with the message
        // Four loads, each showing one toast when it fails, so all four end even with no error
        // message.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void stoppedBackendShowsTheMessage() {
        mBackend.stop();
        // With the backend stopped, the loads fail to connect and the page shows the connection
        // message.
        openCommunity(2);
        assertEquals("There is a problem loading images. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
