/*
 * Full-screen viewer that pages through the photo list held by the main screen's fragment, showing
 * one photo at a time in a ViewFlipper. Touches on the flipper go to a GestureDetector, whose
 * flings call next() or previous(); both wrap around, append the new image and trim old views. A
 * single tap slides the footer of share buttons in or out. The options menu either hands the
 * current photo to ImageLoader for editing, with the outcome handled in onActivityResult, or
 * removes it from the database and the shared list. mIndex, the position of the shown photo in
 * mData, is the state every path reads and moves.
 */
package com.zalratra.photox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.zalratra.photox.R;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.Database;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.yellibbaselibrary.YELAsyncTasks;
import com.zalratra.yellibbaselibrary.YELDialogs;
import com.zalratra.yellibbaselibrary.YELMenu;
import com.zalratra.yellibbaselibrary.YELShare;

import java.util.ArrayList;

/**
 * Each navigation, edit, removal and share acts on mData.get(mIndex), so mIndex must stay within
 * 0..mData.size()-1 whenever one of them runs.
 */
public class PreviewActivity extends PhotoXActivity {

    /**
     * Assigned in Initialize to the very list object the main fragment holds, so removals and URI
     * changes made here alter that list directly; onBackPressed then refreshes its adapter.
     */
    ArrayList<Database.PrivateGallery> mData;

    int mode = NONE;
    final PointF last = new PointF();
    final PointF start = new PointF();
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int CLICK = 3;
    private int mDefault;
    /**
     * Position in mData of the photo on screen; starts at mDefault and is moved only by next(),
     * previous() and remove().
     */
    private int mIndex;
    private ViewFlipper mViewFlipper;
    private GestureDetector mGestureDetector;
    private OnFlingListener mOnFlingListener;
    YELMenu.YELGridLayout mllBasicControlsMenu;
    ImageLoader mImageLoader;
    Menu mMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item, handled or not, still goes on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_modify:
                update();
                break;

            case R.id.action_more:
                showMenu();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a one-entry popup anchored on the toolbar's more button; the tapped entry is matched
     * by its title text, so the string added here and the one compared below must stay equal.
     */
    private void showMenu() {
        View MoreView = findViewById(R.id.action_more);

        ArrayList<String> lData = new ArrayList<String>();
        lData.add("Remove");

        YELMenu.showPopup(this, MoreView, lData, new YELMenu.OnShowPopup() {
            @Override
            public boolean onClick(MenuItem menuItem, int position) {
                if (menuItem.getTitle().equals("Remove")){
                    remove();
                }
                return false;
            }
        });
    }

    /**
     * The same mImageLoader instance is read again in onActivityResult for mOutputFilePath, so it
     * must not be replaced between this call and the result.
     */
    private void update() {
        Uri oldFile = mData.get(mIndex).mUriFile;

        mImageLoader.updateImage(oldFile, null);
    }

    /**
     * Only results for ImageLoader.SHOW_ADOBE_EDITOR_SCREEN are acted on; other request codes and
     * result codes fall through with no effect.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                        // The output path comes from the loader that started the edit, not from
                        // the returned Intent.
                        final Uri newFile = Uri.parse(mImageLoader.mOutputFilePath);
                        if (newFile != null) {
                            mImageLoader.disableProgressDialog();
                            // The edited file is drawn into the view currently shown; the list,
                            // database and old file are updated only once loading reports back.
                            mImageLoader.loadImageToImageView(newFile, (ImageView) mViewFlipper.getCurrentView(), new ImageLoader.OnImageLoaded() {

                                @Override
                                public void onImageLoaded(Uri file, Bitmap image) {
                                    Uri oldFile = mData.get(mIndex).mUriFile;

                                    if (oldFile != null) {
                                        // Swapping the URI in the shared list and in the database
                                        // before deleting the old file keeps both pointing at a
                                        // file that exists.
                                        mData.get(mIndex).mUriFile = newFile;
                                        ((PhotoXApplication) getApplicationContext()).getDatabase(PreviewActivity.this).updatePhoto(oldFile, newFile);
                                        mImageLoader.deleteFileNoThrow(oldFile.getPath());
                                    }

                                    // The wobble plays on the current view as visible feedback
                                    // that the edited image is in place.
                                    YoYo.with(Techniques.Wobble).duration(700).playOn(mViewFlipper.getCurrentView());
                                }
                            });
                        }
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                switch (requestCode) {
                    case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                        // On cancel the loader's pending output file is deleted so no unused
                        // edited copy is left behind.
                        mImageLoader.deleteOutputFile();
                        break;
                }
                break;
        }
    }

    /**
     * Nothing changes unless the user confirms; the No branch is empty.
     */
    private void remove() {

        YELDialogs.showYesNoDialog(this, "Remove", "You are about to remove this photo from your PhotoX Gallery. Continue?", new YELDialogs.OnYesNoDialogResponse() {
            @Override
            public void onNo(DialogInterface dialog, int which) {
            }

            @Override
            public void onYes(DialogInterface dialog, int which) {

                // With more than one photo, the current entry is removed from the database and
                // from the shared list, then the view moves on through next() to the photo that
                // followed it, now in its place. If the removed entry was the last one, next()
                // wraps to 0.
                if (mData.size() > 1) {
                    ((PhotoXApplication) getApplicationContext()).getDatabase(PreviewActivity.this).removePhoto(mData.get(mIndex).mUriFile);

                    // Post-decrement removes the entry at the old index, then steps back one so
                    // next() lands on the same slot. With mIndex 2 of 5, entry 2 goes, mIndex
                    // becomes 1, and next() raises it to 2.
                    mData.remove(mIndex--);

                    next();
                } else {
                    ((PhotoXApplication) getApplicationContext()).getDatabase(PreviewActivity.this).removePhoto(mData.get(0).mUriFile);

                    // With a single photo, mIndex is 0, so entry 0 is removed and the screen
                    // closes, since nothing is left to show.
                    mData.remove(0);

                    PreviewActivity.this.onBackPressed();
                }
            }

        });

    }

