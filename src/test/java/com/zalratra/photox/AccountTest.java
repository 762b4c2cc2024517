/*
 * Robolectric tests that go through sign-up opened from the sign-in screen, the avatar popup menu
 * (camera, gallery, crop, editor, clear) and the My account screen. Each test checks the dialog
 * messages, the records held by mBackend and the avatar that was sent, compared by its centre
 * pixel colour. Screens that the app starts for a result are played by writing an image file where
 * the started intent asks for output and then feeding a result back. The submit, settle, next,
 * launch, makeImage, centre and assertNearColour helpers are imported statically.
 */
package com.zalratra.photox;

import static android.os.Looper.getMainLooper;
import static com.zalratra.photox.SignInTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.soundcloud.android.crop.Crop;
import com.zalratra.photox.activity.*;
import com.zalratra.photox.backend.BackendStandIn.Customer;
import com.zalratra.photox.classes.*;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** Sign-up from the sign-in screen, with its avatar, and My account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AccountTest.PlatformMedia.class, AccountTest.MediaScanner.class})
public class AccountTest extends AppTestBase {

    /** MediaStore.Images.Media decodes as the platform does (Robolectric's shadow gives a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMedia {
    }

    /** The media scanner a file:// camera output goes through; it keeps the file's uri. */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver pResolver, File pFile) {
            return Uri.fromFile(pFile);
        }
    }

    private MainActivity mMain;
    // Kept by openRegistration so a test can sign in on the same screen after sign-up finishes.
    private SignInActivity mSignIn;

    private RegistrationActivity openRegistration() {
        mSignIn = SignInTest.openSignIn(mMain = startApp());
        mSignIn.findViewById(R.id.btnRegistration).performClick();
        // next takes the intent the sign-in screen started, and launch creates the registration
        // activity from it.
        return launch(RegistrationActivity.class, next(mSignIn, RegistrationActivity.class));
    }

    private static void ok() {
        // Taps the positive button of the newest alert dialog, then lets queued work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
    }

    private static ImageView avatar(Activity pScreen) {
        // The avatar is the container's first child; the helpers below rely on that layout.
        return (ImageView) ((LinearLayout) pScreen.findViewById(R.id.ivCircleContainer)).getChildAt(0);
    }

    private static Bitmap shown(Activity pScreen) {
        // This cast only works once a rounded drawable is set, which is why editAvatar waits for
        // that before it reads the bitmap.
        return ((RoundedDrawable) avatar(pScreen).getDrawable()).getSourceBitmap();
    }

    private int defaultAvatar() {
        // The centre colour of the default avatar drawable, used to check that the default image
        // was shown or sent.
        return centre(BitmapFactory.decodeResource(mMain.getResources(), R.drawable.ic_action_user_purble_dark));
    }

    /** Taps the avatar and picks the item with that title from its menu. */
    private static void avatarMenu(Activity pScreen, String pTitle) {
        avatar(pScreen).performClick();
        PopupMenu lPopup = ShadowPopupMenu.getLatestPopupMenu();
        Menu lMenu = lPopup.getMenu();
        for (int i = 0; i < lMenu.size(); i++) {
            // Titles must match exactly. The listener is called directly because the popup is
            // never shown on screen. A missing title fails with that title as the message.
            if (lMenu.getItem(i).getTitle().equals(pTitle)) {
                shadowOf(lPopup).getOnMenuItemClickListener().onMenuItemClick(lMenu.getItem(i));
                return;
            }
        }
        throw new AssertionError(pTitle);
    }

    /** Plays android-crop's screen on pSource: writes the crop to the output uri and returns it, as Crop does. */
    private static void playCrop(Activity pScreen, Uri pSource, int pColor) throws Exception {
        ShadowActivity.IntentForResult lCrop = shadowOf(pScreen).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, lCrop.requestCode);
        assertEquals(pSource.getPath(), lCrop.intent.getData().getPath());
        Uri lOutput = Crop.getOutput(lCrop.intent);
        // Writes a 64x64 image of pColor at the output path from the crop intent, so what gets
        // shown must be the crop and not the source.
        makeImage(new File(lOutput.getPath()).getParentFile(), lOutput.getLastPathSegment(), 64, 64, pColor);
        shadowOf(pScreen).receiveResult(lCrop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, lOutput));
    }

    /** The avatar menu's Edit, the editor played: its output in pColor is shown (and so kept to be sent). */
    private static void editAvatar(Activity pScreen, int pColor) throws Exception {
        // Kept so the wait below notices when this bitmap is replaced, compared by identity.
        Bitmap lBefore = shown(pScreen);
        avatarMenu(pScreen, "Edit");
        Intent lEditor = shadowOf(pScreen).getNextStartedActivityForResult().intent;
        File lOutput = new File(((Uri) lEditor.getParcelableExtra(AdobeImageIntent.EXTRA_OUTPUT)).getPath());
        makeImage(lOutput.getParentFile(), lOutput.getName(), 64, 64, pColor);
        shadowOf(pScreen).receiveResult(lEditor, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(lOutput)));
        idleUntil(() -> avatar(pScreen).getDrawable() instanceof RoundedDrawable && shown(pScreen) != lBefore, 10_000);
        assertNearColour(pColor, centre(shown(pScreen)));
    }

    @Test
    public void signUpChecksTheFieldsThenRegisters() {
        // An existing member makes the duplicate-name check fail further down.
        mBackend.addCustomer("alice", "secret", "Alice", "alice@example.com", "0");
        RegistrationActivity lSignUp = openRegistration();
        lSignUp.findViewById(R.id.tvTermsOfService).performClick();
        Intent lTerms = shadowOf(lSignUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://photos.example/terms.html", lTerms.getAction() + " " + lTerms.getData());

        int lButton = R.id.btnSignUp;
        // Fields are user name, password, name and email. An empty name gives the general
        // invalid-entry message, and an email without "@" gives the email message.
        assertEquals("Invalid Entry: Please check your entry and try again.",
                submit(lSignUp, lButton, "dora", "pw", "", "dora@example.com"));
        assertEquals("Invalid email: Invalid email address. Please try again.",
                submit(lSignUp, lButton, "dora", "pw", "Dora", "dora.example.com"));
        assertEquals("Error: User name is already taken.", submit(lSignUp, lButton, "alice", "pw", "Dora", "dora@example.com"));
        assertTrue(submit(lSignUp, lButton, "dora", "pw", "Dora", "dora@example.com").startsWith("Successful: "));
        Customer lDora = mBackend.findCustomer("dora");
        assertEquals("pw Dora dora@example.com 0", lDora.mPassword + " " + lDora.mName + " " + lDora.mEmail + " " + lDora.mLoginType);
        // No avatar was chosen, so the default image is what gets uploaded.
        assertNearColour(defaultAvatar(), centre(mBackend.avatarBytes(lDora.mCustomerID)));
        ok();
        assertTrue(lSignUp.isFinishing());

        // back on the sign-in screen the new member signs in, and the asker (My Account) still hears it
        assertNull(submit(mSignIn, R.id.btnSignIn, "dora", "pw"));
        next(mMain, UpdateInformationActivity.class);
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedAndClearBringsBackTheDefault() throws Exception {
        RegistrationActivity lSignUp = openRegistration();
        ResolveInfo lCamera = new ResolveInfo();
        lCamera.activityInfo = new ActivityInfo();
        lCamera.activityInfo.packageName = lCamera.activityInfo.name = "camera";
        // Registers a camera that answers capture intents, so the menu's camera item can start
        // one.
        shadowOf(lSignUp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), lCamera);
        avatarMenu(lSignUp, "Take a Photo");
        Intent lShot = shadowOf(lSignUp).getNextStartedActivityForResult().intent;
        Uri lPhoto = lShot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A green 160x90 photo is written and then replaced by a yellow crop. Seeing yellow proves
        // the crop result is shown and not the photo.
        makeImage(new File(lPhoto.getPath()).getParentFile(), lPhoto.getLastPathSegment(), 160, 90, Color.GREEN);
        shadowOf(lSignUp).receiveResult(lShot, Activity.RESULT_OK, null);
        playCrop(lSignUp, lPhoto, Color.YELLOW);
        assertNearColour(Color.YELLOW, centre(shown(lSignUp)));
        avatarMenu(lSignUp, "Clear");
        // Exact equality: clearing puts back the same default drawable.
        assertEquals(defaultAvatar(), centre(shown(lSignUp)));

        avatarMenu(lSignUp, "Choose from Gallery");
        ShadowActivity.IntentForResult lPick = shadowOf(lSignUp).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, lPick.requestCode);
        Uri lPicked = Uri.fromFile(makeImage(lSignUp.getCacheDir(), "picked.jpg", 160, 90, Color.RED));
        shadowOf(lSignUp).receiveResult(lPick.intent, Activity.RESULT_OK, new Intent().setData(lPicked));
        playCrop(lSignUp, lPicked, Color.BLUE);
        assertNearColour(Color.BLUE, centre(shown(lSignUp)));
        // Editing after a crop: magenta is the last image, and it must be the one uploaded.
        editAvatar(lSignUp, Color.MAGENTA);
        assertTrue(submit(lSignUp, R.id.btnSignUp, "evan", "pw", "Evan", "evan@example.com").startsWith("Successful: "));
        assertNearColour(Color.MAGENTA, centre(mBackend.avatarBytes(mBackend.findCustomer("evan").mCustomerID)));
    }

    private void store(String pUsername) {
        Customer c = mBackend.findCustomer(pUsername);
        // Stores the member in the signed-in customer record that My account reads, with the image
        // URL that mBackend gives for the avatar.
        Common.setCustomerInformation(RuntimeEnvironment.getApplication(), new PublicData.cCustomer(c.mCustomerID, c.mName,
                c.mUsername, c.mPassword, c.mEmail, "0", "1", mBackend.imageURL(c.mAvatarImage), c.mLoginType, null));
    }

    @Test
    public void myAccountShowsTheCustomerAndUpdatesTheName() throws Exception {
        String lID = mBackend.addCustomer("gina", "pw", "Gina", "gina@example.com", "0");
        // The original avatar's colour, checked again after a submit that leaves the avatar
        // unchanged.
        int lAvatar = centre(mBackend.avatarBytes(lID));
        store("gina");
        shadowOf(mMain = startApp()).clickMenuItem(R.id.action_my_account);
        Activity lAccount = launch(UpdateInformationActivity.class, next(mMain, UpdateInformationActivity.class));
        String lFields = "";
        for (int lField : FIELDS) {
            lFields += ((EditText) lAccount.findViewById(lField)).getText() + " ";
        }
        // FIELDS gives user name, password, name and email in that order.
        assertEquals("gina pw Gina gina@example.com ", lFields);
        // Ion loads the avatar once the view is drawn; 50 ms on it is loaded again to be kept and sent
        avatar(lAccount).draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        idleUntil(() -> {
            // Each poll moves the main looper on by 50 ms, then looks for the cached "cropped"
            // file that shows the avatar was loaded again.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return new File(lAccount.getCacheDir(), "cropped").exists();
        }, 15_000);

        assertEquals("Successful: Account information updated.",
                submit(lAccount, R.id.btnSubmit, "gina", "pw", "Gina Lee", "gina@example.com"));
        assertEquals("Gina Lee", mBackend.findCustomer("gina").mName);
        // The stored signed-in record is updated too, not just the backend.
        assertEquals("Gina Lee", Common.getCustomerInformation(lAccount).mName);
        assertNearColour(lAvatar, centre(mBackend.avatarBytes(lID)));
        editAvatar(lAccount, Color.CYAN);
        // Submitting with no field arguments sends the current values with the edited avatar.
        submit(lAccount, R.id.btnSubmit);
        assertNearColour(Color.CYAN, centre(mBackend.avatarBytes(lID)));
        ok();
        assertTrue(lAccount.isFinishing());
    }

    @Test
    public void myAccountOfGoogleOrFacebookHidesUserNameAndPassword() {
        Activity lScreen = null;
        // Login types "1" and "2" both hide the user name and password fields.
        for (String lLoginType : new String[]{"1", "2"}) {
            mBackend.addCustomer("user" + lLoginType, "uid", "Hal", "hal@example.com", lLoginType);
            store("user" + lLoginType);
            lScreen = launch(UpdateInformationActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpdateInformationActivity.class));
            assertEquals(View.GONE, lScreen.findViewById(R.id.etUsername).getVisibility());
            assertEquals(View.GONE, lScreen.findViewById(R.id.etPassword).getVisibility());
        }
        // Email checking still applies on the last screen opened, the one with login type "2".
        assertEquals("Invalid email: Invalid email address. Please try again.",
                submit(lScreen, R.id.btnSubmit, "user2", "uid", "Hal", "hal.example.com"));
    }
}
