/*
 * Launches each of the app's screens for a result, with its own request code and, for most
 * screens, a slide transition. Each call casts the stored Context to Activity, so an Intents must
 * be built with an Activity. The constructor also stores itself in the static instance, so
 * getInstance returns whichever Intents was built last, or null before the first one. The sign-in
 * listener is held in a static field rather than passed through the Intent.
 */
package com.zalratra.photox.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalratra.photox.R;
import com.zalratra.photox.activity.CommentsActivity;
import com.zalratra.photox.activity.PreviewActivity;
import com.zalratra.photox.activity.PublicPreviewActivity;
import com.zalratra.photox.activity.RegistrationActivity;
import com.zalratra.photox.activity.SignInActivity;
import com.zalratra.photox.activity.UpdateInformationActivity;
import com.zalratra.photox.activity.UploadImageActivity;

import java.util.ArrayList;

public class Intents {
    /**
     * Request codes the launching Activity gets back in onActivityResult, one per screen.
     */
    public static final int SHOW_PREVIEW_SCREEN = 1;
    public static final int SHOW_PUBLIC_PREVIEW_SCREEN = 2;
    public static final int SHOW_SIGNIN_SCREEN = 3;
    public static final int SHOW_REGISTRATION_SCREEN = 4;
    public static final int SHOW_COMMENTS_SCREEN = 5;
    public static final int SHOW_UPLOAD_IMAGE = 6;
    public static final int SHOW_MY_ACCOUNT_SCREEN = 7;

    public static Intents instance;

    /**
     * Returns null until an Intents has been constructed, and after that always the most recent
     * one.
     */
    public static Intents getInstance() {
        return instance;
    }

    Context mContext;

    public Intents (Context pContext) {
        mContext = pContext;
        // Each new Intents replaces the shared instance, so its Activity is the one all
        // getInstance callers launch from.
        instance = this;
    }

    public void showPreviewScreen (int pIndex) {
        Intent lIntent = new Intent(mContext, PreviewActivity.class);
        // The index travels under the key "Default" for PreviewActivity to read.
        lIntent.putExtra("Default", pIndex);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_PREVIEW_SCREEN);
        ((Activity) mContext).overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * The list is passed through the Serializable putExtra overload, so every element must be
     * serializable or the launch fails when the extras are written.
     */
    public void showPublicPreview (String pUploadsID, ArrayList<PublicData.cUsersGallery> pUsersGalleryArray) {
        Intent lIntent = new Intent(mContext, PublicPreviewActivity.class);
        lIntent.putExtra("UploadsID", pUploadsID);
        lIntent.putExtra("UsersGalleryArray", pUsersGalleryArray);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_PUBLIC_PREVIEW_SCREEN);
        ((Activity) mContext).overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Static so the listener set by showSignIn can be reached without a reference to this object;
     * a later showSignIn call replaces it.
     */
    public static OnSignInListener mOnSignInListener;

    public interface OnSignInListener {
        public void OnSignIn (PublicData.cCustomer pCustomer);
    }

    public void showSignIn (OnSignInListener pOnSignInListener) {
        // The listener is stored before the activity starts so it is already in place when sign-in
        // completes.
        mOnSignInListener = pOnSignInListener;
        Intent lIntent = new Intent(mContext, SignInActivity.class);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_SIGNIN_SCREEN);
        ((Activity) mContext).overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    public void showRegistration () {
        Intent lIntent = new Intent(mContext, RegistrationActivity.class);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_REGISTRATION_SCREEN);
        ((Activity) mContext).overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Unlike the other screens, this one opens without a custom transition.
     */
    public void showCommentsScreen(String UploadsID) {
        Intent lIntent = new Intent(mContext, CommentsActivity.class);
        lIntent.putExtra("UploadsID", UploadsID);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_COMMENTS_SCREEN);
    }

    /**
     * A null Uri is sent as an empty string, so the receiver always finds a String under
     * "ImageFileUri".
     */
    public void showUploadImage(Uri pImageFile, String hashTags) {
        Intent lIntent = new Intent(mContext, UploadImageActivity.class);
        String filename = "";
        if (pImageFile != null) {
            filename = pImageFile.toString();
        }
        lIntent.putExtra("ImageFileUri", filename);
        lIntent.putExtra("hashTags", hashTags);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_UPLOAD_IMAGE);
        ((Activity) mContext).overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Opens the account screen, which is UpdateInformationActivity, with the right-side slide used
     * by the sign-in and upload screens.
     */
    public void showMyAccountScreen() {
        Intent lIntent = new Intent(mContext, UpdateInformationActivity.class);
        ((Activity)mContext).startActivityForResult(lIntent, SHOW_MY_ACCOUNT_SCREEN);
        ((Activity) mContext).overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
