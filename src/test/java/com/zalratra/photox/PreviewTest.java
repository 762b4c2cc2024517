/*
 * Tests the private photo preview. Each test seeds three single-colour images (red, green, blue)
 * into Pictures and the gallery database, starts the app, taps the second list row and launches
 * PreviewActivity from the intent the main activity started. openSecondPhoto must run first,
 * because it sets mMain, mPreview and mFiles, which touch, tapButton, assertShown and the
 * assertions use. assertShown tells which photo is on screen by its colour, so a colour identifies
 * a photo across swipes, edits and removals.
 */
package com.zalratra.photox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.zalratra.photox.activity.*;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Database;
import com.zalratra.yellibbaselibrary.YELMenu;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Previewing a private photo, from the start with three photos in My Gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest extends AppTestBase {

    /**
     * Colour of the image at each list position; index i also names the file i.jpg.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final File[] mFiles = new File[3];
    /**
     * Set when the test instance is built, from the application Robolectric has already created.
     */
    private final Database mDatabase = ((PhotoXApplication) RuntimeEnvironment.getApplication()).getDatabase(RuntimeEnvironment.getApplication());
    private MainActivity mMain;
    private PreviewActivity mPreview;

    /** List rows red, green, blue; the app started and the second row tapped. */
    private void openSecondPhoto() throws Exception {
        // Added in reverse, blue first, so with newest-first ordering the list reads red, green,
        // blue and row 1 is the green photo.
        for (int i = 2; i >= 0; i--) {
            mFiles[i] = makeImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), i + ".jpg", 60, 40, COLORS[i]);
            mDatabase.addToDatabase(Uri.fromFile(mFiles[i]));
        }
        mMain = startApp();
        ListView lList = (ListView) mMain.findViewById(R.id.lvMyGallery);
        // Waits until the list has laid out at least two rows, so that getChildAt(1) exists.
        idleUntil(() -> lList.getChildCount() >= 2, 5_000);
        lList.getChildAt(1).findViewById(R.id.ivImage).performClick();
        // The tap starts the preview for result; launching it from that intent gives it the extras
        // the app passed.
        mPreview = launch(PreviewActivity.class, shadowOf(mMain).getNextStartedActivityForResult().intent);
        assertShown(COLORS[1]);
    }

    /** The photo shown is the flipper's last child (Robolectric's ViewAnimator shadow keeps an index of its own). */
    private void assertShown(int pColor) {
        ViewGroup lFlipper = (ViewGroup) mPreview.findViewById(R.id.viewFlipper);
        ImageView lView = (ImageView) lFlipper.getChildAt(lFlipper.getChildCount() - 1);
        // Waits up to 10 s for the image to be set, then checks its bitmap against the expected
        // colour.
        idleUntil(() -> lView.getDrawable() != null, 10_000);
        Bitmap lBitmap = ((BitmapDrawable) lView.getDrawable()).getBitmap();
        assertTrue(UploadTest.isColor(lBitmap, pColor));
    }

    private void touch(float pFromX, float pToX) {
        View lFlipper = mPreview.findViewById(R.id.viewFlipper);
        // Down, move and up at y 300 over 40 ms form one gesture: different start and end x make a
        // horizontal swipe and equal x makes a tap. The 1 s idle lets the flip and any posted work
        // finish.
        long lT = SystemClock.uptimeMillis();
        lFlipper.dispatchTouchEvent(MotionEvent.obtain(lT, lT, MotionEvent.ACTION_DOWN, pFromX, 300, 0));
        lFlipper.dispatchTouchEvent(MotionEvent.obtain(lT, lT + 20, MotionEvent.ACTION_MOVE, (pFromX + pToX) / 2, 300, 0));
        lFlipper.dispatchTouchEvent(MotionEvent.obtain(lT, lT + 40, MotionEvent.ACTION_UP, pToX, 300, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Buttons: 0 community, 1 Facebook, 2 e-mail, 3 Twitter, 4 Instagram, 5 any app. */
    private void tapButton(int pIndex) {
        ViewGroup lContainer = (ViewGroup) mPreview.findViewById(R.id.hsvControlsContainer);
        ((YELMenu.YELGridLayout) lContainer.getChildAt(0)).getButton(pIndex).mIcon.performClick();
    }

    @Test
    public void swipesWrapAndTapsToggleControls() throws Exception {
        openSecondPhoto();
        touch(400, 50);
        assertShown(COLORS[2]);
        touch(400, 50);
        assertShown(COLORS[0]);
        touch(50, 400);
        assertShown(COLORS[2]);
        View lFooter = mPreview.findViewById(R.id.llFooterContainer);
        touch(200, 200);
        assertEquals(View.GONE, lFooter.getVisibility());
        touch(200, 200);
        assertEquals(View.VISIBLE, lFooter.getVisibility());
    }

    @Test
    public void editReplacesFileRowAndListEntry() throws Exception {
        openSecondPhoto();
        // Modify starts the editor; the test writes a yellow image at its output path and returns
        // that file as the result.
        shadowOf(mPreview).clickMenuItem(R.id.action_modify);
        Intent lEditor = shadowOf(mPreview).getNextStartedActivityForResult().intent;
        File lEdited = new File(((Uri) lEditor.getParcelableExtra(AdobeImageIntent.EXTRA_OUTPUT)).getPath());
        makeImage(lEdited.getParentFile(), lEdited.getName(), 60, 40, Color.YELLOW);
        shadowOf(mPreview).receiveResult(lEditor, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lEdited)));

        // The green source file is deleted, and the edited file takes row 1 in both the database
        // and the main list, while the other two files remain.
        idleUntil(() -> !mFiles[1].exists(), 10_000);
        assertShown(Color.YELLOW);
        assertEquals(lEdited.getPath(), mDatabase.getPrivateGallery().get(1).mUriFile.getPath());
        assertEquals(lEdited.getPath(), mMain.mFragmentMain.mData.get(1).mUriFile.getPath());
        assertTrue(mFiles[0].exists() && mFiles[2].exists());
    }

    @Test
    public void removingShowsTheFollowingPhotoAndTheLastClosesThePreview() throws Exception {
        openSecondPhoto();
        // Three removals, each through the first popup item and the dialog's positive button.
        // lLeft is the count that must remain, and the preview finishes only when it reaches zero.
        for (int lLeft = 2; lLeft >= 0; lLeft--) {
            shadowOf(mPreview).clickMenuItem(R.id.action_more);
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0); // "Remove"
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(lLeft, mDatabase.getPrivateGallery().size());
            assertEquals(lLeft, mMain.mFragmentMain.mData.size());
            assertEquals(lLeft == 0, mPreview.isFinishing());
            if (lLeft > 0) { // green's follower, blue; then blue was the last: red
                assertShown(lLeft == 2 ? Color.BLUE : Color.RED);
            }
        }
        ListView lList = (ListView) mMain.findViewById(R.id.lvMyGallery);
        idleUntil(() -> lList.getChildCount() == 0, 5_000);
    }

    @Test
    public void shareButtonsSendThePhotoToTheirApps() throws Exception {
        // Packages for buttons 1 to 5; an empty name marks a button whose intent comes inside a
        // chooser, so its inner EXTRA_INTENT is checked instead.
        String[] lPackages = {"com.facebook.katana", "", "com.twitter.android", "com.instagram.android", ""};
        for (String lPackage : lPackages) {
            PackageInfo lInfo = new PackageInfo();
            lInfo.packageName = lPackage;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lInfo);
        }
        openSecondPhoto();
        shadowOf(mPreview).clearNextStartedActivities();
        for (int i = 0; i < lPackages.length; i++) {
            tapButton(i + 1);
            idleUntil(() -> shadowOf(mPreview).peekNextStartedActivity() != null, 10_000);
            Intent lIntent = shadowOf(mPreview).getNextStartedActivity();
            if (lPackages[i].isEmpty()) { // through a chooser
                lIntent = lIntent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND + lPackages[i] + (i == 1 ? "message/rfc822" : "image/*") + Uri.fromFile(mFiles[1]),
                    lIntent.getAction() + (lIntent.getPackage() == null ? "" : lIntent.getPackage()) + lIntent.getType() + lIntent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(lIntent.getStringExtra(Intent.EXTRA_TEXT).startsWith("This photo was made using PhotoX."));
        }
    }

    @Test
    public void communityButtonSignsInThenOpensUpload() throws Exception {
        mBackend.addCustomer("carol", "pw", "Carol", "c@x.com", "0");
        openSecondPhoto();
        // The community button needs a customer; after signInAs, the upload screen is started with
        // the photo's Uri as a string extra.
        tapButton(0);
        UploadTest.signInAs(mPreview, "carol");
        Intent lUpload = shadowOf(mPreview).getNextStartedActivityForResult().intent;
        assertEquals(UploadImageActivity.class.getName(), lUpload.getComponent().getClassName());
        assertEquals(Uri.fromFile(mFiles[1]).toString(), lUpload.getStringExtra("ImageFileUri"));
    }
}
