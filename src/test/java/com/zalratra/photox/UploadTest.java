package com.zalratra.photox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.zalratra.photox.activity.*;
import com.zalratra.photox.backend.BackendStandIn;
import com.zalratra.photox.classes.*;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Posting photos to the community from UploadImageActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTestBase {

    /**
     * This is set only by launchUpload; boxes, box, pick and submit all read it.
     */
    private UploadImageActivity mUpload;

    /** Community page of a started app; returns the gallery card with this title (child 1: its more button). */
    private static ViewGroup gallery(MainActivity pMain, String pTitle) {
        shadowOf(pMain).clickMenuItem(R.id.action_community);
        // The wait is on the static MainActivity.mFragmentGallery.mViews, which must hold at least
        // five cards before it is searched.
        idleUntil(() -> MainActivity.mFragmentGallery.mViews.size() >= 5, 20_000);
        for (View lView : MainActivity.mFragmentGallery.mViews) {
            // This relies on each card's child 0 being a group whose child 0 is the title
            // TextView; any other layout fails the casts.
            if (((TextView) ((ViewGroup) ((ViewGroup) lView).getChildAt(0)).getChildAt(0)).getText().toString().equals(pTitle)) {
                return (ViewGroup) lView;
            }
        }
        // No card with that title fails the test, with the title as the message.
        throw new AssertionError(pTitle);
    }

    /** Signed in, from the start: the more button of "Top #sunset" -> "Post Photo in #sunset" -> the upload screen. */
    private void open() {
        String lID = mBackend.addCustomer("dave", "pw", "Dave", "d@x.com", "0");
        // The customer is stored before startApp, so the app starts already signed in as the
        // backend's dave.
        Common.setCustomerInformation(RuntimeEnvironment.getApplication(), new PublicData.cCustomer(lID, "Dave", "dave", "pw", "d@x.com", "0", "1", "", "0", null));
        mBackend.seedDemo();
        MainActivity lMain = startApp();
        gallery(lMain, "Top #sunset").getChildAt(1).performClick();
        // Item id 0 of the card's popup is the "Post Photo in #sunset" entry.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        launchUpload(shadowOf(lMain).getNextStartedActivityForResult().intent);
    }

    private void launchUpload(Intent pIntent) {
        mUpload = launch(UploadImageActivity.class, pIntent);
        // This runs 300 ms of the main looper's posted work after launch, before the tests read
        // the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private ViewGroup boxes() {
        return (ViewGroup) mUpload.findViewById(R.id.llImageContainer);
    }

    private ImageView box(int pIndex) {
        // Each box is a group whose child 0 is the ImageView that is tapped and drawn.
        return (ImageView) ((ViewGroup) boxes().getChildAt(pIndex)).getChildAt(0);
    }

    /** Taps a box (then the popup item, for a filled one), plays the picker, waits for the thumbnail. */
    private void pick(int pBox, int pPopupItem, int pColor) throws Exception {
        box(pBox).performClick();
        // -1 means an empty box, whose tap opens the picker directly. A filled box shows a popup
        // instead: 0 is Change and 1 is Remove, as the tests use them.
        if (pPopupItem >= 0) {
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(pPopupItem, 0);
        }
        Intent lPicker = shadowOf(mUpload).getNextStartedActivityForResult().intent;
        // nanoTime makes a fresh file name for every pick, so a Change never reuses the earlier
        // image's file.
        File lImage = makeImage(mUpload.getCacheDir(), System.nanoTime() + ".jpg", 80, 60, pColor);
        shadowOf(mUpload).receiveResult(lPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lImage)));
        ImageView lBox = box(pBox);
        // The width check comes first because drawn() cannot create a bitmap of width 0 before
        // layout.
        idleUntil(() -> lBox.getWidth() > 0 && isColor(drawn(lBox), pColor), 10_000); // Ion loads once drawn
    }

    private static Bitmap drawn(View pView) {
        Bitmap lBitmap = Bitmap.createBitmap(pView.getWidth(), pView.getHeight(), Bitmap.Config.ARGB_8888);
        pView.draw(new Canvas(lBitmap));
        return lBitmap;
    }

    static boolean isColor(Bitmap pBitmap, int pColor) {
        int lPixel = pBitmap.getPixel(pBitmap.getWidth() / 2, pBitmap.getHeight() / 2);
        // The red, green and blue differences are summed and must be under 90. Pure red against
        // the pixel (240, 10, 5) gives 15+10+5=30, which matches.
        return Math.abs(Color.red(lPixel) - Color.red(pColor)) + Math.abs(Color.green(lPixel) - Color.green(pColor))
                + Math.abs(Color.blue(lPixel) - Color.blue(pColor)) < 90;
    }

    private void submit(String pTitle) {
        EditText lTitle = (EditText) mUpload.findViewById(R.id.etTitle);
        lTitle.setText(pTitle);
        shadowOf(mUpload).setCurrentFocus(lTitle); // Robolectric's activity reports only the focus set here
        ((EditText) mUpload.findViewById(R.id.etDescription)).setText("about " + pTitle);
        // The post is started from the action bar menu, not from a button.
        shadowOf(mUpload).clickMenuItem(R.id.action_submit);
    }

    /** Plays the sign-in screen the activity asked for, with this user (password "pw"). */
    static void signInAs(Activity pFrom, String pUser) {
        // The sign-in screen is the next start-for-result of pFrom. The user must exist with
        // password "pw".
        SignInActivity lSignIn = launch(SignInActivity.class, shadowOf(pFrom).getNextStartedActivityForResult().intent);
        ((EditText) lSignIn.findViewById(R.id.etUsername)).setText(pUser);
        ((EditText) lSignIn.findViewById(R.id.etPassword)).setText("pw");
        lSignIn.findViewById(R.id.btnSignIn).performClick();
        idleUntil(lSignIn::isFinishing, 10_000);
    }

    private List<BackendStandIn.Upload> posted(String pTitle) {
        // Uploads are matched by title, in mBackend.uploads' order.
        return mBackend.uploads.stream().filter(u -> pTitle.equals(u.mTitle)).collect(Collectors.toList());
    }

    @Test
    public void postFromGalleryPublishesEachPhotoAndShowsThemInLatestUploads() throws Exception {
        open();
        assertEquals("#sunset", ((EditText) mUpload.findViewById(R.id.etHashTags)).getText().toString());
        // The screen starts with one empty box, and each filled box adds a new empty one. After
        // two picks there are three boxes.
        assertEquals(1, boxes().getChildCount());
        pick(0, -1, Color.RED);
        pick(1, -1, Color.GREEN);
        assertEquals(3, boxes().getChildCount());

        submit("Trip");
        idleUntil(mUpload::isFinishing, 30_000);
        assertEquals("2 photos published to community gallery.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, posted("Trip").size());
        for (BackendStandIn.Upload u : posted("Trip")) {
            // The description comes from submit's "about " text, and the hashtags come from the
            // field that the card's popup pre-filled.
            assertEquals("about Trip #sunset dave", u.mDescription + " " + u.mHashtags + " " + mBackend.findCustomerByID(u.mCustomerID).mUsername);
            assertTrue(mBackend.images.get(u.mImage).length > 0);
        }

        // the next start shows them first in Latest uploads: its first photo opens the preview of its list
        MainActivity lMain = startApp();
        firstPhoto(gallery(lMain, "Latest uploads")).performClick();
        // Latest uploads hands its photo list to the preview in the extra "UsersGalleryArray". The
        // two Trip uploads must come first in it.
        List<?> lShown = (List<?>) shadowOf(lMain).getNextStartedActivityForResult().intent.getSerializableExtra("UsersGalleryArray");
        for (int i = 0; i < 2; i++) {
            assertEquals("Trip", ((PublicData.cUsersGallery) lShown.get(i)).mPhototitle);
        }
    }

    private static View firstPhoto(View pView) {
        // This is a depth-first search for the first clickable ImageView. The loop stops at the
        // first match, and the method returns null if there is none.
        View lFound = pView instanceof ImageView && pView.hasOnClickListeners() ? pView : null;
        for (int i = 0; lFound == null && pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            lFound = firstPhoto(((ViewGroup) pView).getChildAt(i));
        }
        return lFound;
    }

    @Test
    public void noPhotoIsRefusedChangeReplacesOneAndRemoveClearsOne() throws Exception {
        open();
        submit("Changed");
        // With no photo the screen only toasts and stays open, which assertFalse confirms after
        // the later edits.
        assertEquals("No image selected.", ShadowToast.getTextOfLatestToast());
        pick(0, -1, Color.RED);
        pick(1, -1, Color.GREEN);
        // Change replaces red with blue in box 0 and leaves the box count at three.
        pick(0, 0, Color.BLUE); // Change
        assertEquals(3, boxes().getChildCount());
        box(1).performClick();
        // Remove clears the green box 1, leaving blue plus the trailing empty box.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0); // Remove
        assertEquals(2, boxes().getChildCount());
        assertFalse(mUpload.isFinishing());

        submit("Changed");
        idleUntil(mUpload::isFinishing, 30_000);
        assertEquals("Photo published to community gallery.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, posted("Changed").size());
        byte[] lBytes = mBackend.images.get(posted("Changed").get(0).mImage);
        // The decoded stored bytes are blue, which proves the Change took effect before the post.
        assertTrue(isColor(BitmapFactory.decodeByteArray(lBytes, 0, lBytes.length), Color.BLUE));
    }

    @Test
    public void failedPostsToastAndAreCounted() throws Exception {
        open();
        pick(0, -1, Color.RED);
        pick(1, -1, Color.GREEN);
        // no connection: nothing is tried and the screen stays
        ConnectivityManager lConnectivity = (ConnectivityManager) mUpload.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the no-connection case.
        NetworkInfo lNetwork = lConnectivity.getActiveNetworkInfo();
        shadowOf(lConnectivity).setActiveNetworkInfo(null);
        submit("Lost");
        settle(500);
        assertEquals("Sorry, it seems you lost your internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(mUpload.isFinishing());
        shadowOf(lConnectivity).setActiveNetworkInfo(lNetwork);

        // With the backend stopped, both posts fail and the screen still closes.
        mBackend.stop();
        submit("Lost");
        idleUntil(mUpload::isFinishing, 30_000);
        assertEquals("2 photos failed to publish.", ShadowToast.getTextOfLatestToast());
        // There are four toasts in all: the lost-connection toast, the summary, and two more,
        // among them the problem message.
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Sorry, there seems to be a problem submitting your photo. Please try again."));
    }

    @Test
    public void aPhotoThatCannotBeReadIsCountedAsFailed() {
        String lID = mBackend.addCustomer("dave", "pw", "Dave", "d@x.com", "0");
        Common.setCustomerInformation(RuntimeEnvironment.getApplication(), new PublicData.cCustomer(lID, "Dave", "dave", "pw", "d@x.com", "0", "1", "", "0", null));
        File lGone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        // The file is never created, so the box preloaded from the ImageFileUri extra cannot be
        // read. That photo is counted as failed, and nothing is posted.
        launchUpload(new Intent().putExtra("hashTags", "").putExtra("ImageFileUri", Uri.fromFile(lGone).toString()));
        submit("Gone");
        idleUntil(mUpload::isFinishing, 30_000);
        assertEquals("Failed to publish photo.", ShadowToast.getTextOfLatestToast());
        assertTrue(posted("Gone").isEmpty());
    }

    /** Signed out: every screen that opens the upload signs in first, so it is opened directly here. */
    @Test
    public void signedOutSignsInFirstThenPosts() throws Exception {
        String lID = mBackend.addCustomer("erin", "pw", "Erin", "e@x.com", "0");
        File lImage = makeImage(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg", 80, 60, Color.RED);
        launchUpload(new Intent().putExtra("hashTags", "").putExtra("ImageFileUri", Uri.fromFile(lImage).toString()));
        // The photo preloaded from the intent fills one box, plus the trailing empty box, making
        // two.
        assertEquals(2, boxes().getChildCount());
        submit("Mine");
        // While signed out, submit starts the sign-in screen instead of posting. After signInAs
        // the post goes out under erin's ID.
        assertTrue(posted("Mine").isEmpty());
        signInAs(mUpload, "erin");
        idleUntil(mUpload::isFinishing, 30_000);
        assertEquals(lID, posted("Mine").get(0).mCustomerID);
        assertEquals("Photo published to community gallery.", ShadowToast.getTextOfLatestToast());
    }
}
