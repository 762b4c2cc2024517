package com.zalratra.photox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.zalratra.photox.activity.*;
import com.zalratra.photox.backend.BackendStandIn.Customer;
import com.zalratra.photox.classes.Common;
import com.zalratra.yellibgoogleplus.YELGooglePlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Sign-in from the main screen's My Account: password, forgotten password, Facebook, Google+. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest extends AppTestBase {

    /**
     * The main screen is the asker: after sign-in the tests check what it started next, so they
     * keep it here.
     */
    private MainActivity mMain;

    /** My Account with nobody signed in opens the sign-in screen. */
    static SignInActivity openSignIn(MainActivity pMain) {
        shadowOf(pMain).clickMenuItem(R.id.action_my_account);
        // The intent checked by next is the one launched, so a wrong target fails here before any
        // screen is built.
        return launch(SignInActivity.class, next(pMain, SignInActivity.class));
    }

    /** The next screen pActivity asked for, which must be a pClass. */
    static Intent next(Activity pActivity, Class<?> pClass) {
        // Each call takes the oldest start-for-result off the shadow's queue, so repeated calls
        // walk through the starts in order. With none left it gives null and .intent throws.
        Intent lIntent = shadowOf(pActivity).getNextStartedActivityForResult().intent;
        assertEquals(pClass.getName(), lIntent.getComponent().getClassName());
        return lIntent;
    }

    /** Taps pButton; returns the message dialog that answers ("title: message"), or null if the screen closed. */
    static String answer(Activity pScreen, View pButton) {
        // This dialog is kept so the wait below can tell a new dialog from one left over by an
        // earlier tap.
        AlertDialog lBefore = ShadowAlertDialog.getLatestAlertDialog();
        pButton.performClick();
        // A ProgressDialog shown while the request runs is not the answer, so it is skipped until
        // the real message dialog replaces it.
        idleUntil(() -> pScreen.isFinishing() || (ShadowAlertDialog.getLatestAlertDialog() != lBefore
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)), 15_000);
        // A closed screen means the action succeeded, so there is no dialog to read.
        if (pScreen.isFinishing()) {
            return null;
        }
        ShadowAlertDialog lDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return lDialog.getTitle() + ": " + lDialog.getMessage();
    }

    /**
     * The order matches submit's values: user name, password, display name, e-mail. More than four
     * values would overrun the array.
     */
    static final int[] FIELDS = {R.id.etUsername, R.id.etPassword, R.id.etDisplayname, R.id.etEmailAddress};

    /** Fills user name, password (display name, e-mail) with pValues, then taps pButton. */
    static String submit(Activity pScreen, int pButton, String... pValues) {
        // Only the first pValues.length fields are set. With two values the display name and
        // e-mail keep whatever an earlier submit on the same screen left.
        for (int i = 0; i < pValues.length; i++) {
            ((EditText) pScreen.findViewById(FIELDS[i])).setText(pValues[i]);
        }
        return answer(pScreen, pScreen.findViewById(pButton));
    }

    @Test
    public void signInWithPasswordTellsTheAsker() {
        mBackend.seedDemo();
        SignInActivity lSignIn = openSignIn(mMain = startApp());
        // An empty password gets its own title and message, different from the wrong-password
        // reply on the next check.
        assertEquals("Invalid username or password: Invalid username or password please try again or Sign up.",
                submit(lSignIn, R.id.btnSignIn, "alice", ""));
        assertEquals("Invalid: Invalid username or password. Please try again.", submit(lSignIn, R.id.btnSignIn, "alice", "wrong"));
        assertEquals("Invalid: User name does not exist.", submit(lSignIn, R.id.btnSignIn, "nobody", "secret"));
        // null here means the screen finished, that is, the sign-in was accepted.
        assertNull(submit(lSignIn, R.id.btnSignIn, "alice", "secret"));
        assertEquals(mBackend.findCustomer("alice").mCustomerID, Common.getCustomerInformation(lSignIn).mCustomerID);
        // the asker (My Account) heard a customer with a name, so it opens the account screen
        next(mMain, UpdateInformationActivity.class);
    }

    @Test
    public void forgotPasswordAsksTheBackend() {
        mBackend.seedDemo();
        SignInActivity lSignIn = openSignIn(startApp());
        // The malformed address is refused before reaching the backend, because passwordRequests
        // later holds only bob's address.
        assertEquals("Invalid email: Invalid email address. Please try again.", forgot(lSignIn, "bob.example.com"));
        assertEquals("Request Sent: Please check your email for your password.", forgot(lSignIn, "bob@example.com"));
        assertEquals("[bob@example.com]", mBackend.passwordRequests.toString());
        assertEquals("Error: E-mail address is not registered.", forgot(lSignIn, "carol@example.com"));
    }

    private static String forgot(SignInActivity pSignIn, String pEmail) {
        pSignIn.findViewById(R.id.tvForgotPassword).performClick();
        // The tap opens a prompt whose content view is the e-mail EditText. The prompt is also
        // what answer snapshots, so only a different dialog counts as the reply.
        AlertDialog lPrompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(lPrompt).getView()).setText(pEmail);
        return answer(pSignIn, lPrompt.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps Facebook and plays the Facebook app; the tap asks for the login twice, one answer does. */
    private static void facebook(SignInActivity pSignIn, int pResult, Intent pProfile) {
        // One tap starts two for-result activities: the first is the login intent, and the second
        // is dropped so it does not disturb later next() calls.
        pSignIn.findViewById(R.id.rivFaceBook).performClick();
        Intent lLogin = shadowOf(pSignIn).getNextStartedActivityForResult().intent;
        shadowOf(pSignIn).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, lLogin.getAction());
        shadowOf(pSignIn).receiveResult(lLogin, pResult, pProfile);
    }

    @Test
    public void facebookRegistersThenSignsIn() throws Exception {
        Intent lProfile = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "10001")
                .putExtra(LoginManager.EXTRA_USER_NAME, "Fay").putExtra(LoginManager.EXTRA_USER_EMAIL, "fay@example.com")
                .putExtra(LoginManager.EXTRA_USER_PICTURE_URL, mBackend.apiURL() + "images/ad1.png");
        SignInActivity lSignIn = openSignIn(mMain = startApp());
        facebook(lSignIn, Activity.RESULT_CANCELED, null);
        // A cancel only shows a toast and leaves the screen open, so the same screen is reused for
        // the OK attempt.
        assertEquals("Facebook sign in was cancelled.", ShadowToast.getTextOfLatestToast());

        facebook(lSignIn, Activity.RESULT_OK, lProfile);
        idleUntil(lSignIn::isFinishing, 20_000);
        Customer lFay = mBackend.findCustomer("fay@example.com");
        assertEquals("Fay 2 fay@example.com", lFay.mName + " " + lFay.mLoginType + " " + lFay.mEmail);
        // Only the centre pixel is compared, within assertNearColour's tolerance, because the
        // avatar is re-encoded and not byte-identical.
        assertNearColour(centre(getClass().getResourceAsStream("/backend/images/ad1.png").readAllBytes()),
                centre(mBackend.avatarBytes(lFay.mCustomerID)));
        assertEquals(lFay.mCustomerID, Common.getCustomerInformation(lSignIn).mCustomerID);
        next(mMain, UpdateInformationActivity.class);

        // the second time the customer exists: signed in, nobody new on the backend
        Common.setCustomerInformation(lSignIn, null);
        SignInActivity lAgain = openSignIn(mMain);
        facebook(lAgain, Activity.RESULT_OK, lProfile);
        idleUntil(lAgain::isFinishing, 20_000);
        // This test seeds nothing, so a count of one proves the second Facebook sign-in reused Fay
        // rather than registering again.
        assertEquals(1, mBackend.customers.size());
        assertEquals(lFay.mCustomerID, Common.getCustomerInformation(lAgain).mCustomerID);
    }

    @Test
    public void googlePlusAddsAnAccountThenSignsUpWithoutAName() {
        SignInActivity lSignIn = openSignIn(mMain = startApp());
        lSignIn.findViewById(R.id.rivGooglePlus).performClick();
        settle(200);
        // no Google account on the device: the system's add-account screen is asked for
        ShadowActivity.IntentForResult lAdd = shadowOf(lSignIn).getNextStartedActivityForResult();
        // Action and request code are joined so that one assertion checks both.
        assertEquals(Settings.ACTION_ADD_ACCOUNT + " " + YELGooglePlus.RC_SIGN_IN, lAdd.intent.getAction() + " " + lAdd.requestCode);
        // The account is added to the shadow AccountManager before the result arrives, which plays
        // the user adding one in the system screen.
        shadowOf(AccountManager.get(lSignIn)).addAccount(new Account("gus@example.com", "com.google"));
        shadowOf(lSignIn).receiveResult(lAdd.intent, Activity.RESULT_OK, null);
        idleUntil(lSignIn::isFinishing, 20_000);

        Customer lGus = mBackend.findCustomer("gus@example.com");
        // " 1" is an empty name followed by login type 1. Facebook customers get 2 in the test
        // above.
        assertEquals(" 1", lGus.mName + " " + lGus.mLoginType);
        assertEquals(lGus.mCustomerID, Common.getCustomerInformation(lSignIn).mCustomerID);
        // no name yet: the sign-in screen opens the account screen itself, not the asker
        next(lSignIn, UpdateInformationActivity.class);
        assertNull(shadowOf(mMain).getNextStartedActivityForResult());
    }

    /** The colours match within JPEG's loss. */
    static void assertNearColour(int pExpected, int pActual) {
        for (int lShift = 0; lShift < 24; lShift += 8) {
            // The shifts 0, 8 and 16 compare blue, green and red; alpha is ignored. Each channel
            // may differ by up to 8. For example, 0x80 against 0x88 passes, but 0x80 against 0x89
            // fails.
            assertEquals(Integer.toHexString(pActual), (pExpected >> lShift) & 0xFF, (pActual >> lShift) & 0xFF, 8);
        }
    }

    static int centre(byte[] pImage) {
        // Bytes that do not decode give a null bitmap, and centre(Bitmap) then throws.
        return centre(BitmapFactory.decodeByteArray(pImage, 0, pImage.length));
    }

    static int centre(Bitmap pBitmap) {
        // For an 80x60 image this reads pixel (40, 30).
        return pBitmap.getPixel(pBitmap.getWidth() / 2, pBitmap.getHeight() / 2);
    }
}
