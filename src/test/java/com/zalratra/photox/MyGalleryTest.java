/*
 * Drives the app's My Gallery screen under Robolectric and plays each outside app it launches
 * (picker, camera, editor, sign-in) by answering its started intent through the activity shadow.
 * The tests then check the list, the gallery database and the toasts. The helpers work as a chain:
 * awaitStarted waits for the next intent started for result and takes it off the queue, playEditor
 * uses it to write the editor's output file and send back a result, and firstRow and database read
 * back what was saved. awaitStarted removes intents in order, so a test must take each launched
 * screen before it looks for the next one.
 */
package com.zalratra.photox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.zalratra.photox.activity.MainActivity;
import com.zalratra.photox.activity.SignInActivity;
import com.zalratra.photox.activity.UpdateInformationActivity;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.Database;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Gallery from the app's start: pick / camera -> editor -> saved; More apps; account menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGalleryTest extends AppTestBase {

    /** The device's media scanner: Android converts a camera intent's file:// output through it
     *  (targetSdkVersion < 30); this one hands back the file's own Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers the platform's call with a bundle whose stream extra is a file Uri built from
         * the path argument, so the camera output path handed to the scanner comes straight back
         * as the same file.
         */
        @Override public Bundle call(String pMethod, String pPath, Bundle pExtras) {
            Bundle lOut = new Bundle();
            lOut.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(pPath)));
            return lOut;
        }
        /**
         * The other overrides keep nothing: create reports success, and query, type, insert,
         * delete and update return null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri pUri, String[] pProjection, String pSelection, String[] pArgs, String pOrder) { return null; }
        @Override public String getType(Uri pUri) { return null; }
        @Override public Uri insert(Uri pUri, ContentValues pValues) { return null; }
        @Override public int delete(Uri pUri, String pSelection, String[] pArgs) { return 0; }
        @Override public int update(Uri pUri, ContentValues pValues, String pSelection, String[] pArgs) { return 0; }
    }

    /**
     * Public Pictures directory of the emulated external storage; the tests create their sample
     * images here and pass them to the app as file Uris.
     */
    private static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Idles (through idleUntil, up to 15 000 ms) until the activity has started something for
     * result, then removes that intent from the shadow's queue and checks its request code. If
     * earlier screens were not taken first, the assertion sees their code instead.
     */
    private static ShadowActivity.IntentForResult awaitStarted(Activity pActivity, int pRequestCode) {
        idleUntil(() -> shadowOf(pActivity).peekNextStartedActivityForResult() != null, 15_000);
        ShadowActivity.IntentForResult lStarted = shadowOf(pActivity).getNextStartedActivityForResult();
        assertEquals(pRequestCode, lStarted.requestCode);
        return lStarted;
    }

    /** Plays the editor: writes (or, cancelled, leaves a partial) output file, returns the result. */
    private static File playEditor(MainActivity pMain, int pResultCode, int pColor) throws Exception {
        // The editor intent must use the edit action and carry the output Uri the app chose; the
        // helper writes a 300 by 200 image of the given colour at that path as the editor's work.
        Intent lEditor = awaitStarted(pMain, ImageLoader.SHOW_ADOBE_EDITOR_SCREEN).intent;
        assertEquals(AdobeImageIntent.ACTION_EDIT, lEditor.getAction());
        File lOutput = new File(((Uri) lEditor.getParcelableExtra(AdobeImageIntent.EXTRA_OUTPUT)).getPath());
        makeImage(lOutput.getParentFile(), lOutput.getName(), 300, 200, pColor);
        // A success returns the output file as data; a cancel returns no intent and leaves the
        // file just written behind as the partial output.
        shadowOf(pMain).receiveResult(lEditor, pResultCode,
                pResultCode == Activity.RESULT_OK ? new Intent().setData(Uri.fromFile(lOutput)) : null);
        return lOutput;
    }

    /**
     * Gets the Database through the application object that the running app is built on.
     */
    private static Database database() {
        PhotoXApplication lApplication = (PhotoXApplication) RuntimeEnvironment.getApplication();
        return lApplication.getDatabase(lApplication);
    }

    /**
     * Reads the Uri of the item at adapter position 0 of the My Gallery list; the tests expect the
     * newest saved photo there.
     */
    private static Uri firstRow(MainActivity pMain) {
        ListView lList = (ListView) pMain.findViewById(R.id.lvMyGallery);
        return ((Database.PrivateGallery) lList.getAdapter().getItem(0)).mUriFile;
    }

    @Test
    public void progressTurnedOnOrOffDuringALoadStillEndsIt() throws Exception {
        // Toggles the loader's progress dialog while a load is running, in both orders: disabled
        // before the first load and enabled while it runs, then the reverse. After both callbacks
        // have fired, the latest dialog must not be showing.
        Activity lActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri lImage = Uri.fromFile(makeImage(pictures(), "p.jpg", 40, 30, Color.RED));
        ImageLoader lLoader = new ImageLoader(lActivity);
        ArrayList<Bitmap> lLoaded = new ArrayList<>();
        lLoader.disableProgressDialog();
        lLoader.loadImage(lImage, (pUri, pBitmap) -> lLoaded.add(pBitmap));
        lLoader.enableProgressDialog();
        idleUntil(() -> lLoaded.size() == 1, 10_000);
        lLoader.loadImage(lImage, (pUri, pBitmap) -> lLoaded.add(pBitmap));
        lLoader.disableProgressDialog();
        idleUntil(() -> lLoaded.size() == 2, 10_000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickEditSavesFirstRowShownAndKeptAfterRestart() throws Exception {
        // One photo is saved before start, so the list opens with one row and the edited photo has
        // to land above it.
        File lOld = makeImage(pictures(), "old.jpg", 50, 50, Color.BLUE);
        database().addToDatabase(Uri.fromFile(lOld));
        MainActivity lMain = startApp();
        assertEquals(1, lMain.mFragmentMain.mData.size());

        lMain.findViewById(R.id.btnPickPhoto).performClick();
        // The picker result returns a new 400 by 300 green file, which the app must hand to the
        // editor rather than save directly.
        Intent lPicker = awaitStarted(lMain, ImageLoader.SHOW_PICK_IMAGE_SCREEN).intent;
        File lPicked = makeImage(pictures(), "picked.jpg", 400, 300, Color.GREEN);
        shadowOf(lMain).receiveResult(lPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lPicked)));
        File lEdited = playEditor(lMain, Activity.RESULT_OK, Color.RED);

        ListView lList = (ListView) lMain.findViewById(R.id.lvMyGallery);
        // Two rows: the old photo and, at position 0, the editor's output, not the picked source.
        assertEquals(2, lList.getAdapter().getCount());
        assertEquals(lEdited.getAbsolutePath(), firstRow(lMain).getPath());
        // the first row shows the edited photo (Ion loads once the row is drawn)
        View lRow = lList.getAdapter().getView(0, null, lList);
        // The row is not attached to a window, so the image view is measured and laid out by hand
        // at 240 px square; without a size it would draw nothing.
        ImageView lImage = lRow.findViewById(R.id.ivImage);
        lImage.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        lImage.layout(0, 0, 240, 240);
        Bitmap lScreen = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Repeats until the centre pixel reads as red (red above 200, green below 60): each pass
        // advances the looper 100 ms and redraws the view onto a black bitmap, so an empty view
        // fails the check.
        idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // Ion fades the photo in
            lScreen.eraseColor(Color.BLACK);
            lImage.draw(new Canvas(lScreen));
            int lPixel = lScreen.getPixel(120, 120);
            return Color.red(lPixel) > 200 && Color.green(lPixel) < 60;
        }, 15_000);

        // A new MainActivity reads the database again; both rows survive and the edited photo is
        // still first.
        MainActivity lRestarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, lRestarted.mFragmentMain.mData.size());
        assertEquals(lEdited.getAbsolutePath(), firstRow(lRestarted).getPath());
    }

    @Test
    public void cameraEditSavesAndWithoutCameraAppToasts() throws Exception {
        MainActivity lMain = startApp();
        // No activity resolves the image capture intent yet, so the camera button only shows the
        // toast and starts nothing.
        lMain.findViewById(R.id.btnCamera).performClick();
        assertEquals("There is no default camera app detected. Please use a camera app instead.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lMain).peekNextStartedActivityForResult());

        // Registers a camera activity for ACTION_IMAGE_CAPTURE and the MediaScanner provider under
        // the media authority, so the next click can reach the camera.
        ResolveInfo lCamera = new ResolveInfo();
        lCamera.activityInfo = new ActivityInfo();
        lCamera.activityInfo.packageName = "com.example.camera";
        lCamera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(lMain.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), lCamera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        lMain.findViewById(R.id.btnCamera).performClick();
        Intent lCapture = awaitStarted(lMain, ImageLoader.SHOW_TAKE_PICTURE).intent;
        // The capture intent's output extra names the file the camera should fill; the test writes
        // a 320 by 240 yellow image there and returns RESULT_OK with no data intent, so the app
        // has to rely on the path it chose.
        File lTaken = new File(((Uri) lCapture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        makeImage(lTaken.getParentFile(), lTaken.getName(), 320, 240, Color.YELLOW);
        shadowOf(lMain).receiveResult(lCapture, Activity.RESULT_OK, null);
        File lEdited = playEditor(lMain, Activity.RESULT_OK, Color.RED);

        // Only the editor's output is saved; the camera shot does not become a row.
        ArrayList<Database.PrivateGallery> lSaved = database().getPrivateGallery();
        assertEquals(1, lSaved.size());
        assertEquals(lEdited.getAbsolutePath(), lSaved.get(0).mUriFile.getPath());
    }

    @Test
    public void editorCancelledDeletesItsOutput() throws Exception {
        MainActivity lMain = startApp();
        lMain.findViewById(R.id.btnPickPhoto).performClick();
        Intent lPicker = awaitStarted(lMain, ImageLoader.SHOW_PICK_IMAGE_SCREEN).intent;
        File lPicked = makeImage(pictures(), "picked.jpg", 200, 200, Color.GREEN);
        shadowOf(lMain).receiveResult(lPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lPicked)));
        // the editor left a partial output file behind when cancelled
        File lOutput = playEditor(lMain, Activity.RESULT_CANCELED, Color.RED);

        // After the cancel, the partial editor output is deleted, the picked source is left alone
        // and no row is added.
        assertFalse(lOutput.exists());
        assertTrue(lPicked.exists());
        assertEquals(0, lMain.mFragmentMain.mData.size());
    }

    @Test
    public void moreAppsOpensTheStore() {
        MainActivity lMain = startApp();
        // More apps starts an ordinary activity, not one for result, that views a Uri with the
        // market scheme.
        lMain.findViewById(R.id.btnMoreApps).performClick();
        Intent lStore = shadowOf(lMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lStore.getAction());
        assertEquals("market", lStore.getData().getScheme());
    }

    @Test
    public void myAccountSignsInFirstAndCustomerIsKeptAcrossRestarts() {
        // The customer exists only on the backend and nothing is stored on the device at start, so
        // My account must first open the sign-in screen.
        mBackend.addCustomer("ann", "secret", "Ann Lee", "ann@example.com", "0");
        MainActivity lMain = startApp();
        assertNull(Common.getCustomerInformation(lMain));
        shadowOf(lMain).clickMenuItem(R.id.action_my_account);
        Intent lSignInIntent = awaitStarted(lMain, Intents.SHOW_SIGNIN_SCREEN).intent;
        assertEquals(SignInActivity.class.getName(), lSignInIntent.getComponent().getClassName());
        SignInActivity lSignIn = launch(SignInActivity.class, lSignInIntent);
        ((EditText) lSignIn.findViewById(R.id.etUsername)).setText("ann");
        ((EditText) lSignIn.findViewById(R.id.etPassword)).setText("secret");
        lSignIn.findViewById(R.id.btnSignIn).performClick();
        // Sign-in ends by finishing its activity; only after that does the main activity start the
        // account screen.
        idleUntil(lSignIn::isFinishing, 15_000);
        assertEquals(UpdateInformationActivity.class.getName(),
                awaitStarted(lMain, Intents.SHOW_MY_ACCOUNT_SCREEN).intent.getComponent().getClassName());

        // a restart keeps the customer: the account screen opens straight away
        MainActivity lRestarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The restarted activity finds the customer saved by sign-in, including the password, so
        // My account skips sign-in.
        assertEquals("Ann Lee", Common.getCustomerInformation(lRestarted).mName);
        assertEquals("secret", Common.getCustomerInformation(lRestarted).mPassword);
        shadowOf(lRestarted).getNextStartedActivityForResult(); // its splash screen
        shadowOf(lRestarted).clickMenuItem(R.id.action_my_account);
        assertEquals(UpdateInformationActivity.class.getName(),
                awaitStarted(lRestarted, Intents.SHOW_MY_ACCOUNT_SCREEN).intent.getComponent().getClassName());
        // Passing null clears the stored customer, and the getter then returns null.
        Common.setCustomerInformation(lRestarted, null);
        assertNull(Common.getCustomerInformation(lRestarted));
    }

    @Test
    public void signOutForgetsTheCustomerAndAnotherSignsIn() {
        mBackend.addCustomer("alice", "secret", "Alice", "alice@example.com", "0");
        // A different customer is stored as signed in before start; sign-out must forget it, so
        // that My account asks for sign-in again and the backend's customer takes its place.
        Common.setCustomerInformation(RuntimeEnvironment.getApplication(), new PublicData.cCustomer("7", "Ann Lee", "ann", "pw", "", "0", "1", "", "0", null));
        MainActivity lMain = startApp();
        shadowOf(lMain).clickMenuItem(R.id.action_sign_out);
        assertEquals("You are signed out.", ShadowToast.getTextOfLatestToast());
        shadowOf(lMain).clickMenuItem(R.id.action_my_account);
        CommunityTest.playSignIn(lMain);
        assertEquals("Alice", Common.getCustomerInformation(lMain).mName);
        assertEquals(UpdateInformationActivity.class.getName(),
                awaitStarted(lMain, Intents.SHOW_MY_ACCOUNT_SCREEN).intent.getComponent().getClassName());
    }

    @Test
    public void databaseRules() {
        Database lDatabase = database();
        // Three file Uris with no real files behind them; these calls only store and compare the
        // Uris.
        Uri lA = Uri.parse("file:///a.jpg"), lB = Uri.parse("file:///b.jpg"), lC = Uri.parse("file:///c.jpg");
        lDatabase.addToDatabase(lA);
        lDatabase.addToDatabase(lB);
        // Newest first: b, added last, is at index 0.
        assertEquals(lB, lDatabase.getPrivateGallery().get(0).mUriFile);
        // updatePhoto puts c in a's row, and removePhoto drops b, so c is left as the only row.
        lDatabase.updatePhoto(lA, lC);
        lDatabase.removePhoto(lB);
        assertEquals(1, lDatabase.getPrivateGallery().size());
        assertEquals(lC, lDatabase.getPrivateGallery().get(0).mUriFile);

        // postLike toggles: it returns true when it adds the like for an id and false when it
        // removes it. isLiked follows each change, and each id is tracked on its own.
        assertTrue(lDatabase.postLike("u1"));
        assertTrue(lDatabase.isLiked("u1"));
        assertFalse(lDatabase.isLiked("u2"));
        assertFalse(lDatabase.postLike("u1"));
        assertFalse(lDatabase.isLiked("u1"));

        // isCommented turns true only for the exact pair of ids passed to addComment; another
        // second id on the same first id stays false.
        assertFalse(lDatabase.isCommented("u1", "c1"));
        lDatabase.addComment("u1", "c1");
        assertTrue(lDatabase.isCommented("u1", "c1"));
        assertFalse(lDatabase.isCommented("u1", "c2"));
    }
}
