/*
 * Lets a signed-in customer edit their username, password, display name, email address and avatar,
 * and then submit the changes. Initialize fills the form from the stored customer record, hides
 * the credential fields for Google+ and Facebook logins, and builds a round, clickable avatar.
 * Picking an avatar goes from a popup menu to the gallery or camera, back through onActivityResult
 * to beginCrop, and ends in handleCrop. mBitmap holds the image that will be uploaded, and
 * mCroppedUriPath decides which avatar menu items appear. Submitting validates the fields, posts
 * them through Tools.postUpdate, stores the returned customer on success and closes the screen.
 */
package com.zalratra.photox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.zalratra.photox.R;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.yellibbaselibrary.YELBitmap;
import com.zalratra.yellibbaselibrary.YELDialogs;
import com.zalratra.yellibbaselibrary.YELMenu;
import com.zalratra.yellibvolley.YELVolley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UpdateInformationActivity extends PhotoXActivity
{
    /**
     * Created in Initialize, and used for taking photos, launching the image editor and loading
     * images into the avatar view.
     */
    ImageLoader	mImageLoader;
    /**
     * Replaced by a new instance on every createAvatar call, so any code that reads this field
     * always gets the view currently in the layout.
     */
    RoundedImageView rivRoundView;

    /**
     * When this is null, Initialize fills nothing and the submit button gets no listener.
     */
    PublicData.cCustomer mCustomer;
    String mCurrentPhotoPath;
    /**
     * The bitmap sent on submit; if it is still null at that point, the default avatar drawable is
     * sent instead.
     */
    Bitmap mBitmap;

    /**
     * Non-null means an avatar image file exists, which switches the menu to Edit, Change and
     * Clear; it is reset on cancel, crop error and Clear.
     */
    Uri	mCroppedUriPath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialize, because Initialize looks up every view with
        // findViewById.
        setContentView(R.layout.activity_update_information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: //handle the back press :D
                onBackPressed();
                handled = true;
                break;
        }

        // Only the action-bar home button is handled here; every other item falls through to the
        // superclass.
        return handled || super.onOptionsItemSelected(item);
    }

    public void Initialize()
    {
        mImageLoader = new ImageLoader(this);

        TextView tvTermsOfService = (TextView)findViewById(R.id.tvTermsOfService);
        tvTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openURL(v.getContext(), getResources().getString(R.string.app_terms_of_service));
            }
        });


        // Every view setup below depends on this record, so with no stored customer the screen
        // stays empty and nothing can be submitted.
        mCustomer = Common.getCustomerInformation(this);

        if (mCustomer != null)
        {
            final EditText etUsername = (EditText)findViewById(R.id.etUsername);

            etUsername	.setText(mCustomer.mUsername);

            final EditText etPassword = (EditText)findViewById(R.id.etPassword);

            etPassword	.setText(mCustomer.mPassword);

            final EditText etDisplayname = (EditText)findViewById(R.id.etDisplayname);

            etDisplayname.setText(mCustomer.mName);

            final EditText etEmailAddress = (EditText)findViewById(R.id.etEmailAddress);

            etEmailAddress	.setText(mCustomer.mEmail);

            if (mCustomer.mAvatarfilename != null && !mCustomer.mAvatarfilename.isEmpty())
            {
                // The avatar view is created first so that rivRoundView exists before Ion loads
                // into it.
                createAvatar(null);

                // When Ion completes, even with an exception, the same URL is loaded again after
                // 50 ms to get its bitmap. That bitmap is saved to the cache file, so an unchanged
                // avatar is uploaded as-is and the menu offers Edit, Change and Clear.
                Ion.with(rivRoundView)
                        .load(mCustomer.mAvatarfilename).setCallback(new FutureCallback<ImageView>() {
                    @Override
                    public void onCompleted(Exception e, ImageView result)
                    {
                        Handler	handler	= new Handler();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImageLoader.disableProgressDialog();

                                mImageLoader.loadImageToImageView(Uri.parse(mCustomer.mAvatarfilename), rivRoundView, new ImageLoader.OnImageLoaded() {
                                    @Override
                                    public void onImageLoaded(Uri sourceImageUri, Bitmap bmp) {
                                        mBitmap = bmp;

                                        // This is the same cache file name that beginCrop writes
                                        // to, so a later crop overwrites this copy.
                                        Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped"));

                                        YELBitmap.saveBitmap(UpdateInformationActivity.this, bmp, uri);

                                        mCroppedUriPath = uri;
                                    }
                                });
                            }
                        }, 50);
                    }
                });
            }
            else
                createAvatar(null);

            // PhotoX logins keep all four fields; Google+ and Facebook logins hide username and
            // password, and those hidden fields still hold their prefilled values.
            if (mCustomer.mLoginType.equals(Tools.LOGIN_TYPE_PHOTOX))
            {
                // Username and password stay visible for this login type
            }
            else if (mCustomer.mLoginType.equals(Tools.LOGIN_TYPE_GOOGLEPLUS))
            {
                etUsername.setVisibility(View.GONE);
                etPassword.setVisibility(View.GONE);
            }
            else if (mCustomer.mLoginType.equals(Tools.LOGIN_TYPE_FACEBOOK))
            {
                etUsername.setVisibility(View.GONE);
                etPassword.setVisibility(View.GONE);
            }
            else {
                Toast.makeText(this, "Unknown login type detected. Please sign out and sign in again.", Toast.LENGTH_SHORT).show();
                // finish() does not leave this method, so the remaining setup still runs before
                // the activity closes.
                finish();
            }

            // The hint only appears when the stored name is empty and the login came from Google+
            // or Facebook.
            if (mCustomer.mName.isEmpty() && !mCustomer.mLoginType.equals(Tools.LOGIN_TYPE_PHOTOX))
            {
                etDisplayname.setHint("Enter your Display Name");
            }

            Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // All four fields must be non-empty, the hidden ones included; the email
                    // format is checked only once that test passes.
                    if (!etUsername.getText().toString().isEmpty() && !etPassword.getText().toString().isEmpty() &&
                        !etDisplayname.getText().toString().isEmpty() && !etEmailAddress.getText().toString().isEmpty())
                    {
                        if (!Tools.isEmailValid(etEmailAddress.getText().toString()))
                        {
                            YELDialogs.ShowDialog(UpdateInformationActivity.this, "Invalid email", "Invalid email address. Please try again.", new YELDialogs.OnDialogResponse()
                            {
                                @Override
                                public void onOK(DialogInterface dialog)
                                {

                                }
                            });
                        }
                        else {
                            // This fallback ensures postUpdate always receives a bitmap.
                            if (mBitmap == null) {
                                // Fall back to the default avatar
                                mBitmap = YELBitmap.getBitmapFromResourceID(v.getContext(), R.drawable.ic_action_user_purble_dark);
                            }

                            // The keyboard is dismissed before the request so the result dialogs
                            // are not covered by it.
                            Tools.hideVirtualKeyboard(v.getContext(), v.getRootView());

                            // Sends the four field values, the avatar bitmap and the login type;
                            // the listener receives either a response string or a Volley error.
                            Tools.postUpdate(v.getContext(), etUsername.getText().toString(), etPassword.getText().toString(), etDisplayname.getText().toString(), etEmailAddress.getText().toString(), mBitmap, mCustomer.mLoginType, new YELVolley.OnSFVolleyResponseStringListener() {
                                @Override
                                public void OnResponse(String response) {
                                    if (Tools.isResponseSuccessful(response)) {
                                        // On success, the message part of the response is parsed
                                        // into a new customer record, which replaces the stored
                                        // one.
                                        PublicData.cCustomer lCustomer = new PublicData.cCustomer(UpdateInformationActivity.this, Tools.getMessageFromResponse(response));

                                        if (lCustomer != null) {
                                            Common.setCustomerInformation(UpdateInformationActivity.this, lCustomer);

                                            YELDialogs.ShowDialog(UpdateInformationActivity.this, "Successful", "Account information updated.", new YELDialogs.OnDialogResponse() {
                                                @Override
                                                public void onOK(DialogInterface dialog) {
                                                    // Closing through onBackPressed returns the user to
                                                    // the previous screen only after they acknowledge
                                                    // the dialog.
                                                    onBackPressed();
                                                }
                                            });
                                        } else
                                            YELDialogs.ShowDialog(UpdateInformationActivity.this, "Failed", "There seems to be a problem retrieving your account information.", new YELDialogs.OnDialogResponse() {
                                                @Override
                                                public void onOK(DialogInterface dialog) {

                                                }
                                            });
                                    } else
                                        YELDialogs.ShowDialog(UpdateInformationActivity.this, "Error", Tools.getMessageFromResponse(response), new YELDialogs.OnDialogResponse() {
                                            @Override
                                            public void onOK(DialogInterface dialog) {

                                            }
                                        });
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or server failures show the VolleyError's string
                                    // form.
                                    YELDialogs.ShowDialog(UpdateInformationActivity.this, "Error", error.toString(), new YELDialogs.OnDialogResponse() {
                                        @Override
                                        public void onOK(DialogInterface dialog) {

                                        }
                                    });
                                }
                            });
                        }
                    }
                    else
                    {
                        YELDialogs.ShowDialog(v.getContext(), "Invalid Entry", "Please check your entry and try again.", new YELDialogs.OnDialogResponse() {
                            @Override
                            public void onOK(DialogInterface dialog) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * RESULT_OK, RESULT_CANCELED and the crop step's RESULT_ERROR are acted on; any other result
     * code is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        // Each request code is handled only when its result is RESULT_OK; the other result codes
        // fall to the branches below.
        if (resultCode == Activity.RESULT_OK)
        {
            switch(requestCode)
            {
                case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                {
                    // The editor writes to mOutputFilePath. The edited image is shown and becomes
                    // the upload bitmap, while mCroppedUriPath keeps pointing to the pre-edit
                    // crop.
                    mImageLoader.loadImageToImageView(Uri.parse("file:" + mImageLoader.mOutputFilePath), rivRoundView, new ImageLoader.OnImageLoaded() {
                        @Override
                        public void onImageLoaded(Uri sourceImageUri, Bitmap bmp) {
                            mBitmap = bmp;
                        }
                    });
                }
                break;

                case Crop.REQUEST_PICK:
                {
                    // The gallery pick returns the chosen image's URI in the intent data, and that
                    // image is then cropped.
                    beginCrop(result.getData());
                }
                break;

                case ImageLoader.SHOW_TAKE_PICTURE:
                {
                    // The camera writes to mOutputFilePath, so a "file:" prefix turns that path
                    // into a URI for the crop step.
                    beginCrop(Uri.parse("file:"+ mImageLoader.mOutputFilePath));
                }
                break;

                case Crop.REQUEST_CROP:
                {
                    // The crop result is handled here only when it succeeded; a crop error arrives
                    // in the RESULT_ERROR branch below instead.
                    handleCrop(resultCode, result);
                }
                break;
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // This applies to a cancel from any request, so cancelling a pick, photo or crop
            // leaves the menu in its no-image state.
            mCroppedUriPath	= null; // Forget the cropped image path

            switch(requestCode)
            {
                case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                    // A cancelled edit leaves an unused output file, and that file is deleted
                    // here.
                    mImageLoader.deleteOutputFile();
                    break;
            }
        }
        else if (resultCode == Crop.RESULT_ERROR)
        {
            // A failed crop shows its error and, as a cancel does, forgets the path.
            mCroppedUriPath	= null;
            // handleCrop shows the crop error's message as a toast.
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source)
    {
        // The destination is set before the crop starts; a cancel or error later resets it to
        // null.
        mCroppedUriPath = Uri.fromFile(new File(getCacheDir(), "cropped"));

        // asSquare fixes a 1:1 crop, and the crop screen reports back to onActivityResult with the
        // REQUEST_CROP code.
        Crop.of(source, mCroppedUriPath).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result)
    {
        if (resultCode == RESULT_OK)
        {
            try
            {
                // Reads the cropped file back as a bitmap; on an IOException the trace is printed
                // and both mBitmap and the view stay as they were.
                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));

                rivRoundView.setImageBitmap(mBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (resultCode == Crop.RESULT_ERROR)
        {
            // Shows the Throwable message carried in the crop result intent.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void createAvatar(Bitmap bmp)
    {
        LinearLayout ivCircleContainer    = (LinearLayout)findViewById(R.id.ivCircleContainer);

        // Clearing the container first keeps exactly one avatar view in it, since each call builds
        // a fresh view.
        ivCircleContainer.removeAllViews();
        rivRoundView = new RoundedImageView(this);

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // A null bitmap shows the default user drawable.
        if (bmp == null)
            rivRoundView.setImageResource(R.drawable.ic_action_user_purble_dark);
        else
            rivRoundView.setImageBitmap(bmp);

        rivRoundView.setLayoutParams(lp);
        rivRoundView.setScaleType(ImageView.ScaleType.CENTER);
        rivRoundView.setAdjustViewBounds(false);
        rivRoundView.setBorderWidth(10.0F);
        rivRoundView.mutateBackground(true);
        rivRoundView.setOval(true);
        rivRoundView.setCornerRadius(30.0F);
        rivRoundView.setBorderColor(Color.parseColor("#9933CC"));

        ivCircleContainer.addView(rivRoundView);

        rivRoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With an image this builds Edit, Change, Take a Photo, Clear; without one it
                // builds Choose from Gallery, Take a Photo.
                ArrayList<String>	lItems	= new ArrayList<>();

                if (mCroppedUriPath != null)
                {
                    lItems.add("Edit");
                    lItems.add("Change");
                }
                else
                lItems.add("Choose from Gallery");

                lItems.add("Take a Photo");

                if (mCroppedUriPath != null)
                    lItems.add("Clear");

                YELMenu.showPopup(v.getContext(), v, lItems, new YELMenu.OnShowPopup() {
                    @Override
                    public boolean onClick(MenuItem item, int pPosition)
                    {
                        // Items are matched by their title text, so each title must stay identical
                        // to the strings added above.
                        if (item.getTitle().equals("Choose from Gallery"))
                        {
                            // Choose from Gallery and Change both start the same pick, which leads
                            // to a crop on success.
                            Crop.pickImage((Activity) v.getContext());
                        }
                        else if (item.getTitle().equals("Take a Photo")) {
                            // The photo goes to the loader's output file and returns under
                            // SHOW_TAKE_PICTURE.
                            mImageLoader.takePhoto();
                        }
                        else if (item.getTitle().equals("Change"))
                        {
                            Crop.pickImage((Activity) v.getContext());
                        }
                        else if (item.getTitle().equals("Clear")) {
                            // Rebuilding the view restores the default image, and resetting both
                            // fields brings back the no-image menu and the default upload bitmap.
                            createAvatar(null);
                            mCroppedUriPath = null;
                            mBitmap = null;
                        }
                        else if (item.getTitle().equals("Edit"))
                        {
                            // Opens the current cropped file in the editor, whose result returns
                            // under SHOW_ADOBE_EDITOR_SCREEN.
                            mImageLoader.updateImage(mCroppedUriPath);
                        }

                        return false;
                    }
                });
            }
        });

        rivRoundView.setOnTouchListener(new View.OnTouchListener()
        {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // white overlay at about 30% opacity while pressed
                        view.getDrawable().setColorFilter(0x4DFFFFFF, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Both up and cancel remove the tint, so the press highlight never sticks
                        // after the gesture ends.
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                        break;
                }
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives it.
                return false;
            }
        });
    }

    private void whenExit()
    {

    }

    /**
     * The action-bar home button and the success dialog also close the screen through this method.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        whenExit();
    }


}
