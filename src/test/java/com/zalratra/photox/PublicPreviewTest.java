/*
 * Tests the public preview of community uploads against backend data set up in seed: an upload by
 * another customer, which carries two likes and one comment, and an upload by the customer these
 * tests sign in. openPreview opens the Community page with CommunityTest's helpers, taps a latest
 * upload and launches PublicPreviewActivity from the started intent. The other helpers read the
 * footer texts and the buttons' tint, and drive swipes, the More popup and confirm dialogs. The
 * tests check both what the screen shows and what the backend stored: likes, comments, reports and
 * uploads.
 */
package com.zalratra.photox;

import static com.zalratra.photox.CommunityTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.zalratra.photox.activity.*;
import com.zalratra.photox.backend.BackendStandIn;
import com.zalratra.photox.classes.*;
import com.zalratra.yellibbaselibrary.YELMenu;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Public preview and comments: bob's photo with 2 likes and 1 comment, then alice's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicPreviewTest extends AppTestBase {

    /**
     * Backend id of the customer signed in by these tests, and owner of the uploads the tests
     * remove.
     */
    private String mAlice;
    /**
     * Upload id of the other customer's photo, which holds the seeded likes and comment.
     */
    private String mOther;
    private MainActivity mMain;
    private PublicPreviewActivity mPreview;

    @Before
    public void seed() {
        // The ids returned here are the values the app later sends to the backend, so the
        // assertions compare against them.
        mAlice = mBackend.addCustomer("alice", "secret", "Alice", "", "0");
        String lBob = mBackend.addCustomer("bob", "secret", "Bob", "", "0");
        String lCarol = mBackend.addCustomer("carol", "secret", "Carol", "", "0");
        mBackend.addUpload(mAlice, "Mine", "", "#city", 5);
        mOther = mBackend.addUpload(lBob, "Theirs", "", "#city", 9);
        mBackend.addLike(lBob, mOther);
        mBackend.addLike(lCarol, mOther);
        mBackend.addComment(lCarol, mOther, "Nice!");
    }

    /** The Community page from the start, then a tap on latest upload pIndex (0: bob's, 1: alice's). */
    private void openPreview(int pIndex, boolean pSignedIn) {
        // Stores the customer as signed in before the app starts, so that actions needing an
        // account skip sign-in.
        if (pSignedIn) {
            Common.setCustomerInformation(RuntimeEnvironment.getApplication(), new PublicData.cCustomer(mAlice, "Alice", "alice", "secret", "", "0", "1", "", "0", null));
        }
        mMain = openCommunity(3);
        photos(gallery("Latest uploads")).get(pIndex).performClick();
        mPreview = launch(PublicPreviewActivity.class, shadowOf(mMain).getNextStartedActivityForResult().intent);
    }

    private String text(int pID) {
        return text(mPreview.findViewById(R.id.llFooterContainer), pID);
    }

    private static String text(View pRoot, int pID) {
        TextView lView = (TextView) pRoot.findViewById(pID);
        // Returns the text only when the view is VISIBLE and the word hidden otherwise, so each
        // assertion also checks visibility.
        return lView.getVisibility() == View.VISIBLE ? lView.getText().toString() : "hidden";
    }

    private ImageView button(int pIndex) {
        return ((YELMenu.YELGridLayout) ((ViewGroup) mPreview.findViewById(R.id.llControlsContainer)).getChildAt(0)).getButton(pIndex).mIcon;
    }

    private boolean tinted(int pIndex) {
        // The tests read a button's active state (liked, commented) as a colour filter set on its
        // icon.
        return button(pIndex).getColorFilter() != null;
    }

    private void fling(float pFromX, float pToX) {
        long lDown = SystemClock.uptimeMillis();
        int[] lActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, move and up come 10 ms apart at y 300, with x at the start, the midpoint and
            // the end; for 280 to 20 that is 280, 150, 20. Unlike PreviewTest's touch, nothing is
            // idled afterwards.
            mPreview.findViewById(R.id.viewFlipper).dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 10 * i, lActions[i], pFromX + (pToX - pFromX) * i / 2, 300, 0));
        }
    }

    private void chooseMore(String pTitle) {
        shadowOf(mPreview).clickMenuItem(R.id.action_more);
        PopupMenu lPopup = ShadowPopupMenu.getLatestPopupMenu();
        // Checks the first item's title, then calls the popup's listener with it directly.
        assertEquals(pTitle, lPopup.getMenu().getItem(0).getTitle().toString());
        shadowOf(lPopup).getOnMenuItemClickListener().onMenuItemClick(lPopup.getMenu().getItem(0));
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void opensOnTheTappedPhotoWithItsCountsAndSwipesToTheNextAndBack() {
        openPreview(0, false);
        ViewFlipper lFlipper = (ViewFlipper) mPreview.findViewById(R.id.viewFlipper);
        // Waits until the flipper shows the tapped upload: 2 likes, 1 comment and shares hidden.
        // Swiping forward reaches a photo whose likes line is hidden, and swiping back brings 2
        // Likes back.
        await(() -> shown(mBackend, photos(lFlipper.getCurrentView())).equals(asList(mOther)), lFlipper);
        assertEquals(asList("2 Likes", "1 Comment", "hidden"), asList(text(R.id.tvLikes), text(R.id.tvComments), text(R.id.tvShares)));
        fling(280, 20);
        assertEquals("hidden", text(R.id.tvLikes));
        fling(20, 280);
        assertEquals("2 Likes", text(R.id.tvLikes));
    }

    @Test
    public void likeSignsInFirstThenLikesAndUnlikes() {
        openPreview(0, false);
        // Not signed in, the like button first asks for sign-in; once signed in, the count and
        // tint change at once, and the backend catches up later.
        button(0).performClick();
        playSignIn(mPreview);
        assertEquals("3 Likes", text(R.id.tvLikes));
        assertTrue(tinted(0));
        idleUntil(() -> mBackend.likeCount(mOther) == 3, 10_000);

        button(0).performClick();
        assertEquals("2 Likes", text(R.id.tvLikes));
        assertFalse(tinted(0));
        idleUntil(() -> mBackend.likeCount(mOther) == 2, 10_000);

        // an empty count is no likes yet
        MainActivity.mFragmentGallery.mData.get(0).mTotallikes = "";
        button(0).performClick();
        assertEquals("1 Like", text(R.id.tvLikes));
    }

    @Test
    public void commentsScreenListsPostsAndRemovesOwnComment() {
        // Gives the seeded comment a fixed creation time so the row's date text can be checked.
        mBackend.comments.get(0).mDatecreated = "2024-03-05 14:07:00";
        openPreview(0, false);
        button(1).performClick();
        playSignIn(mPreview);
        CommentsActivity lComments = launch(CommentsActivity.class, shadowOf(mPreview).getNextStartedActivityForResult().intent);
        ListView lList = (ListView) lComments.findViewById(R.id.lvComments);
        idleUntil(() -> lList.getAdapter().getCount() == 1, 10_000);
        View lRow = lList.getAdapter().getView(0, null, lList);
        assertEquals(asList("Carol", "Nice!"), asList(text(lRow, R.id.tvName), text(lRow, R.id.tvComment)));
        assertTrue(text(lRow, R.id.tvDate).contains("2024"));

        // An empty box only shows the toast; a typed comment joins the list at once and later
        // reaches the backend with the signed-in id and a timestamp in the checked pattern.
        lComments.findViewById(R.id.btnPost).performClick();
        assertEquals("Please write your comment first.", ShadowToast.getTextOfLatestToast());
        ((EditText) lComments.findViewById(R.id.etComment)).setText("Lovely light");
        lComments.findViewById(R.id.btnPost).performClick();
        assertEquals(2, lList.getAdapter().getCount());
        idleUntil(() -> mBackend.commentCount(mOther) == 2, 10_000);
        settle(300); // the empty comment was not posted either
        BackendStandIn.Comment lPosted = mBackend.comments.get(1);
        assertEquals(asList(2, mAlice, "Lovely light"), asList(mBackend.commentCount(mOther), lPosted.mCustomerID, lPosted.mComments));
        assertTrue(lPosted.mDatecreated.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Back on the preview, the comment tint belongs to each photo: off on the next one, on
        // again on the commented one.
        lComments.onBackPressed();
        mPreview.next();
        assertFalse(tinted(1));
        mPreview.previous();
        assertTrue(tinted(1));

        // A long press on the other customer's comment at position 0 is not handled. The own
        // comment at position 1 asks for confirmation and, once confirmed, is removed from the
        // list and the backend.
        assertFalse(lList.getOnItemLongClickListener().onItemLongClick(lList, null, 0, 0));
        assertTrue(lList.getOnItemLongClickListener().onItemLongClick(lList, null, 1, 1));
        yes();
        idleUntil(() -> mBackend.commentCount(mOther) == 1, 10_000);
        assertEquals(1, lList.getAdapter().getCount());
        assertEquals("Nice!", mBackend.comments.get(0).mComments);

        // With the backend stopped, reopening the comments screen fails to load, and its toast
        // carries the exception name.
        mBackend.stop(); // loading fails: OnError's message
        launch(CommentsActivity.class, lComments.getIntent());
        idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("ConnectException"), 10_000);
    }

    @Test
    public void reportAbuseWithAnEmptyReasonSendsTheDefaultAndThanks() {
        // Confirming the report prompt with its reason left empty sends the default reason, and a
        // new dialog replaces the prompt with a thank-you message.
        openPreview(0, true);
        chooseMore("Report Abuse");
        AlertDialog lPrompt = ShadowAlertDialog.getLatestAlertDialog();
        yes();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != lPrompt, 10_000);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Thank you for submitting your complaint."));
        BackendStandIn.Report lReport = mBackend.reports.get(0);
        assertEquals(asList(mOther, mAlice, "Reporting abuse"), asList(lReport.mUploadsID, lReport.mComplainedByID, lReport.mComments));
    }

    @Test
    public void removeOwnPhotoShowsTheFollowingOneAndBackRefreshesTheCommunityPage() {
        // A newer own upload gives the order: newest own, the other customer's, the first own.
        // Removing it shows the next photo with 2 Likes and deletes it on the backend; back then
        // reloads the Community page with two latest uploads.
        String lNewest = mBackend.addUpload(mAlice, "Newest", "", "#city", 1);
        openPreview(0, true); // alice's newest, then bob's, then her first
        chooseMore("Remove from gallery");
        yes();
        idleUntil(() -> "2 Likes".equals(text(R.id.tvLikes)), 10_000);
        assertNull(mBackend.findUpload(lNewest));

        mPreview.onBackPressed();
        ViewGroup lPage = (ViewGroup) mMain.findViewById(R.id.llScrollContainer);
        await(() -> lPage.getChildCount() == 4 && photos(gallery("Latest uploads")).size() == 2, lPage);
    }

    @Test
    public void removingTheOnlyPhotoClosesThePreviewAndRefreshesTheCommunityPage() {
        // Leaves only the signed-in customer's upload, so removing it empties Latest uploads and
        // closes the preview.
        mBackend.uploads.removeIf(u -> u.mUploadsID.equals(mOther));
        openPreview(0, true);
        chooseMore("Remove from gallery");
        yes();
        idleUntil(mPreview::isFinishing, 10_000);
        ViewGroup lPage = (ViewGroup) mMain.findViewById(R.id.llScrollContainer);
        // the header, then Latest uploads and Featured, empty; no hashtag is left
        await(() -> lPage.getChildCount() == 3 && photos(gallery("Latest uploads")).isEmpty(), lPage);
    }
}
