/*
 * Shows one photo at a time from the community gallery list that MainActivity's gallery fragment
 * already holds, lets the user swipe through it with wrap-around, and lets them like, comment on,
 * report or remove the photo on screen. Initialize needs the "UploadsID" intent extra and points
 * mData at the fragment's own list object, so removals made here change that list too. mIndex
 * marks the item on screen: next, previous and remove move it, then updateDisplay redraws the
 * counts and tints the like and comment buttons for that item. Touches on the ViewFlipper go
 * through the GestureDetector to CustomGestureDetector, which calls next or previous through
 * mOnFlingListener or shows and hides the footer. If a removal succeeded, onBackPressed asks the
 * gallery fragment to refresh.
 */
package com.zalratra.photox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.zalratra.photox.R;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.yellibbaselibrary.YELAsyncTasks;
import com.zalratra.yellibbaselibrary.YELDialogs;
import com.zalratra.yellibbaselibrary.YELMenu;
import com.zalratra.yellibbaselibrary.YELShare;
import com.zalratra.yellibvolley.YELVolley;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * PublicPreviewActivity is the class what shows all the photo uploads shared by users.
 * User can like and comment on them.
 */
public class PublicPreviewActivity extends PhotoXActivity
{
    /**
     * Options menu handed in by onCreateOptionsMenu.
     */
    Menu mMenu;
    /**
     * Receives every touch on the flipper through the touch listener set in Initialize, and passes
     * flings and single taps to CustomGestureDetector.
     */
    private GestureDetector mGestureDetector;
    /**
     * After each move it holds at most two image views, the item now shown and the one just left,
     * because removeImages drops the oldest child.
     */
    private ViewFlipper mViewFlipper;
    /**
     * Same list object as MainActivity.mFragmentGallery.mData, not a copy, so remove and
     * executeLike change the gallery fragment's data directly.
     */
    ArrayList<PublicData.cUsersGallery> mData;

    /**
     * Position in mData of the photo on screen. next and previous keep it between 0 and size - 1
     * by wrapping at either end.
     */
    private int mIndex;
    /**
     * Index of the photo the screen was opened with. It is used only to build the first image
     * view.
     */
    private int mDefault;
    /**
     * Set only after a removal succeeds. onBackPressed then refreshes the gallery so the removed
     * photo disappears there too.
     */
    private boolean isUpdated;

    /**
     * Static handle to the live screen, read through getInstance.
     */
    public static PublicPreviewActivity instance;
    /**
     * Called by CustomGestureDetector on a horizontal fling. Each addImage call replaces it, and
     * every replacement calls next on a left swipe and previous on a right swipe.
     */
    private OnFlingListener mOnFlingListener;

    /**
     * Like and comment button grid built in setupControls. updateDisplay tints button 0 (like) and
     * button 1 (comment) by index, so the order in which setupControls adds them matters.
     */
    YELMenu.YELGridLayout mllBasicControlsMenu;

