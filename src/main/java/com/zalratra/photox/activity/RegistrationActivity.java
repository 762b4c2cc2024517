/*
 * Runs the sign-up screen: it collects a username, password, display name and email address,
 * checks them, then posts them with an avatar bitmap through Tools.postSignUp. Tapping the round
 * avatar opens a popup; a gallery pick or camera shot is first cropped square into a cache file
 * and then shown, while an editor result is loaded straight into the view. Two fields carry state
 * between callbacks: mBitmap holds the picture to upload, and mCroppedUriPath decides which popup
 * entries appear. Initialize needs the content view already set, because it looks up every view by
 * id.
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
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.zalratra.photox.R;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.Tools;
import com.zalratra.yellibbaselibrary.YELBitmap;
import com.zalratra.yellibbaselibrary.YELDialogs;
import com.zalratra.yellibbaselibrary.YELMenu;
import com.zalratra.yellibvolley.YELVolley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RegistrationActivity extends PhotoXActivity {
    /**
     * Replaced by a new instance each time createAvatar runs, so listeners and result handlers
     * always act on the view currently in the container.
     */
    RoundedImageView rivRoundView;
    /**
     * Picture sent with the sign-up; null means the default user icon is converted to a bitmap at
     * submit time.
     */
    Bitmap mBitmap;
    String mCurrentPhotoPath;
    /**
     * Set as soon as a crop starts, and cleared on cancel, crop error or Clear; while it is
     * non-null the popup also offers Edit, Change and Clear.
     */
    Uri mCroppedUriPath;
    ImageLoader mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialize, or every findViewById there returns null.
        setContentView(R.layout.activity_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = false;
        int id = item.getItemId();
        // The action bar's Up arrow behaves like Back, which finishes this screen.
        if (id == android.R.id.home) {
            this.onBackPressed();
            bRet = true;
        } else
            bRet = super.onOptionsItemSelected(item);

        return bRet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK, RESULT_CANCELED and the crop step's RESULT_ERROR are handled; any other
        // result code falls through silently.
        if (resultCode == Activity.RESULT_OK) {
            // The request code tells which launched screen has returned, since camera, gallery,
            // crop and editor all report here.
            switch (requestCode) {
                case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                    // The editor writes its result to the loader's output file; it is shown
                    // without cropping, and the loaded bitmap is kept for upload.
                    mImageLoader.loadImageToImageView(Uri.parse("file:" + mImageLoader.mOutputFilePath), rivRoundView, new ImageLoader.OnImageLoaded() {
                        @Override
                        public void onImageLoaded(Uri uriImage, Bitmap bitmap) {
                            mBitmap = bitmap;
                        }
                    });
                    break;
                case ImageLoader.SHOW_TAKE_PICTURE:
                    // The camera also saves into the loader's output file, and that photo goes
                    // through the square crop before use.
                    beginCrop(Uri.parse("file:" + mImageLoader.mOutputFilePath));
                    break;
                case Crop.REQUEST_PICK:
                    // A gallery pick returns its image URI in the intent, which then goes through
                    // the crop.
                    beginCrop(data.getData());
                    break;
                case Crop.REQUEST_CROP:
                    // resultCode is RESULT_OK on this path, so handleCrop takes its success
                    // branch.
                    handleCrop(resultCode, data);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled screen forgets the crop path, even a gallery pick made while an
            // earlier crop was shown, so Edit, Change and Clear disappear from the next popup.
            mCroppedUriPath = null;
            switch (requestCode) {
                case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                    // A cancelled editor left nothing worth loading, so its output file is
                    // removed.
                    mImageLoader.deleteOutputFile();
                    break;
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A failed crop shows its error and, as a cancel does, forgets the path.
            mCroppedUriPath = null;
            handleCrop(resultCode, data);
        }

    }

    private void beginCrop(Uri source) {
        // The cache file name is fixed, so each new crop overwrites the previous one at the same
        // URI.
        mCroppedUriPath = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // Forces a 1:1 crop to suit the oval avatar; the result returns with Crop.REQUEST_CROP.
        Crop.of(source, mCroppedUriPath).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                // If reading the cropped image throws, mBitmap keeps its previous value and the
                // view is left unchanged.
                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                rivRoundView.setImageBitmap(mBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // The crop's error message is shown briefly; nothing else changes.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh round avatar view in the container, showing the default user icon when bitmap
     * is null, and attaches its tap popup and pressed-state overlay.
     */
    private void createAvatar(Bitmap bitmap) {

        // Here is the layout that contains our ImageView
        LinearLayout ivCircleContainer = (LinearLayout) findViewById(R.id.ivCircleContainer);
        // Clearing first keeps exactly one avatar view in the container, since Clear calls this
        // method again.
        ivCircleContainer.removeAllViews();
        rivRoundView = new RoundedImageView(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (bitmap == null) {
            rivRoundView.setImageResource(
                    R.drawable.ic_action_user_purble_dark
            );
        } else {
            rivRoundView.setImageBitmap(bitmap);
        }
        rivRoundView.setLayoutParams(llp);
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
                // With a crop path the popup reads Edit, Change, Choose from Gallery, Take a
                // Photo, Clear; without one only the gallery and camera entries appear.
                ArrayList<String> lItems = new ArrayList<String>();
                if (mCroppedUriPath != null) {
                    lItems.add("Edit");
                    lItems.add("Change");
                }
                lItems.add("Choose from Gallery");
                lItems.add("Take a Photo");
                if (mCroppedUriPath != null) lItems.add("Clear");
                YELMenu.showPopup(v.getContext(), v, lItems, new YELMenu.OnShowPopup() {
                    @Override
                    public boolean onClick(MenuItem item, int popupIndex) {
                        // Entries are matched by title, so these strings must equal the ones added
                        // to lItems exactly.
                        if (item.getTitle().equals(("Choose from Gallery")))
                            Crop.pickImage((Activity) v.getContext());
                        else if (item.getTitle().equals(("Take a Photo")))
                            mImageLoader.takePhoto();
                        else if (item.getTitle().equals(("Change")))
                            mImageLoader.updateImage(mCroppedUriPath, null);
                        else if (item.getTitle().equals(("Clear"))) {
                            // Rebuilding with null restores the default icon; nulling both fields
                            // hides the extra entries and makes sign-up fall back to the default
                            // bitmap.
                            createAvatar(null);
                            mCroppedUriPath = null;
                            mBitmap = null;
                        } else if (item.getTitle().equals(("Edit")))
                            mImageLoader.updateImage(mCroppedUriPath);
                        return false;
                    }
                });
            }
        });
        rivRoundView.setOnTouchListener(new View.OnTouchListener() {

            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView image = (ImageView) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Translucent white overlay while pressed
                        image.getDrawable().setColorFilter(0x4DFFFFFF, PorterDuff.Mode.SRC_ATOP);
                        image.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Both up and cancel clear the overlay, so it does not stay when a press
                        // is dragged off the view.
                        image.getDrawable().clearColorFilter();
                        image.invalidate();
                        break;
                }

                // Returning false leaves the event unconsumed, so the view still handles it and
                // the click listener's popup still fires.
                return false;
            }
        });
    }

    private void Initialize() {
        // The loader must exist before the avatar popup or onActivityResult use it.
        mImageLoader = new ImageLoader(this);
        final EditText etUsername = (EditText) findViewById(R.id.etUsername);
        final EditText etPassword = (EditText) findViewById(R.id.etPassword);
        final EditText etDisplayname = (EditText) findViewById(R.id.etDisplayname);
        final EditText etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);

        createAvatar(null);
        Button btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Text is not trimmed, so a field holding only spaces passes this check.
                if (etUsername.getText().toString().isEmpty() || etPassword.getText().toString().isEmpty() || etDisplayname.getText().toString().isEmpty() || etEmailAddress.getText().toString().isEmpty()

                        ) {
                    YELDialogs.ShowDialog(v.getContext(), "Invalid Entry", "Please check your entry and try again.", new YELDialogs.OnDialogResponse() {
                        @Override
                        public void onOK(
                                DialogInterface dialog) {

                        }
                    });
                } else if (!Tools.isEmailValid(etEmailAddress.getText().toString())) {
                    YELDialogs.ShowDialog(RegistrationActivity.this, "Invalid email", "Invalid email address. Please try again.", new YELDialogs.OnDialogResponse() {
                        @Override
                        public void onOK(DialogInterface dialog) {

                        }
                    });

                } else {
                    // Guarantees a non-null bitmap is posted even when no picture was chosen.
                    if (mBitmap == null)
                        mBitmap = YELBitmap.getBitmapFromResourceID(v.getContext(), R.drawable.ic_action_user_purble_dark);
                    Tools.hideVirtualKeyboard(v.getContext(), v.getRootView());
                    Tools.postSignUp(v.getContext(), etUsername.getText().toString(), etPassword.getText().toString(), etDisplayname.getText().toString(), etEmailAddress.getText().toString(), mBitmap, Tools.LOGIN_TYPE_PHOTOX, new YELVolley.OnSFVolleyResponseStringListener() {

                        @Override
                        public void OnResponse(String response) {
                            // The raw response string decides success; on failure its message is
                            // pulled out and shown.
                            if (Tools.isResponseSuccessful(response)) {
                                YELDialogs.ShowDialog(RegistrationActivity.this, "Successful", "Congratulations! You are now a member of the PhotoX community. Press OK to Sign in.", new YELDialogs.OnDialogResponse() {
                                    @Override
                                    public void onOK(DialogInterface dialog) {
                                        // Confirming the success dialog closes this screen,
                                        // returning to whatever launched it for sign-in.
                                        RegistrationActivity.this.onBackPressed();
                                    }
                                });
                            } else {
                                YELDialogs.ShowDialog(RegistrationActivity.this, "Error", Tools.getMessageFromResponse(response), new YELDialogs.OnDialogResponse() {
                                    @Override
                                    public void onOK(DialogInterface dialog) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server failures show the error's text in a dialog, and
                            // the form stays as entered.
                            YELDialogs.ShowDialog(RegistrationActivity.this, "Error", error.toString(), new YELDialogs.OnDialogResponse() {
                                @Override
                                public void onOK(DialogInterface dialog) {

                                }
                            });
                        }
                    });
                }

            }
        });

        TextView tvTermsOfService = (TextView) findViewById(R.id.tvTermsOfService);
        tvTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link target comes from a string resource, so it can change without touching
                // this code.
                Tools.openURL(view.getContext(), getResources().getString(R.string.app_terms_of_service));
            }
        });
    }

    private void whenExit() {
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity first and then runs the whenExit hook, which currently does
        // nothing.
        this.finish();
        whenExit();
    }
}