    private void Initialize() {
        // Requires the launching intent to carry an int extra "Default", the index of the photo to
        // open first. mIndex starts there.
        mDefault = getIntent().getExtras().getInt("Default");
        mIndex = mDefault;

        mImageLoader = new ImageLoader(this);
        CustomGestureDetector customGestureDetector = new CustomGestureDetector();
        mGestureDetector = new GestureDetector(this, customGestureDetector);

        // mData must be assigned before addImage(mDefault) below, which reads it; this needs
        // MainActivity.getInstance() to return a live instance whose fragment is set.
        mData = MainActivity.getInstance().mFragmentMain.mData;
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        // register gesture detector for touch
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, including the down event, so the detector
                // receives the whole sequence needed to recognise flings and taps.
                return true;
            }
        });

        // The flipper starts with one child, the photo at mDefault; later steps add at most one
        // view each.
        View image = addImage(mDefault);

        mViewFlipper.addView(image);

        setupControls();
    }

    /**
     * Builds a full-size ImageView for mData.get(pIndex) and starts loading into it with its own
     * ImageLoader, progress dialog off and an empty callback. A null URI leaves the view blank.
     */
    private View addImage(int pIndex) {
        ImageView ivImage = new ImageView(this);
        LinearLayout.LayoutParams ivImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ivImage.setLayoutParams(ivImageParams);

        if (mData.get(pIndex).mUriFile != null) {
            final ImageLoader loader = new ImageLoader(PreviewActivity.this);
            loader.disableProgressDialog();
            loader.loadImageToImageView(mData.get(pIndex).mUriFile, ivImage, new ImageLoader.OnImageLoaded() {
                @Override
                public void onImageLoaded(Uri file, Bitmap image) {

                }
            });
        }

        // Re-registers the fling listener on each call; swipe left moves to next(), swipe right to
        // previous().
        setOnFlingListener(new OnFlingListener() {

            @Override
            public void OnSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                next();
            }

            @Override
            public void OnSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                previous();
            }
        });

        return ivImage;
    }

    public void setOnFlingListener(OnFlingListener pOnFlingListener) {
        this.mOnFlingListener = pOnFlingListener;
    }

    /**
     * Each step adds one view, so dropping the one at index 0 once there are more than two keeps
     * the flipper at two children: the image now shown and the one it slid in over.
     */
    private void removeImages() {
        if (mViewFlipper.getChildCount() > 2) {
            mViewFlipper.removeViewAt(0);
            // Requests a collection so the dropped view's bitmap can be freed sooner.
            System.gc();
        }
    }

    /**
     * Bounds checks are one-sided because callers wrap mIndex first: going left it can only fall
     * below 0, going right only reach size().
     */
    private void addNextImage(int position, boolean isLeft) {
        if (isLeft) {
            if (position >= 0) {
                View image = addImage(position);
                mViewFlipper.addView(image);
            }
        } else {
            if (position < mData.size()) {
                View image = addImage(position);
                mViewFlipper.addView(image);
            }
        }
    }

    public void next() {
        // Wraps forward. With 5 photos and mIndex 4, mIndex becomes -1 and the increment below
        // gives 0, the first photo.
        if (mIndex >= mData.size() - 1) {
            mIndex = -1;
        }

        mIndex++;

        // The new view is appended after the one shown, so showNext() always reaches it.
        addNextImage(mIndex, false);

        // set the required Animation type to ViewFlipper
        mViewFlipper.setInAnimation(this, R.anim.anim_slide_in_left);
        mViewFlipper.setOutAnimation(this, R.anim.anim_slide_out_left);
        // Show The Next Screen
        mViewFlipper.showNext();

        // Trimming after showNext() keeps the outgoing view in place for its slide-out animation.
        removeImages();

        updateDisplay();
    }

    public void previous() {
        // Wraps backward. With 5 photos and mIndex 0, mIndex becomes 5 and the decrement below
        // gives 4, the last photo.
        if (mIndex <= 0) {
            mIndex = mData.size();
        }

        mIndex--;

        // Even going backward the new view is appended at the end, so showNext() is still the
        // right call; only the right-slide animations differ from next().
        addNextImage(mIndex, true);

        // set the required Animation type to ViewFlipper
        mViewFlipper.setInAnimation(this, R.anim.anim_slide_in_right);
        mViewFlipper.setOutAnimation(this, R.anim.anim_slide_out_right);
        // Show The Previous Screen
        mViewFlipper.showNext();

        removeImages();

        updateDisplay();
    }

    private void updateDisplay() {
        if (mIndex >= mData.size()) {
        }
    }

    /**
     * Builds six icon buttons in order: community, three app-specific shares, email and a general
     * share. Each tap acts on mData.get(mIndex) at that moment.
     */
    private void setupControls() {

        ArrayList<YELMenu.IconButton> lItems = new ArrayList<YELMenu.IconButton>();

        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_web_site, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener() {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout) {
                Intents lIntents = new Intents(v.getContext());

                PublicData.cCustomer lCustomer = Common.getCustomerInformation(v.getContext());

                // Sharing to the community needs customer information; without it the sign-in flow
                // runs first and the share follows only if a customer comes back.
                if (lCustomer == null) {
                    lIntents.showSignIn(new Intents.OnSignInListener() {

                        @Override
                        public void OnSignIn(PublicData.cCustomer pCustomer) {
                            if (pCustomer != null) {
                                ShareToCommunity();
                            }
                        }
                    });
                } else {
                    ShareToCommunity();
                }

            }
        }));

        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_facebook, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener() {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout) {
                ShareToFaceBook();
            }
        }));

        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_mail, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener() {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout) {
                ShareEmail();
            }
        }));

        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_twitter, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener() {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout) {
                ShareTwitter();
            }
        }));

        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_instagram, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener() {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout) {
                ShareInstagram();
            }
        }));

        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_share, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener() {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout) {
                ShareToOthers();
            }
        }));

        // The grid is created detached and placed into the horizontal scroll view below, so the
        // row can scroll when the buttons are wider than the screen.
        mllBasicControlsMenu = YELMenu.showGridMenu(this, null, lItems, lItems.size(), 1, 60, 60);
        mllBasicControlsMenu.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        HorizontalScrollView hsvControlsContainer = ((HorizontalScrollView) findViewById(R.id.hsvControlsContainer));

        hsvControlsContainer.addView(mllBasicControlsMenu);
    }

    /**
     * Each Share* method except ShareToCommunity runs the same steps in a YELAsyncTasks task:
     * normalise the URI, then call YELShare.shareImage. They differ only in the progress text, the
     * package passed as the fourth argument and the final flag.
     */
    private void ShareToFaceBook() {

        YELAsyncTasks
                .executeSimpleAsyncTask(this, "Share Photo", "Checking facebook...", new YELAsyncTasks.OnSimpleAysncTask() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String onDoInBackground(String... strings) {
                        // This runs on the background thread and reads mIndex at that moment, so
                        // it shares whichever photo is current when the task runs.
                        Uri lUri = mData.get(mIndex).mUriFile;
                        String file = lUri.toString();

                        if (!file.contains("file://")) {
                            lUri = Uri.parse("file://" + file);
                        }

                        YELShare.shareImage(PreviewActivity.this, lUri, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "com.facebook.katana",
                                false);
                        return "";
                    }

                    @Override
                    public void onPostExecute(String s) {

                    }
                });
    }

    /**
     * Passes an empty package name, unlike the app-specific shares.
     */
    private void ShareToOthers() {

        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking photo chooser...", new YELAsyncTasks.OnSimpleAysncTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public String onDoInBackground(String... strings) {
                Uri lUri = mData.get(mIndex).mUriFile;
                String file = lUri.toString();

                if (!file.contains("file://")) {
                    lUri = Uri.parse("file://" + file);
                }

                YELShare.shareImage(PreviewActivity.this, lUri, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "", false);
                return "";
            }

            @Override
            public void onPostExecute(String s) {

            }
        });
    }

    /**
     * Same steps as ShareToFaceBook with a different package name; mIndex is read when the
     * background step runs.
     */
    private void ShareInstagram() {

        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking Instagram...", new YELAsyncTasks.OnSimpleAysncTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public String onDoInBackground(String... strings) {
                Uri lUri = mData.get(mIndex).mUriFile;
                String file = lUri.toString();

                if (!file.contains("file://")) {
                    lUri = Uri.parse("file://" + file);
                }

                YELShare.shareImage(PreviewActivity.this, lUri, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "com.instagram.android", false);
                return "";
            }

            @Override
            public void onPostExecute(String s) {

            }
        });
    }

    /**
     * Same steps as ShareToFaceBook with a different package name.
     */
    private void ShareTwitter() {

        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking Twitter...", new YELAsyncTasks.OnSimpleAysncTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public String onDoInBackground(String... strings) {
                Uri lUri = mData.get(mIndex).mUriFile;
                String file = lUri.toString();

                if (!file.contains("file://")) {
                    lUri = Uri.parse("file://" + file);
                }

                YELShare.shareImage(PreviewActivity.this, lUri, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "com.twitter.android", false);
                return "";
            }

            @Override
            public void onPostExecute(String s) {

            }
        });
    }

    /**
     * Passes an empty package name like ShareToOthers, but is the only share that passes true as
     * the last argument.
     */
    private void ShareEmail() {

        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking email app...", new YELAsyncTasks.OnSimpleAysncTask() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public String onDoInBackground(String... strings) {
                Uri lUri = mData.get(mIndex).mUriFile;
                String file = lUri.toString();

                if (!file.contains("file://")) {
                    lUri = Uri.parse("file://" + file);
                }

                YELShare.shareImage(PreviewActivity.this, lUri, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "", true);
                return "";
            }

            @Override
            public void onPostExecute(String s) {

            }
        });
    }

    private void ShareToCommunity() {
        Intents lIntents = new Intents(this);
        lIntents.showUploadImage(mData.get(mIndex).mUriFile, "");
    }

    /**
     * Current visibility of the footer decides the direction, so a second tap reverses the first.
     */
    private void toggleControls() {
        final LinearLayout llFooterContainer = (LinearLayout) findViewById(R.id.llFooterContainer);

        if (llFooterContainer.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void hideControls() {
        final LinearLayout llFooterContainer = (LinearLayout) findViewById(R.id.llFooterContainer);

        YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator pAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animator pAnimation) {
            }

            @Override
            public void onAnimationEnd(Animator pAnimation) {
                // GONE is set only after the slide finishes, so the footer stays visible while it
                // slides out.
                llFooterContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator pAnimation) {
            }
        }).duration(400).playOn(llFooterContainer);
    }

    private void showControls() {
        final LinearLayout llFooterContainer = (LinearLayout) findViewById(R.id.llFooterContainer);

        YoYo.with(Techniques.SlideInUp).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator pAnimation) {
                // VISIBLE is set at the start, so the footer can be seen while it slides in.
                llFooterContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator pAnimation) {
            }

            @Override
            public void onAnimationEnd(Animator pAnimation) {
            }

            @Override
            public void onAnimationCancel(Animator pAnimation) {
            }
        }).duration(400).playOn(llFooterContainer);
    }

    /**
     * Skips the superclass handler and finishes directly, so the slide-out animation below
     * replaces the default transition.
     */
    @Override
    public void onBackPressed() {
        finish();

        // The gallery list was changed in place by edits and removals here, so its adapter is told
        // to redraw.
        MainActivity.getInstance().mFragmentMain.mPrivateGalleryAdapter.notifyDataSetChanged();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Turns raw gestures on the flipper into navigation and footer toggling.
     */
    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Compares only start and end X: a finger moving left (start right of end) means swipe
            // left, and equal X values fire neither callback.
            if (e1.getX() > e2.getX()) {
                if (mOnFlingListener != null) {
                    mOnFlingListener.OnSwipeLeft(e1, e2, velocityX, velocityY);
                }
            }

            if (e1.getX() < e2.getX()) {
                if (mOnFlingListener != null) {
                    mOnFlingListener.OnSwipeRight(e1, e2, velocityX, velocityY);
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * Confirmed single taps wait until a double tap is ruled out, so a fling does not also
         * toggle the footer.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();

            return true;
        }

    }

    /**
     * Callbacks for horizontal flings; addImage registers the one that drives next() and
     * previous().
     */
    public interface OnFlingListener {

        void OnSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void OnSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    }
}