    /**
     * Returns null before any instance is created and after the current one is destroyed.
     */
    public static final PublicPreviewActivity getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_preview);

        // Exposes the current screen through getInstance. The static field points at the last
        // created instance until it is destroyed.
        instance = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after setContentView because Initialize and setupControls look up views from this
        // layout.
        Initialize();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the field only when it still points at this activity, so destroying an older
        // screen does not wipe a newer one that replaced it.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_public_preview, menu);

        // The menu is inflated before calling super, so the action_more item exists when showMenu
        // later looks it up by ID.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both handled cases still fall through to super's result rather than returning true.
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The Up button goes through onBackPressed, so it also gets the closing animation
                // and the gallery refresh after a removal.
                onBackPressed();
                break;
            case R.id.action_more:
                showMenu();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Used to report abusive photo upload.
     */
    private void reportAbuse()
    {
        // Asks for a reason and posts a report on the photo at mIndex. A blank reason is replaced
        // by a default text. On success a thank-you dialog is shown, while failure and cancel do
        // nothing visible.
        Tools.promptDialog(PublicPreviewActivity.this, "Reporting Abuse", "Please tell us why you are reporting this content.", new Tools.OnPromptDialogResponse()
        {
            @Override
            public void OnPositive(String pComments)
            {
                String lComments = pComments.isEmpty() ? "Reporting abuse" : pComments;
                PublicData publicData = new PublicData(PublicPreviewActivity.this);
                // mIndex is read when the user confirms the prompt, so the report goes to
                // whichever photo is on screen at that moment.
                publicData.postReportAbuse(mData.get(mIndex), lComments, new PublicData.OnReportAbuseResponse()
                {
                    @Override
                    public void OnSuccess()
                    {
                        YELDialogs.ShowDialog(PublicPreviewActivity.this, "Reporting Abuse", "Thank you for submitting your complaint. Our team will conduct an investigation and if found abusive we will remove this from the site.", new YELDialogs.OnDialogResponse()
                        {
                            @Override
                            public void onOK(DialogInterface pDialog)
                            {

                            }
                        });
                    }

                    @Override
                    public void OnFailed()
                    {

                    }
                });
            }

            @Override
            public void OnNegative()
            {

            }
        });
    }

    /**
     * This method will remove the public upload. If user uploaded a photo to public, user can't report it but user can remove it only.
     */
    private void remove()
    {
        // Asks for confirmation and then asks the server to remove the current photo. Only the
        // owner sees this option, as chosen in showMenu.
        YELDialogs.showYesNoDialog(this, "Remove from Gallery", "You are about to remove this photo from Community Gallery. Continue?", new YELDialogs.OnYesNoDialogResponse()
        {
            @Override
            public void onYes(DialogInterface dialog, int id)
            {
                PublicData publicData = new PublicData(PublicPreviewActivity.this);
                publicData.postRemove(mData.get(mIndex), new YELVolley.OnSFVolleyResponseStringListener()
                {
                    @Override
                    public void OnResponse(String pResult)
                    {
                        // The request can fail in two ways: a reply the server marks as
                        // unsuccessful shows the server's message, and a network error goes to
                        // onErrorResponse instead.
                        if (Tools.isResponseSuccessful(pResult))
                        {
                            isUpdated = true;
                            // With more than one item, the current entry is dropped and the view
                            // moves on to the item that followed it. Removing the only item
                            // empties the shared list and closes the screen, because there is
                            // nothing left to show.
                            if (mData.size() > 1)
                            {
                                // Removes the current entry and moves mIndex back one, so next's
                                // increment lands on the item that followed it. With 5 items and
                                // index 2 removed, mIndex becomes 1 and next shows old index 3,
                                // now at 2. Removing index 4 leaves mIndex 3 of 4 items, so next
                                // wraps to 0.
                                mData.remove(mIndex--);
                                next();
                            }
                            else
                            {
                                mData.remove(0);
                                // isUpdated is already true here, so going back also refreshes the
                                // gallery.
                                onBackPressed();
                            }
                        }
                        else
                        {
                            YELDialogs.ShowDialog(PublicPreviewActivity.this, "Error", Tools.getMessageFromResponse(pResult), new YELDialogs.OnDialogResponse()
                            {
                                @Override
                                public void onOK(DialogInterface pDialog)
                                {

                                }
                            });
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Shows the Volley error's message text as the dialog body.
                        YELDialogs.ShowDialog(PublicPreviewActivity.this, "Error", error.getMessage(), new YELDialogs.OnDialogResponse()
                        {
                            @Override
                            public void onOK(DialogInterface pDialog)
                            {

                            }
                        });
                    }
                });
            }

            @Override
            public void onNo(DialogInterface dialog, int id)
            {

            }

        });
    }

    /**
     * This method will show a menu during more onTap.
     * Extra menu will only show if user is signed in and it is the owner of the uploaded photo.
     */
    private void showMenu()
    {
        // Anchor view for the popup, i.e. the action bar item inflated from menu_public_preview.
        View MoreView = findViewById(R.id.action_more);
        // Signed-in users see "Remove from gallery" on their own uploads and "Report Abuse" on
        // everyone else's. Signed-out users always see "Report Abuse".
        PublicData.cCustomer Customer = Common.getCustomerInformation(this);
        ArrayList<String> lData = new ArrayList<>();
        if (Customer != null)
        {
            if (Customer.mCustomerID.equals(mData.get(mIndex).mCustomerID))
            {
                lData.add("Remove from gallery");
            }
            else
            {
                lData.add("Report Abuse");
            }
        }
        else
        {
            lData.add("Report Abuse");
        }

        YELMenu.showPopup(this, MoreView, lData, new YELMenu.OnShowPopup()
        {
            @Override
            public boolean onClick(MenuItem pItem, int pIndex)
            {
                // The tapped item is matched by its title, so these strings must stay identical to
                // the ones added to lData above.
                if (pItem.getTitle().equals("Report Abuse"))
                {
                    Intents lIntents = new Intents(PublicPreviewActivity.this);

                    // Reporting needs an account: a signed-out user is sent to sign in first, and
                    // the report prompt opens only if sign-in gives back a customer.
                    if (Common.getCustomerInformation(PublicPreviewActivity.this) == null)
                    {
                        lIntents.showSignIn(new Intents.OnSignInListener()
                        {
                            @Override
                            public void OnSignIn(PublicData.cCustomer pCustomer)
                            {
                                if (pCustomer != null)
                                {
                                    reportAbuse();
                                }
                            }
                        });
                    }
                    else
                        reportAbuse();
                }
                else if (pItem.getTitle().equals("Remove from gallery"))
                {
                    remove();
                }

                // Returns false after handling the tap.
                return false;
            }
        });
    }

    /**
     * Get the index of the item in the arraylist.
     *
     * @param UploadID Unique ID of the public upload.
     * @param pData    Array list data holder.
     * @return Index in the array list.
     */
    private int indexOf(String UploadID, ArrayList<PublicData.cUsersGallery> pData)
    {
        // Linear search for the entry whose upload ID equals the given one. The first match wins
        // if IDs repeat.
        for (int i = 0; i < pData.size(); i++)
        {
            if (pData.get(i).mUploadsID.equals(UploadID))
                return i;
        }

        // An ID not found in the list gives index 0, so the screen opens on the first photo
        // instead of failing.
        return 0;
    }

    /**
     * Initialize the data.
     */
    private void Initialize()
    {
        isUpdated = false;
        // The launching intent must carry the "UploadsID" extra naming the photo to open.
        String UploadsID = getIntent().getExtras().getString("UploadsID");
        // Shares the gallery fragment's list rather than loading data, so the fragment must
        // already be populated when this screen opens.
        mData = MainActivity.mFragmentGallery.mData;
        mIndex = indexOf(UploadsID, mData);
        mDefault = mIndex;

        CustomGestureDetector customGestureDetector = new CustomGestureDetector();
        mGestureDetector = new GestureDetector(this, customGestureDetector);

        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // Every touch goes to the gesture detector, and returning true consumes it so the whole
        // gesture keeps reaching the detector, which needs the full sequence to recognise a fling
        // or a single tap.
        mViewFlipper.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Starts the flipper with a single view for the opened photo. next and previous then
        // append one view per move.
        mViewFlipper.addView(addImage(mDefault));

        // setupControls must run before updateDisplay, because updateDisplay tints buttons of
        // mllBasicControlsMenu, which setupControls creates.
        setupControls();
        updateDisplay();
    }

    /**
     * add a photo on the array.
     *
     * @param pIndex index row.
     * @return Return the view with the image.
     */
    private View addImage(int pIndex)
    {
        // Builds a full-size ImageView for the entry at pIndex and hands it to the image loader,
        // which fills it in. An entry with a null file name gets an empty view.
        ImageView ivImage = new ImageView(this);
        LinearLayout.LayoutParams ivImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivImage.setLayoutParams(ivImageParams);
        if (mData.get(pIndex).mPhotofilename != null)
        {
            getImageLoader().displayImage(mData.get(pIndex).mPhotofilename, ivImage);
        }

        //OnFlingListener needs to be implemented so that each view will respond to fling next and fling previous.
        setOnFlingListener(new OnFlingListener()
        {
            @Override
            public void OnSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                next();
            }

            @Override
            public void OnSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                previous();
            }
        });

        // Besides returning the view, each call replaces mOnFlingListener with a new listener that
        // does the same thing: left swipe calls next, right swipe calls previous.
        return ivImage;
    }

    /**
     * Set the listener that receives fling actions.
     */
    public void setOnFlingListener(OnFlingListener pOnFlingListener)
    {
        // Stores the listener that CustomGestureDetector calls. A null listener makes flings do
        // nothing.
        mOnFlingListener = pOnFlingListener;
    }

    /**
     * This method only keeps 2 images present on the viewflipper.
     */
    private void removeImages()
    {
        // Runs right after showNext. Once a third view exists it removes the oldest one (index 0)
        // and requests garbage collection, so at most two loaded images stay in memory.
        if (mViewFlipper.getChildCount() > 2)
        {
            mViewFlipper.removeViewAt(0);
            System.gc();
        }
    }

    /**
     * Add new image-view to view-flipper current view.
     *
     * @param position Image position.
     * @param isLeft   True if it going left, false if it is going right.
     */
    private void addNextImage(int position, boolean isLeft)
    {
        // Adds a view only for an index inside the list: going left needs position >= 0, going
        // right needs position < size. next and previous wrap mIndex first, so both checks pass
        // for them.
        if (isLeft)
        {
            if (position >= 0)
                mViewFlipper.addView(addImage(position));
        }
        else
        {
            if (position < mData.size())
                mViewFlipper.addView(addImage(position));
        }

    }

    /**
     * Go to the next item after current.
     * This is connected with fling pass actions.
     */
    public void next()
    {
        // Wraps around at the end: on the last item mIndex becomes -1 and then 0, so with 5 items
        // index 4 moves to 0. After this step mIndex is always in range, so addNextImage always
        // adds a view.
        if (mIndex >= mData.size() - 1)
            mIndex = -1;

        // Moves to the following photo, sliding left, and appends its view before showing it.
        mIndex++;
        addNextImage(mIndex, false);

        mViewFlipper.setInAnimation(this, R.anim.anim_slide_in_left);
        mViewFlipper.setOutAnimation(this, R.anim.anim_slide_out_left);
        // The new view is always appended after the current one, so moving either way means
        // showNext. Only the animations tell the directions apart.
        mViewFlipper.showNext();
        removeImages();

        updateDisplay();
    }

    /**
     * Go to the previous item before the current.
     * This is connected with fling pass actions.
     */
    public void previous()
    {
        // Wraps around at the start: at index 0 mIndex becomes size and then size - 1, so with 5
        // items index 0 moves to 4.
        if (mIndex <= 0)
            mIndex = mData.size();

        // Moves to the preceding photo. Its view is also appended at the end and shown with
        // showNext.
        mIndex--;
        addNextImage(mIndex, true);

        // Uses the right-slide animations so the move looks like going backwards, although the
        // flipper steps forward to the appended view.
        mViewFlipper.setInAnimation(this, R.anim.anim_slide_in_right);
        mViewFlipper.setOutAnimation(this, R.anim.anim_slide_out_right);
        mViewFlipper.showNext();
        removeImages();

        updateDisplay();
    }

    /**
     * Update display of comment, like and share counts and of the like and comment buttons.
     */
    public void updateDisplay()
    {
        // Guards against an emptied list. After the last item is removed, mIndex can equal size,
        // and the counts must not be read.
        if (mIndex < mData.size())
        {
            // Looked up on each redraw because the user may have signed in since the last one.
            // Only the comment tint needs it.
            PublicData.cCustomer Customer = Common.getCustomerInformation(this);
            TextView tvLikes = (TextView) findViewById(R.id.tvLikes);
            TextView tvComments = (TextView) findViewById(R.id.tvComments);
            TextView tvShares = (TextView) findViewById(R.id.tvShares);

            //Set likes.
            if (!mData.get(mIndex).mTotallikes.isEmpty())
            {
                tvLikes.setVisibility(View.VISIBLE);
                // A non-empty count must parse as an integer. "3" shows "3 Likes", "1" shows "1
                // Like", and "0" or a negative value hides the label.
                int lLikes = Integer.parseInt(mData.get(mIndex).mTotallikes);
                if (lLikes > 1)
                    tvLikes.setText(lLikes + " Likes");
                else if (lLikes == 1)
                    tvLikes.setText(lLikes + " Like");
                else
                    tvLikes.setVisibility(View.GONE);
            }
            else
                tvLikes.setVisibility(View.GONE);

            //Set comments.
            if (!mData.get(mIndex).mTotalcomments.isEmpty())
            {
                tvComments.setVisibility(View.VISIBLE);
                // Same rules as likes: "2" shows "2 Comments", "1" shows "1 Comment", and zero
                // hides the label.
                int lComments = Integer.parseInt(mData.get(mIndex).mTotalcomments);
                if (lComments > 1)
                    tvComments.setText(lComments + " Comments");
                else if (lComments == 1)
                    tvComments.setText(lComments + " Comment");
                else
                    tvComments.setVisibility(View.GONE);
            }
            else
                tvComments.setVisibility(View.GONE);

            //Set shares.
            if (!mData.get(mIndex).mTotalshares.isEmpty())
            {
                tvShares.setVisibility(View.VISIBLE);
                // Same rules again for shares: "5" shows "5 Shares", "1" shows "1 Share", and zero
                // hides the label.
                int lShares = Integer.parseInt(mData.get(mIndex).mTotalshares);
                if (lShares > 1)
                    tvShares.setText(lShares + " Shares");
                else if (lShares == 1)
                    tvShares.setText(lShares + " Share");
                else
                    tvShares.setVisibility(View.GONE);
            }
            else
                tvShares.setVisibility(View.GONE);

            // Set like button.
            if (((PhotoXApplication) getApplicationContext()).getDatabase(this).isLiked(mData.get(mIndex).mUploadsID))
                mllBasicControlsMenu.getButton(0).mIcon.setColorFilter(getResources().getColor(R.color.cPrimary));
            else
                mllBasicControlsMenu.getButton(0).mIcon.setColorFilter(null);

            // Set comment button.
            if (Customer != null && ((PhotoXApplication) getApplicationContext()).getDatabase(this).isCommented(mData.get(mIndex).mUploadsID, Customer.mCustomerID))
                mllBasicControlsMenu.getButton(1).mIcon.setColorFilter(getResources().getColor(R.color.cPrimary));
            else
                mllBasicControlsMenu.getButton(1).mIcon.setColorFilter(null);
        }
    }

    /**
     * This will set like and comment control buttons.
     */
    private void setupControls()
    {
        // Builds two icon buttons, like first and comment second, each of which needs a signed-in
        // user. updateDisplay relies on this order.
        ArrayList<YELMenu.IconButton> lItems = new ArrayList<YELMenu.IconButton>();
        // Tapping like when signed out opens sign-in first. executeLike runs only if sign-in
        // returns a customer, or right away if the user is already signed in.
        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_heart, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener()
        {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout)
            {
                Intents lIntents = new Intents(v.getContext());

                if (Common.getCustomerInformation(v.getContext()) == null)
                {
                    lIntents.showSignIn(new Intents.OnSignInListener()
                    {
                        @Override
                        public void OnSignIn(PublicData.cCustomer pCustomer)
                        {
                            if (pCustomer != null)
                            {
                                executeLike();
                            }
                        }
                    });
                }
                else
                    executeLike();
            }
        }));

        // The comment button follows the same sign-in rule as like, then opens the comments screen
        // for the current photo.
        lItems.add(new YELMenu.IconButton("", R.drawable.ic_action_sms, LinearLayout.LayoutParams.WRAP_CONTENT, new YELMenu.OnIconButtonListener()
        {
            @Override
            public void OnTap(View v, int pButtonIndex, YELMenu.YELGridLayout pGridLayout)
            {

                Intents lIntents = new Intents(v.getContext());

                if (Common.getCustomerInformation(v.getContext()) == null)
                {
                    lIntents.showSignIn(new Intents.OnSignInListener()
                    {
                        @Override
                        public void OnSignIn(PublicData.cCustomer pCustomer)
                        {
                            if (pCustomer != null)
                            {
                                executeMessage();
                            }
                        }
                    });
                }
                else
                    executeMessage();
            }
        }));

        // The returned grid is kept in a field so updateDisplay can reach the buttons by index,
        // and it is then placed centred in the controls container.
        mllBasicControlsMenu = YELMenu.showGridMenu(this, null, lItems, lItems.size(), 1, 60, 60);
        mllBasicControlsMenu.setGravity(Gravity.CENTER);
        LinearLayout llControlsContainer = (LinearLayout) findViewById(R.id.llControlsContainer);
        llControlsContainer.addView(mllBasicControlsMenu);

    }

    /**
     * Toggles the like of the current photo locally and posts the like or unlike.
     */
    private void executeLike()
    {
        // The local database decides the direction. If its postLike returns true the photo counts
        // as newly liked, so the count rises and a like is posted. Otherwise the count falls and
        // an unlike is posted.
        PublicData lPublicData = new PublicData(this);
        int TotalLikes = 0;
        // A null or empty count starts from 0, as updateDisplay treats it as no likes. Any other
        // value must parse as an integer.
        if (mData.get(mIndex).mTotallikes != null && !mData.get(mIndex).mTotallikes.isEmpty())
            TotalLikes = Integer.parseInt(mData.get(mIndex).mTotallikes);

        if (((PhotoXApplication) getApplicationContext()).getDatabase(this).postLike(mData.get(mIndex).mUploadsID))
        {
            // Example: a stored count of "4" becomes 5 when liking.
            TotalLikes++;
            lPublicData.postLike(mData.get(mIndex));
        }
        else
        {
            TotalLikes--;
            // Keeps the count at zero or above: unliking with a stored count of "0" gives -1,
            // which is reset to 0.
            if (TotalLikes < 0)
                TotalLikes = 0;
            lPublicData.postUnlike(mData.get(mIndex));
        }

        // Writes the new count back as a string into the shared list entry so the gallery sees it
        // too, then redraws so the label and heart tint change at once.
        mData.get(mIndex).mTotallikes = TotalLikes + "";
        updateDisplay();
    }

    /**
     * This method will launch the comment screen.
     */
    private void executeMessage()
    {
        Intents lIntents = new Intents(this);
        // Opens the comments screen for the current upload ID. The comment tint is refreshed only
        // on the next updateDisplay call, such as the next swipe.
        lIntents.showCommentsScreen(mData.get(mIndex).mUploadsID);
    }

    /**
     * Overridden with an empty body, so results returned to this activity are ignored and super is
     * not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Gesture detector for fling. Triggers the screen to pass to next or pass to previous.
     */
    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Decides direction only from the start and end X positions. The finger moving right to
         * left counts as a left swipe (next), left to right as a right swipe (previous), and equal
         * X does nothing.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1.getX() > e2.getX() && mOnFlingListener != null)
            {
                mOnFlingListener.OnSwipeLeft(e1, e2, velocityX, velocityY);
            }

            if (e1.getX() < e2.getX() && mOnFlingListener != null)
            {
                mOnFlingListener.OnSwipeRight(e1, e2, velocityX, velocityY);

            }

            // Returns the base class's result rather than true.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * A confirmed single tap shows or hides the footer controls. The detector confirms it only
         * once no double tap follows.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            toggleControls();
            return true;
        }
    }

    /**
     * Interface to implement who will receive the event trigger.
     */
    public interface OnFlingListener
    {
        /**
         * Called for a fling whose end X is left of its start X.
         */
        public void OnSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Called for a fling whose end X is right of its start X.
         */
        public void OnSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /**
     * Runs YELShare.shareImage in a background task with a progress title and message. The five
     * share methods differ only in the message, the package name argument and the final flag. Each
     * picks its photo by the flipper's displayed child index.
     */
    private void ShareToFaceBook()
    {
        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking facebook...", new YELAsyncTasks.OnSimpleAysncTask()
        {

            @Override
            public void onPreExecute()
            {

            }

            @Override
            public String onDoInBackground(String... strings)
            {
                // Indexes mData by the flipper's displayed child position, not by mIndex, and
                // parses the photo file name as the share Uri.
                Uri lUriFile = Uri.parse(mData.get(mViewFlipper.getDisplayedChild()).mPhotofilename);
                YELShare.shareImage(PublicPreviewActivity.this, lUriFile, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "com.facebook.katana", false);
                return "";
            }

            @Override
            public void onPostExecute(String pResult)
            {

            }
        });
    }

    private void ShareToOthers()
    {
        // Same as the other share methods with an empty package name argument.
        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking photo chooser...", new YELAsyncTasks.OnSimpleAysncTask()
        {

            @Override
            public void onPreExecute()
            {

            }

            @Override
            public String onDoInBackground(String... strings)
            {
                Uri lUriFile = Uri.parse(mData.get(mViewFlipper.getDisplayedChild()).mPhotofilename);
                YELShare.shareImage(PublicPreviewActivity.this, lUriFile, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "", false);
                return "";
            }

            @Override
            public void onPostExecute(String pResult)
            {

            }
        });
    }

    private void ShareInstagram()
    {
        // Same as the other share methods with a different fixed package name argument.
        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking Instagram...", new YELAsyncTasks.OnSimpleAysncTask()
        {

            @Override
            public void onPreExecute()
            {

            }

            @Override
            public String onDoInBackground(String... strings)
            {
                Uri lUriFile = Uri.parse(mData.get(mViewFlipper.getDisplayedChild()).mPhotofilename);
                YELShare.shareImage(PublicPreviewActivity.this, lUriFile, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "com.instagram.android", false);
                return "";
            }

            @Override
            public void onPostExecute(String pResult)
            {

            }
        });
    }

    private void ShareTwitter()
    {
        // Same as the other share methods with its own fixed package name argument.
        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking Instagram...", new YELAsyncTasks.OnSimpleAysncTask()
        {

            @Override
            public void onPreExecute()
            {

            }

            @Override
            public String onDoInBackground(String... strings)
            {
                Uri lUriFile = Uri.parse(mData.get(mViewFlipper.getDisplayedChild()).mPhotofilename);
                YELShare.shareImage(PublicPreviewActivity.this, lUriFile, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "com.twitter.android", false);
                return "";
            }

            @Override
            public void onPostExecute(String pResult)
            {

            }
        });
    }

    private void ShareEmail()
    {
        // Same as the other share methods with an empty package name and the final flag set to
        // true.
        YELAsyncTasks.executeSimpleAsyncTask(this, "Share Photo", "Checking email app...", new YELAsyncTasks.OnSimpleAysncTask()
        {

            @Override
            public void onPreExecute()
            {

            }

            @Override
            public String onDoInBackground(String... strings)
            {
                Uri lUriFile = Uri.parse(mData.get(mViewFlipper.getDisplayedChild()).mPhotofilename);
                YELShare.shareImage(PublicPreviewActivity.this, lUriFile, "This photo was made using PhotoX. PhotoX is available on Google Play. https://play.google.com/store/apps/details?id=com.zalratra.photox", "", true);
                return "";
            }

            @Override
            public void onPostExecute(String pResult)
            {

            }
        });
    }

    /**
     * Hide and show buttons.
     */
    private void toggleControls()
    {
        // The footer's current visibility picks the action, so a tap during a running animation
        // acts on the visibility at that moment.
        LinearLayout llFooterContainer = (LinearLayout)findViewById(R.id.llFooterContainer);
        if (llFooterContainer.getVisibility() == View.VISIBLE)
        {
            hideControls();
        }
        else
        {
            showControls();
        }
    }

    /**
     * Hides the controls with a slide out animation.
     */
    private void hideControls()
    {
        // The footer stays visible while it slides down for 400 ms and is set to GONE only at the
        // end, so the slide can be seen.
        final LinearLayout llFooterContainer = (LinearLayout)findViewById(R.id.llFooterContainer);
        YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator anim)
            {

            }

            @Override
            public void onAnimationEnd(Animator anim)
            {
                // Setting GONE here is what makes toggleControls choose showControls on the next
                // tap.
                llFooterContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator anim)
            {

            }

            @Override
            public void onAnimationRepeat(Animator anim)
            {

            }
        }).duration(400L).playOn(llFooterContainer);
    }

    /**
     * Shows the controls with a slide in animation.
     */
    private void showControls()
    {
        final LinearLayout llFooterContainer = (LinearLayout)findViewById(R.id.llFooterContainer);
        // Slides the footer up over 400 ms. It is made visible when the animation starts so it can
        // be seen sliding in.
        YoYo.with(Techniques.SlideInUp).withListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator anim)
            {
                llFooterContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator anim)
            {

            }

            @Override
            public void onAnimationCancel(Animator anim)
            {

            }

            @Override
            public void onAnimationRepeat(Animator anim)
            {

            }
        }).duration(400L).playOn(llFooterContainer);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes first and then sets the closing slide. The gallery refresh runs only after a
        // successful removal, so the fragment reloads its list.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        if (isUpdated)
        {
            MainActivity.mFragmentGallery.refresh();
        }
    }

    /**
     * Not in use.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        /**
         * Target view for the decoded bitmap.
         */
        ImageView bmImage;

        /**
         * Recycles any bitmap already shown in the view and clears the drawable before the
         * download starts, so the old image is freed and the view stays empty until the result
         * arrives.
         */
        public DownloadImageTask(ImageView bmImage)
        {
            this.bmImage = bmImage;
            Drawable toRecycle = bmImage.getDrawable();
            if (toRecycle != null && toRecycle instanceof BitmapDrawable && ((BitmapDrawable) bmImage.getDrawable()).getBitmap() != null)
            {
                ((BitmapDrawable) bmImage.getDrawable()).getBitmap().recycle();
            }
            bmImage.setImageDrawable(null);
        }

        protected Bitmap doInBackground(String... urls)
        {
            // Reads only the first URL. Any failure while opening or decoding is printed and
            // leaves the result null.
            String urldisplay = urls[0];
            Bitmap icon = null;
            try
            {
                InputStream in = new URL(urldisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return icon;
        }

        protected void onPostExecute(Bitmap result)
        {
            // Runs on the UI thread. A null result leaves the view empty.
            bmImage.setImageBitmap(result);
        }
    }

}
