/*
 * Builds scrolling photo galleries as Android view trees and loads their images lazily through
 * Ion. Each BuildSliderViewItem owns one ImageView and loads its Uri in one of three ways: as a
 * resource Uri, as a local file path or as a web address, optionally resized from the stored
 * gallery dimensions. The Build methods lay the items' ImageViews out in one of four ways: one
 * image per page, a large image beside a 2x2 grid, two 2x2 grids side by side, or two vertical
 * columns. Each loads a first batch up front, and later scroll callbacks load the visible items of
 * the current and next page. The builder keeps the listener from its latest Build call in a field
 * that snap callbacks read. buildDynamicSlider waits briefly, turns gallery records into items on
 * a background task, then builds the chosen layout and appends it to a caller's LinearLayout.
 */
package com.zalratra.photox.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.zalratra.photox.R;
import com.zalratra.yellibbaselibrary.YELAsyncTasks;
import com.zalratra.yellibbaselibrary.YELHorizontalScrollbar;
import com.zalratra.yellibbaselibrary.YELTools;

import java.util.ArrayList;

/**
 * Holds only the Context used to create every view and the most recent listener; one instance can
 * build several galleries, but each Build call replaces the stored listener.
 */
public class YELGalleryBuilder {
    /**
     * Context passed to every view constructor in the Build methods; set once by the constructor.
     */
    Context mContext = null;
    public YELGalleryBuilder (Context pContext) {
        mContext = pContext;
    }

    /**
     * Callback set a host passes to the Build methods. OnSnap comes from the horizontal
     * scrollbar's snap listener, OnTapImage and OnShowImage carry the item involved,
     * OnHashTagClicked gets the same hashtag string the caller supplied, and OnMoreMenuBtn gets
     * the tapped button view.
     */
    public static interface OnBuildSliderViewListener {
        public void OnSnap(int pPageNo);
        public void OnTapImage(BuildSliderViewItem pBsvi);
        public void OnHashTagClicked(String pHashTags);
        public void OnShowImage(BuildSliderViewItem pBsvi);
        public void OnMoreMenuBtn(View pView);

    }
    /**
     * Written at the start of each Build method and read by the snap callbacks only when a snap
     * fires, so a gallery built earlier with this builder reports its snaps to whichever listener
     * the latest Build call stored.
     */
    OnBuildSliderViewListener mOnBuildSliderViewListener;
    /**
     * One gallery entry: a Uri, how to read that Uri, an optional gallery record with its stored
     * width and height, and the ImageView the Build methods place in their layouts. The ImageView
     * is created in the constructor so the layouts can be built before any image is loaded.
     */
    public static class BuildSliderViewItem {
        /**
         * Source of the image; the Build methods skip any item whose Uri is null, and showImage
         * loads nothing for it.
         */
        private Uri mImageFileUri;
        /**
         * Position of the record in the caller's list; the second constructor leaves it at 0.
         */
        private int mIndex;
        /**
         * Chooses how showImage reads mImageFileUri; it defaults to URI_TYPE_FILE, so items made
         * with the two-argument constructor load the Uri's path.
         */
        private int mUriType = URI_TYPE_FILE;
        private Context mContext;
        public ImageView mImageView;
        /**
         * Gallery record whose mWidth and mHeight let showSmartFixedResize derive a missing
         * dimension; null for items made with the two-argument constructor, which then always load
         * with smartSize.
         */
        public PublicData.cUsersGallery mData;

        /**
         * Values for mUriType, matched in showImage's switch; buildDynamicSlider passes each
         * record's mDataType straight in, so the record values must use the same numbering.
         */
        public static final int URI_TYPE_RESOURCE_FILE = 0;
        public static final int URI_TYPE_FILE = 1;
        public static final int URI_TYPE_WEB_FILE = 2;

        /**
         * Full constructor used by buildDynamicSlider, keeping the record's list index, its Uri
         * type and the record itself for later sizing.
         */
        public BuildSliderViewItem(Context pContext, int pIndex, Uri pImageFileUri, int pUriType, PublicData.cUsersGallery pData){
            mImageFileUri = pImageFileUri;
            mContext = pContext;
            mIndex = pIndex;
            mUriType = pUriType;
            mData = pData;

            // The view exists before any load, so the Build methods can set layout params and
            // listeners on it right away; setupPressed then attaches the press tint.
            mImageView = new ImageView(pContext);
            setupPressed();
        }

        /**
         * Minimal constructor: no record and no index, so the Uri is read as a file path and
         * sizing falls back to smartSize.
         */
        public BuildSliderViewItem(Context pContext, Uri pImageFileUri){
            mImageFileUri = pImageFileUri;
            mContext = pContext;

            mData = null;
            mImageView = new ImageView(pContext);
            setupPressed();
        }

        /**
         * Gives the ImageView press feedback by tinting its current drawable while a finger is
         * down. A view without a drawable gets no tint.
         */
        private void setupPressed() {

            mImageView.setOnTouchListener(new View.OnTouchListener() {

                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener is only ever set on an ImageView, so the cast holds.
                    ImageView image = (ImageView) v;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // Start gesture
                            if (image.getDrawable() != null) {
                                // SRC_ATOP paints the colour only over the drawable's own pixels,
                                // so transparent areas stay untouched; invalidate forces a redraw
                                // to show the tint.
                                image.getDrawable().setColorFilter(0x4dffffff, PorterDuff.Mode.SRC_ATOP);
                                image.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_UP: // End gesture
                        case MotionEvent.ACTION_CANCEL:
                            if (image.getDrawable() != null) {
                                // Both release and cancel clear the tint, so a press that scrolls
                                // away or is interrupted does not leave the image tinted.
                                image.getDrawable().clearColorFilter();
                                image.invalidate();
                            }
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the click listener set by
                    // the Build methods still receives the tap.
                    return false;
                }
            });
        }

        /**
         * Changing the type only affects the next load; an image already shown stays until
         * showImage reloads it.
         */
        public void setUriType(int pUriType) {
            mUriType = pUriType;
        }

        public int getUriType() {
            return mUriType;
        }

        public int getIndex(){
            return mIndex;
        }

        public Uri getImageUri(){
            return mImageFileUri;
        }

        /**
         * Loads the file or URL into the ImageView with Ion's smartSize, showing the blank-image
         * drawable until the result arrives. Used whenever no usable target size can be worked
         * out.
         */
        private void showSmartResize(String pFilename) {
            Ion.with(mImageView).
                    placeholder(R.drawable.ic_blank_image).
                    smartSize(true).
                    load(pFilename);
        }

        /**
         * Loads with an explicit target size when one can be set or derived, cropping to fill it.
         * pWidth and pHeight are in pixels, and 0 means derive this side from the record's aspect
         * ratio.
         */
        private void showSmartFixedResize(String pFilename, int pWidth, int pHeight) {

            // Without gallery data, or without the stored dimension a size is divided by, there is
            // nothing to size from, so the image falls back to Ion's smartSize load.
            if (mData != null) {
                // Both sides given: the image is resized and centre-cropped to exactly pWidth by
                // pHeight. The transparent placeholder gets the same bounds so it has that size
                // while the load runs.
                if (pWidth > 0 && pHeight > 0) {
                    Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                    transparentDrawable.setBounds(new Rect(0, 0, pWidth, pHeight));
                    Ion.with(mImageView).
                            placeholder(transparentDrawable).
                            resize(pWidth, pHeight).
                            centerCrop().
                            load(pFilename);
                } else if (pWidth > 0 && pHeight == 0 && mData.mWidth > 0) {
                    // Height derived from width with int arithmetic, multiplied before dividing.
                    // Example: pWidth 540 and a 4000x3000 record give 540 * 3000 / 4000 = 405, so
                    // the image is loaded at 540x405. The mWidth > 0 test in the branch condition
                    // avoids dividing by zero.
                    Ion.with(mImageView).
                            placeholder(R.drawable.ic_blank_image).
                            resize(pWidth, pWidth * mData.mHeight / mData.mWidth).
                            centerCrop().
                            load(pFilename);
                } else if (pWidth == 0 && pHeight > 0 && mData.mHeight > 0) {
                    // Width derived from height the same way. Example: pHeight 600 and a 3000x4000
                    // record give 600 * 3000 / 4000 = 450, so the load is 450x600. The mHeight > 0
                    // test in the branch condition keeps the divisor non-zero.
                    Ion.with(mImageView).
                            placeholder(R.drawable.ic_blank_image).
                            resize(pHeight * mData.mWidth / mData.mHeight, pHeight).
                            centerCrop().
                            load(pFilename);
                } else {
                    // Reached when neither side is positive (the plain showImage overloads pass 0,
                    // 0) or when the needed stored dimension is zero.
                    showSmartResize(pFilename);
                }
            } else {
                showSmartResize(pFilename);
            }

        }

        /**
         * Loads only if nothing is shown yet, with no target size, so the load takes the smartSize
         * path.
         */
        public void showImage() {
            showImage(false, 0, 0);

        }

        /**
         * Pass true to replace an image already shown; the size still falls back to smartSize.
         */
        public void showImage(boolean pForceReloadImage) {
            showImage(pForceReloadImage, 0, 0);

        }

        /**
         * Loads the item's image into its ImageView. A load happens only when forced or when the
         * view has no drawable, so repeated scroll callbacks on an item already showing an image
         * cost nothing. pWidth and pHeight reach showSmartFixedResize only for file and web Uris.
         */
        public void showImage(boolean pForceReloadImage, int pWidth, int pHeight) {


            // Grey background shows behind the image, and in its place while the view has no
            // drawable. It is set on every call, loaded or not.
            mImageView.setBackgroundColor(Color.parseColor("#D4D4D4"));

            // Guard that makes showImage idempotent. For example, the scroll callbacks call
            // showImage on the same items many times, but after the first load the drawable is
            // non-null and the body is skipped unless pForceReloadImage is true.
            if (pForceReloadImage || mImageView.getDrawable() == null) {

                // On a forced reload the old drawable may still be set; if it wraps a bitmap, that
                // bitmap's pixel memory is released before the new load starts.
                Drawable drawable = mImageView.getDrawable();
                if (drawable instanceof BitmapDrawable)
                {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    bitmap.recycle();
                }

                // A null Uri loads nothing, leaving the grey background.
                if (mImageView != null && mImageFileUri != null) {
                    // A type outside the three constants matches no case, so nothing loads and the
                    // view stays empty.
                    switch (mUriType) {
                        case URI_TYPE_RESOURCE_FILE:
                            // Resource Uris are set directly on the view, synchronously and
                            // without Ion, so width and height are ignored for them.
                            mImageView.setImageURI(mImageFileUri);
                            break;
                        case URI_TYPE_FILE:
                            // Local files are handed to Ion by path, not by Uri string.
                            showSmartFixedResize(mImageFileUri.getPath(), pWidth, pHeight);

                            break;
                        case URI_TYPE_WEB_FILE:
                            // Web images use the full Uri string as the URL for Ion.
                            showSmartFixedResize(mImageFileUri.toString(), pWidth, pHeight);

                            break;
                    }
                }
            }
        }

        /**
         * Returns the item's view, creating it and the press tint again if the field was ever
         * cleared. The Build methods call this rather than reading the field.
         */
        public ImageView getImageView(){

            if (mImageView == null){
                mImageView = new ImageView(mContext);
                setupPressed();
            }

            return mImageView;
        }


    }


    /**
     * Builds the simplest slider: a horizontal scroller with one page per item, each image
     * imageMaxWidth by imageMaxHeight, centre-cropped. Only the first item is loaded at build
     * time; later items load as the user scrolls. Unlike the styled galleries, it never calls
     * OnShowImage and has no title box or menu button.
     */
    public View BuildSliderView(final int imageMaxWidth, final int imageMaxHeight, final ArrayList<BuildSliderViewItem> pBuildSliderViewItem, final OnBuildSliderViewListener pOnBuildSliderViewListener) {

        // Stored in the shared field that the snap callback below reads.
        mOnBuildSliderViewListener = pOnBuildSliderViewListener;

        final YELHorizontalScrollbar hs = new YELHorizontalScrollbar(mContext);
        LinearLayout.LayoutParams lhsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hs.setLayoutParams(lhsParams);
        // Without fill-viewport the content keeps its own width, which is the sum of the page
        // widths, so it can scroll past the screen.
        hs.setFillViewport(false);
        hs.setHorizontalScrollBarEnabled(false);

        // Snapping is configured with imageMaxWidth, the width of each page below, and every snap
        // page number is forwarded to the listener stored in the field.
        hs.setAutoSnap(0, imageMaxWidth, new YELHorizontalScrollbar.OnHorizontalScrollbarSnapListener() {
            @Override
            public void onHSSnap(int pPageNo) {
                mOnBuildSliderViewListener.OnSnap(pPageNo);
            }
        });

        // On each scroll change, loads the current page's image and the next one so the next image
        // is ready before it slides into view.
        hs.setOnHorizontalScrollbarListener(new YELHorizontalScrollbar.OnHorizontalScrollbarListener() {
            @Override
            public void onHSScrollChange(int pScrollX, int pScrollY, int pOldScrollX, int pOldScrollY) {
                // Negative page numbers are skipped; only page numbers of 0 and up index into the
                // item list.
                if (hs.mPage >= 0) {
                    // If the current page's image is not on screen, neither the current nor the
                    // next image is loaded on this scroll event.
                    if (!isViewVisible(hs, pBuildSliderViewItem.get(hs.mPage).getImageView()))
                        return;

                    // Page numbers are used directly as item indexes, since each page holds one
                    // item here. For example, page 3 loads items 3 and 4, if 4 exists.
                    pBuildSliderViewItem.get(hs.mPage).showImage();

                    // Bounds check so the last page does not read past the list.
                    if (hs.mPage + 1 < pBuildSliderViewItem.size()) {
                        pBuildSliderViewItem.get(hs.mPage + 1).showImage();
                    }
                }
            }

            @Override
            public void onHSStartScrolling() {
            }

            @Override
            public void onHSStopScrolling() {
            }

            @Override
            public void onHSTouchEvent(MotionEvent motionEvent) {
            }
        });

        // Horizontal row that holds all pages side by side; the scroller's only child.
        LinearLayout lChildContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams llChildContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llChildContainerParams.weight = 1;
        lChildContainer.setLayoutParams(llChildContainerParams);
        lChildContainer.setBackgroundColor(Color.WHITE);
        lChildContainer.setOrientation(LinearLayout.HORIZONTAL);
        hs.addView(lChildContainer);

        // Items with a null Uri get no page, so page numbers and item indexes line up only when
        // every Uri is set.
        for (int i = 0; i < pBuildSliderViewItem.size(); i++) {

            if (pBuildSliderViewItem.get(i).mImageFileUri != null) {
                LinearLayout lChild = new LinearLayout(mContext);
                // The ImageView itself carries the page size; its wrapper layout keeps default
                // params.
                LinearLayout.LayoutParams livChildParams = new LinearLayout.LayoutParams(imageMaxWidth, imageMaxHeight);
                livChildParams.weight = 1;

                final int iImg1 = i;
                // The same ImageView object is reused from the item, so the item's showImage later
                // draws directly into this page.
                pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChildParams);
                pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(true);
                pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // iImg1 captures this iteration's index, and the tap reports the matching item.
                pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg1));
                    }
                });

                // Only the first page loads now; the rest waits for scroll callbacks.
                if (i == 0) {
                    pBuildSliderViewItem.get(i).showImage();
                }
                lChild.addView(pBuildSliderViewItem.get(i).getImageView());
                lChildContainer.addView(lChild);
            }
        }
        // The scroller itself is returned, with no title box around it.
        return hs;
    }



    /**
     * Values for buildDynamicSlider's pGalleryType: 0 builds BuildGallery1SliderView, 1 builds
     * BuildGallery2SliderView and 2 builds BuildGallery3SliderView.
     */
    public static final int GALLERY_TYPE_STYLE1 = 0;
    public static final int GALLERY_TYPE_STYLE2 = 1;
    public static final int GALLERY_TYPE_STYLE3 = 2;

    /**
     * Builds a paged gallery where each page, imageMaxWidth by imageMaxHeight, shows one large
     * image on the left and up to four smaller ones in a 2x2 grid on the right, so each page
     * consumes five consecutive items. The pager sits inside a box with optional title, subtitle
     * and tappable hashtag line, and a menu button is overlaid at the top right. The first five
     * items load at build time; the rest load on scroll.
     */
    public View BuildGallery1SliderView(String pTitle, String pSubTitle, final String pHashTags, final int imageMaxWidth, final int imageMaxHeight, final ArrayList<BuildSliderViewItem> pBuildSliderViewItem, final OnBuildSliderViewListener pOnBuildSliderViewListener) {

        // Read by the snap callback when it fires; see the field's note.
        mOnBuildSliderViewListener = pOnBuildSliderViewListener;

        final YELHorizontalScrollbar hs = new YELHorizontalScrollbar(mContext);
        LinearLayout.LayoutParams lhsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hs.setLayoutParams(lhsParams);
        hs.setFillViewport(false);
        hs.setHorizontalScrollBarEnabled(false);

        // Snap width equals one page of five images, which is imageMaxWidth wide.
        hs.setAutoSnap(0, imageMaxWidth, new YELHorizontalScrollbar.OnHorizontalScrollbarSnapListener() {
            @Override
            public void onHSSnap(int pPageNo) {
                mOnBuildSliderViewListener.OnSnap(pPageNo);
            }
        });

        hs.setOnHorizontalScrollbarListener(new YELHorizontalScrollbar.OnHorizontalScrollbarListener() {
            @Override
            public void onHSScrollChange(int pScrollX, int pScrollY, int pOldScrollX, int pOldScrollY) {
                // Loads the visible items of the current five-item page and of the next page. Each
                // visible item also triggers OnShowImage on every scroll event, even when its
                // image was already loaded and showImage did nothing.
                if (hs.mPage >= 0) {
                    // Page p covers items p*5 to p*5+4. For example, page 2 checks items 10 to 14,
                    // and the second loop checks 15 to 19.
                    for (int lChild = (hs.mPage * 5); lChild < (hs.mPage * 5) + 5; lChild++) {

                        if (lChild < pBuildSliderViewItem.size()) {
                            if (isViewVisible(hs, pBuildSliderViewItem.get(lChild).getImageView())) {
                                pBuildSliderViewItem.get(lChild).showImage();
                                pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lChild));
                            }
                        }
                    }

                    // Next page, checked the same way so its images start loading while it is only
                    // partly on screen.
                    for (int lChild = ((hs.mPage + 1) * 5); lChild < ((hs.mPage + 1) * 5) + 5; lChild++) {
                        if (lChild < pBuildSliderViewItem.size()) {
                            if (isViewVisible(hs, pBuildSliderViewItem.get(lChild).getImageView())) {
                                pBuildSliderViewItem.get(lChild).showImage();
                                pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lChild));
                            }
                        }
                    }
                }
            }

            @Override
            public void onHSStartScrolling() {
            }

            @Override
            public void onHSStopScrolling() {
            }

            @Override
            public void onHSTouchEvent(MotionEvent motionEvent) {
            }
        });

        // Row of pages inside the horizontal scroller.
        LinearLayout lChildContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams llChildContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llChildContainerParams.weight = 1;
        lChildContainer.setLayoutParams(llChildContainerParams);
        lChildContainer.setOrientation(LinearLayout.HORIZONTAL);
        hs.addView(lChildContainer);

        // Spacing in pixels: 6 between columns and at the page's left edge, and half that (3) on
        // each side of the gaps inside the 2x2 grid, so the grid's inner gaps also total 6.
        int lPaddingOuter = 6;
        int lPaddingInner = lPaddingOuter / 2;

        // The body advances i four more times, so with the loop's own step each pass consumes five
        // items. Example with 7 items: page 0 gets 0 large plus 1 and 2 on top and 3 and 4 below;
        // page 1 gets 5 large and 6 alone in the top row.
        for (int i = 0; i < pBuildSliderViewItem.size(); i++) {

            // Only the first item of a group is checked for a null Uri. If it is null, the loop
            // moves on by one item, so the grouping shifts.
            if (pBuildSliderViewItem.get(i).mImageFileUri != null) {
                LinearLayout lChild = new LinearLayout(mContext);
                // Fixed page size; the large image and the grid share its width equally through
                // their weights of 1.
                LinearLayout.LayoutParams llChildParams = new LinearLayout.LayoutParams(imageMaxWidth, imageMaxHeight);

                llChildParams.setMargins(0, 0, 0, 0);
                lChild.setLayoutParams(llChildParams);
                lChild.setBackgroundColor(Color.WHITE);
                lChild.setOrientation(LinearLayout.HORIZONTAL);

                // The large image fills its half with a 6 px left margin and crops to fit;
                // adjustViewBounds is on for this one only.
                LinearLayout.LayoutParams livLeftBigImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                livLeftBigImageParams.weight = 1;
                livLeftBigImageParams.setMargins(lPaddingOuter, 0, 0, 0);

                // Each image gets its own final copy of the index because i keeps changing inside
                // this pass.
                final int iImg1 = i;
                pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livLeftBigImageParams);
                pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(true);
                pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg1));
                    }
                });

                // The index checks below are absolute, so only the group that starts at item 0
                // loads immediately, covering items 0 to 4.
                if (i == 0) {
                    pBuildSliderViewItem.get(i).showImage();
                    pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                }

                lChild.addView(pBuildSliderViewItem.get(i).getImageView());

                // Vertical column that holds the two grid rows; weight 1 gives it the same width
                // as the large image.
                LinearLayout l4Images = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll4ImagesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll4ImagesParams.weight = 1;
                ll4ImagesParams.setMargins(lPaddingOuter, 0, 0, 0);
                l4Images.setLayoutParams(ll4ImagesParams);
                l4Images.setOrientation(LinearLayout.VERTICAL);
                lChild.addView(l4Images);

                // Top grid row: 3 px bottom margin, holding the second and third items of the
                // group.
                LinearLayout l2ImagesTopRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll2ImagesTopRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll2ImagesTopRowParams.weight = 1;
                ll2ImagesTopRowParams.setMargins(0, 0, 0, lPaddingInner);
                l2ImagesTopRow.setLayoutParams(ll2ImagesTopRowParams);
                l2ImagesTopRow.setOrientation(LinearLayout.HORIZONTAL);

                // Moves to the group's second item; the bounds check below leaves the slot empty
                // when the list has run out.
                i++;
                final int iImg2 = i;
                // Left cell of the top row takes a 3 px right margin and its neighbour a 3 px left
                // margin, giving the 6 px gap.
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild1Params.weight = 1;
                    livChild1Params.setMargins(0, 0, lPaddingInner, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild1Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg2));
                        }
                    });

                    // i == 1 holds only in the first group, so only that group's top-left image
                    // loads here.
                    if (i == 1) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesTopRow.addView(pBuildSliderViewItem.get(i).getImageView());
                }

                // Third item of the group: right cell of the top row.
                i++;
                final int iImg3 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild2Params.weight = 1;
                    livChild2Params.setMargins(lPaddingInner, 0, 0, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild2Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg3));
                        }
                    });

                    if (i == 2) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesTopRow.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                // A row is attached only if it received at least one image, so empty rows take no
                // space.
                if (l2ImagesTopRow.getChildCount() > 0)
                    l4Images.addView(l2ImagesTopRow);

                // Bottom grid row: 3 px top margin, holding the fourth and fifth items.
                LinearLayout l2ImagesBottomRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll2ImagesBottomRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll2ImagesBottomRowParams.weight = 1;
                ll2ImagesBottomRowParams.setMargins(0, lPaddingInner, 0, 0);
                l2ImagesBottomRow.setLayoutParams(ll2ImagesBottomRowParams);
                l2ImagesBottomRow.setOrientation(LinearLayout.HORIZONTAL);

                // Fourth item: bottom-left cell.
                i++;
                final int iImg4 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild3Params.weight = 1;
                    livChild3Params.setMargins(0, 0, lPaddingInner, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild3Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg4));
                        }
                    });

                    if (i == 3) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesBottomRow.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                // Fifth item: bottom-right cell. After this i points at the group's last slot, and
                // the for loop's increment moves to the next group.
                i++;
                final int iImg5 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild4Params.weight = 1;
                    livChild4Params.setMargins(lPaddingInner, 0, 0, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild4Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg5));
                        }
                    });

                    if (i == 4) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesBottomRow.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                // Bottom row is attached only when it has an image; with two or three items left,
                // the top row alone fills the column.
                if (l2ImagesBottomRow.getChildCount() > 0)
                    l4Images.addView(l2ImagesBottomRow);

                // With just one item left, the grid column is empty and is removed, so the large
                // image takes the full page width. For example, 6 items give page 1 item 5 alone.
                if (l4Images.getChildCount() == 0)
                    lChild.removeView(l4Images);


                // The page is added even when its grid is partly empty.
                lChildContainer.addView(lChild);
            }
        }


        // Card that stacks the optional title, subtitle, a divider with the hashtag line, and the
        // pager, in that order.
        LinearLayout lBoxContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams lBoxContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lBoxContainerParams.setMargins(10, 10, 10, 0);
        lBoxContainer.setLayoutParams(lBoxContainerParams);
        lBoxContainer.setOrientation(LinearLayout.VERTICAL);
        lBoxContainer.setBackgroundResource(R.drawable.yel_gallery_background);
        lBoxContainer.setPadding(0, 0, 0, 10);

        // Title text in bold, 18 sp.
        TextView tvTitle = new TextView(mContext);
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(18);
        // With a title present, the bottom padding is dropped so the subtitle sits close below it.
        if (pTitle.isEmpty())
            tvTitle.setPadding(20, 20, 20, 20);
        else
            tvTitle.setPadding(20, 20, 20, 0);
        tvTitle.setText(pTitle);

        // Subtitle in a grey tone with 20 px bottom padding, so it is separated from the divider
        // or pager.
        TextView tvsubTitle = new TextView(mContext);
        LinearLayout.LayoutParams tvsubTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvsubTitle.setLayoutParams(tvsubTitleParams);
        tvsubTitle.setTextColor(Color.parseColor("#4F4849"));
        tvsubTitle.setPadding(20, 5, 20, 20);
        tvsubTitle.setText(pSubTitle);

        // Divider 2 px tall that is shown only together with the hashtag line.
        View lLine = new View(mContext);
        LinearLayout.LayoutParams lLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lLineParams.setMargins(0, 0, 0, 0);
        lLine.setLayoutParams(lLineParams);
        lLine.setBackgroundColor(Color.parseColor("#BBBBBB"));

        // Hashtag line in bold. Its background drawable is the gallery selector, and a tap passes
        // the full hashtag string to OnHashTagClicked.
        TextView tvhashTags = new TextView(mContext);
        LinearLayout.LayoutParams tvhashTagsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvhashTags.setLayoutParams(tvhashTagsParams);
        tvhashTags.setTypeface(Typeface.DEFAULT_BOLD);
        tvhashTags.setTextSize(16);
        tvhashTags.setTextColor(Color.BLACK);
        tvhashTags.setBackgroundResource(R.drawable.yel_gallery_selector);
        tvhashTags.setPadding(20, 20, 20, 20);
        tvhashTags.setText(pHashTags);
        tvhashTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pOnBuildSliderViewListener.OnHashTagClicked(pHashTags);
            }
        });

        // Each text part is added only when its string is non-empty. These calls need non-null
        // strings, since isEmpty is called on each.
        if (!pTitle.isEmpty())
            lBoxContainer.addView(tvTitle);

        if (!pSubTitle.isEmpty())
            lBoxContainer.addView(tvsubTitle);

        // Divider and hashtags are added or left out together.
        if (!pHashTags.isEmpty()){
            lBoxContainer.addView(lLine);
            lBoxContainer.addView(tvhashTags);
        }

        // Pager goes last, below any text.
        lBoxContainer.addView(hs);


        // RelativeLayout lets the menu button sit over the card's top-right corner.
        RelativeLayout lContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lContainer.setLayoutParams(lContainerParams);
        lContainer.setPadding(10, 10, 10, 10);
        lContainer.requestLayout();

        // Menu button: the expand icon, tinted grey, with its own click handling.
        ImageView ivMoreBtn = new ImageView(mContext);
        ivMoreBtn.setImageResource(R.drawable.ic_action_expand);
        ivMoreBtn.setColorFilter(Color.parseColor("#CDCDCD"));
        ivMoreBtn.setClickable(true);
        RelativeLayout.LayoutParams ivUploadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivUploadParams.setMargins(0, 10, 10, 0);
        // Aligned to the parent's right edge with 10 px top and right margins.
        ivUploadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivMoreBtn.setLayoutParams(ivUploadParams);
        ivMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pOnBuildSliderViewListener.OnMoreMenuBtn(v);
            }
        });

        // The button is added after the card, so it draws on top of it.
        lContainer.addView(lBoxContainer);
        lContainer.addView(ivMoreBtn);

        return lContainer;
    }

    /**
     * Builds a paged gallery where each page holds two 2x2 grids side by side, so each page
     * consumes eight consecutive items. Text box, menu button and listener wiring match
     * BuildGallery1SliderView. The first eight items load at build time and the rest load on
     * scroll.
     */
    public View BuildGallery2SliderView(String pTitle, String pSubTitle, final String pHashTags, final int imageMaxWidth, final int imageMaxHeight, final ArrayList<BuildSliderViewItem> pBuildSliderViewItem, final OnBuildSliderViewListener pOnBuildSliderViewListener) {

        mOnBuildSliderViewListener = pOnBuildSliderViewListener;

        final YELHorizontalScrollbar hs = new YELHorizontalScrollbar(mContext);
        LinearLayout.LayoutParams lhsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hs.setLayoutParams(lhsParams);
        hs.setFillViewport(false);
        hs.setHorizontalScrollBarEnabled(false);

        hs.setAutoSnap(0, imageMaxWidth, new YELHorizontalScrollbar.OnHorizontalScrollbarSnapListener() {
            @Override
            public void onHSSnap(int pPageNo) {
                mOnBuildSliderViewListener.OnSnap(pPageNo);
            }
        });

        hs.setOnHorizontalScrollbarListener(new YELHorizontalScrollbar.OnHorizontalScrollbarListener() {
            @Override
            public void onHSScrollChange(int pScrollX, int pScrollY, int pOldScrollX, int pOldScrollY) {
                // Same loading scheme as the five-per-page gallery, with pages of eight: page p
                // checks items p*8 to p*8+7 and then the next page's eight. Each visible item
                // fires OnShowImage on every scroll event.
                if (hs.mPage >= 0) {
                    // For example, page 1 checks items 8 to 15, and the second loop checks 16 to
                    // 23.
                    for (int lChild = (hs.mPage * 8); lChild < (hs.mPage * 8) + 8; lChild++) {

                        if (lChild < pBuildSliderViewItem.size()) {
                            if (isViewVisible(hs, pBuildSliderViewItem.get(lChild).getImageView())) {
                                pBuildSliderViewItem.get(lChild).showImage();
                                pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lChild));
                            }
                        }
                    }

                    for (int lChild = ((hs.mPage + 1) * 8); lChild < ((hs.mPage + 1) * 8) + 8; lChild++) {
                        if (lChild < pBuildSliderViewItem.size()) {
                            if (isViewVisible(hs, pBuildSliderViewItem.get(lChild).getImageView())) {
                                pBuildSliderViewItem.get(lChild).showImage();
                                pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lChild));
                            }
                        }
                    }
                }
            }

            @Override
            public void onHSStartScrolling() {
            }

            @Override
            public void onHSStopScrolling() {
            }

            @Override
            public void onHSTouchEvent(MotionEvent motionEvent) {
            }
        });

        LinearLayout lChildContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams llChildContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llChildContainerParams.weight = 1;
        lChildContainer.setLayoutParams(llChildContainerParams);
        lChildContainer.setOrientation(LinearLayout.HORIZONTAL);
        hs.addView(lChildContainer);

        int lPaddingOuter = 6;
        int lPaddingInner = lPaddingOuter / 2;

        // Each pass consumes eight items: the body advances i seven times, plus the loop's own
        // step. Example with 10 items: page 0 fills both grids with 0 to 7; page 1 has 8 and 9 in
        // the left grid's top row, and its empty right grid is removed.
        for (int i = 0; i < pBuildSliderViewItem.size(); i++) {

            if (pBuildSliderViewItem.get(i).mImageFileUri != null) {
                LinearLayout lChild = new LinearLayout(mContext);
                LinearLayout.LayoutParams llChildParams = new LinearLayout.LayoutParams(imageMaxWidth, imageMaxHeight);

                llChildParams.setMargins(0, 0, 0, 0);
                lChild.setLayoutParams(llChildParams);
                lChild.setBackgroundColor(Color.WHITE);
                lChild.setOrientation(LinearLayout.HORIZONTAL);

                // Left grid column, with a 6 px left margin from the page edge; weight 1 shares
                // the page width with the right grid.
                LinearLayout l4ImagesLeft = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll4ImagesLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll4ImagesLeftParams.weight = 1;
                ll4ImagesLeftParams.setMargins(lPaddingOuter, 0, 0, 0);
                l4ImagesLeft.setLayoutParams(ll4ImagesLeftParams);
                l4ImagesLeft.setOrientation(LinearLayout.VERTICAL);
                lChild.addView(l4ImagesLeft);

                // Top row of the left grid: the group's first and second items.
                LinearLayout l2ImagesTopRowLeft = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll2ImagesTopRowLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll2ImagesTopRowLeftParams.weight = 1;
                ll2ImagesTopRowLeftParams.setMargins(0, 0, 0, lPaddingInner);
                l2ImagesTopRowLeft.setLayoutParams(ll2ImagesTopRowLeftParams);
                l2ImagesTopRowLeft.setOrientation(LinearLayout.HORIZONTAL);

                // The group's first item; the check that follows always passes here since the loop
                // condition already holds.
                final int iImg1 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild1Params.weight = 1;
                    livChild1Params.setMargins(0, 0, lPaddingInner, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild1Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg1));
                        }
                    });

                    if (i == 0) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesTopRowLeft.addView(pBuildSliderViewItem.get(i).getImageView());
                }

                // Second item: top-right cell of the left grid.
                i++;
                final int iImg2 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild2Params.weight = 1;
                    livChild2Params.setMargins(lPaddingInner, 0, 0, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild2Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg2));
                        }
                    });

                    if (i == 1) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesTopRowLeft.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                // Empty rows are not attached, and a grid with no rows is removed below.
                if (l2ImagesTopRowLeft.getChildCount() > 0)
                    l4ImagesLeft.addView(l2ImagesTopRowLeft);

                // Bottom row of the left grid: third and fourth items.
                LinearLayout l2ImagesBottomRowLeft = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll2ImagesBottomRowLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll2ImagesBottomRowLeftParams.weight = 1;
                ll2ImagesBottomRowLeftParams.setMargins(0, lPaddingInner, 0, 0);
                l2ImagesBottomRowLeft.setLayoutParams(ll2ImagesBottomRowLeftParams);
                l2ImagesBottomRowLeft.setOrientation(LinearLayout.HORIZONTAL);


                i++;
                final int iImg3 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild3Params.weight = 1;
                    livChild3Params.setMargins(0, 0, lPaddingInner, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild3Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg3));
                        }
                    });

                    if (i == 2) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesBottomRowLeft.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                i++;
                final int iImg4 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild4Params.weight = 1;
                    livChild4Params.setMargins(lPaddingInner, 0, 0, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild4Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg4));
                        }
                    });

                    if (i == 3) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesBottomRowLeft.addView(pBuildSliderViewItem.get(i).getImageView());

                }


                if (l2ImagesBottomRowLeft.getChildCount() > 0)
                    l4ImagesLeft.addView(l2ImagesBottomRowLeft);

                // Drops the left grid when it received no images.
                if (l4ImagesLeft.getChildCount() == 0)
                    lChild.removeView(l4ImagesLeft);


                // Right grid column, also with a 6 px left margin, so the two grids have a 6 px
                // gap between them.
                LinearLayout l4ImagesRight = new LinearLayout(mContext);
                LinearLayout.LayoutParams l4ImagesRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                l4ImagesRightParams.weight = 1;
                l4ImagesRightParams.setMargins(lPaddingOuter, 0, 0, 0);
                l4ImagesRight.setLayoutParams(l4ImagesRightParams);
                l4ImagesRight.setOrientation(LinearLayout.VERTICAL);
                lChild.addView(l4ImagesRight);


                // Top row of the right grid: fifth and sixth items.
                LinearLayout l2ImagesTopRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll2ImagesTopRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll2ImagesTopRowParams.weight = 1;
                ll2ImagesTopRowParams.setMargins(0, 0, 0, lPaddingInner);
                l2ImagesTopRow.setLayoutParams(ll2ImagesTopRowParams);
                l2ImagesTopRow.setOrientation(LinearLayout.HORIZONTAL);

                // Fifth item. Its i == 4 check, like the others, matches only in the group
                // starting at item 0.
                i++;
                final int iImg5 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild1Params.weight = 1;
                    livChild1Params.setMargins(0, 0, lPaddingInner, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild1Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg5));
                        }
                    });

                    if (i == 4) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesTopRow.addView(pBuildSliderViewItem.get(i).getImageView());
                }

                i++;
                final int iImg6 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild2Params.weight = 1;
                    livChild2Params.setMargins(lPaddingInner, 0, 0, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild2Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg6));
                        }
                    });

                    if (i == 5) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesTopRow.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                if (l2ImagesTopRow.getChildCount() > 0)
                    l4ImagesRight.addView(l2ImagesTopRow);

                LinearLayout l2ImagesBottomRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams ll2ImagesBottomRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ll2ImagesBottomRowParams.weight = 1;
                ll2ImagesBottomRowParams.setMargins(0, lPaddingInner, 0, 0);
                l2ImagesBottomRow.setLayoutParams(ll2ImagesBottomRowParams);
                l2ImagesBottomRow.setOrientation(LinearLayout.HORIZONTAL);

                i++;
                final int iImg7 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild3Params.weight = 1;
                    livChild3Params.setMargins(0, 0, lPaddingInner, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild3Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg7));
                        }
                    });

                    if (i == 6) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesBottomRow.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                i++;
                final int iImg8 = i;
                if (i < pBuildSliderViewItem.size()) {
                    LinearLayout.LayoutParams livChild4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    livChild4Params.weight = 1;
                    livChild4Params.setMargins(lPaddingInner, 0, 0, 0);
                    pBuildSliderViewItem.get(i).getImageView().setLayoutParams(livChild4Params);
                    pBuildSliderViewItem.get(i).getImageView().setAdjustViewBounds(false);
                    pBuildSliderViewItem.get(i).getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pBuildSliderViewItem.get(i).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(iImg8));
                        }
                    });

                    if (i == 7) {
                        pBuildSliderViewItem.get(i).showImage();
                        pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(i));
                    }
                    l2ImagesBottomRow.addView(pBuildSliderViewItem.get(i).getImageView());

                }

                if (l2ImagesBottomRow.getChildCount() > 0)
                    l4ImagesRight.addView(l2ImagesBottomRow);

                // When a group has four or fewer items, the right grid gets none and is removed,
                // so the left grid takes the whole page width.
                if (l4ImagesRight.getChildCount() == 0)
                    lChild.removeView(l4ImagesRight);


                // Page added after both grids have been trimmed.
                lChildContainer.addView(lChild);
            }
        }

        // Card layout, text parts and menu button are built the same way as in
        // BuildGallery1SliderView.
        LinearLayout lBoxContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams lBoxContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lBoxContainerParams.setMargins(10, 10, 10, 0);
        lBoxContainer.setLayoutParams(lBoxContainerParams);
        lBoxContainer.setOrientation(LinearLayout.VERTICAL);
        lBoxContainer.setBackgroundResource(R.drawable.yel_gallery_background);
        lBoxContainer.setPadding(0, 0, 0, 10);

        TextView tvTitle = new TextView(mContext);
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(18);
        if (pTitle.isEmpty())
            tvTitle.setPadding(20, 20, 20, 20);
        else
            tvTitle.setPadding(20, 20, 20, 0);
        tvTitle.setText(pTitle);

        TextView tvsubTitle = new TextView(mContext);
        LinearLayout.LayoutParams tvsubTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvsubTitle.setLayoutParams(tvsubTitleParams);
        tvsubTitle.setTextColor(Color.parseColor("#4F4849"));
        tvsubTitle.setPadding(20, 5, 20, 20);
        tvsubTitle.setText(pSubTitle);

        View lLine = new View(mContext);
        LinearLayout.LayoutParams lLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lLineParams.setMargins(0, 0, 0, 0);
        lLine.setLayoutParams(lLineParams);
        lLine.setBackgroundColor(Color.parseColor("#BBBBBB"));

        TextView tvhashTags = new TextView(mContext);
        LinearLayout.LayoutParams tvhashTagsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvhashTags.setLayoutParams(tvhashTagsParams);
        tvhashTags.setTypeface(Typeface.DEFAULT_BOLD);
        tvhashTags.setTextSize(16);
        tvhashTags.setTextColor(Color.BLACK);
        tvhashTags.setBackgroundResource(R.drawable.yel_gallery_selector);
        tvhashTags.setPadding(20, 20, 20, 20);
        tvhashTags.setText(pHashTags);
        tvhashTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pOnBuildSliderViewListener.OnHashTagClicked(pHashTags);
            }
        });

        // Text parts are added only when non-empty, as in the five-per-page gallery.
        if (!pTitle.isEmpty())
            lBoxContainer.addView(tvTitle);

        if (!pSubTitle.isEmpty())
            lBoxContainer.addView(tvsubTitle);

        if (!pHashTags.isEmpty()) {
            lBoxContainer.addView(lLine);
            lBoxContainer.addView(tvhashTags);
        }

        // Pager below the text.
        lBoxContainer.addView(hs);

        // Container with the menu button overlaid at the top right, as in the other galleries.
        RelativeLayout lContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lContainer.setLayoutParams(lContainerParams);
        lContainer.setPadding(10, 10, 10, 10);
        lContainer.requestLayout();

        ImageView ivMoreBtn = new ImageView(mContext);
        ivMoreBtn.setImageResource(R.drawable.ic_action_expand);
        ivMoreBtn.setColorFilter(Color.parseColor("#CDCDCD"));
        ivMoreBtn.setClickable(true);
        // Unlike the five-per-page gallery, the button here can also take focus in touch mode.
        ivMoreBtn.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams ivUploadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivUploadParams.setMargins(0, 10, 10, 0);
        ivUploadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivMoreBtn.setLayoutParams(ivUploadParams);
        ivMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pOnBuildSliderViewListener.OnMoreMenuBtn(v);
            }
        });

        lContainer.addView(lBoxContainer);
        lContainer.addView(ivMoreBtn);


        return lContainer;
    }

    /**
     * Builds a vertically scrolling gallery of two columns, alternating images between left and
     * right. Each image is loaded at half of imageMaxWidth, with its height derived from the
     * record's aspect ratio. The first twenty items load at build time, and the rest load as the
     * scroll callback finds them visible. It has no snapping, so OnSnap is never called; the text
     * box and menu button match the other galleries.
     */
    public View BuildGallery3SliderView(String pTitle, String pSubTitle, final String pHashTags, final int imageMaxWidth, final int imageMaxHeight, final ArrayList<BuildSliderViewItem> pBuildSliderViewItem, final OnBuildSliderViewListener pOnBuildSliderViewListener) {

        mOnBuildSliderViewListener = pOnBuildSliderViewListener;

        // Vertical scroller holding both columns.
        final YELVerticalScrollView vs = new YELVerticalScrollView(mContext);
        LinearLayout.LayoutParams lvsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        vs.setLayoutParams(lvsParams);
        vs.setFillViewport(false);
        vs.setVerticalScrollBarEnabled(false);

        // Loads visible items in blocks of five, chosen by vs.mPage, for the current block and the
        // next. The same half-width, derived-height size as the initial load is used.
        vs.setOnVerticalScrollbarListener(new YELVerticalScrollView.OnVerticalScrollbarListener() {
            @Override
            public void onVSScrollChange(int pScrollX, int pScrollY, int pOldScrollX, int pOldScrollY) {
                // Only non-negative page numbers are used.
                if (vs.mPage >= 0) {
                    for (int lChild = (vs.mPage * 5); lChild < (vs.mPage * 5) + 5; lChild++) {

                        if (lChild < pBuildSliderViewItem.size()) {
                            if (isViewVisible(vs, pBuildSliderViewItem.get(lChild).getImageView())) {
                                // Width imageMaxWidth/2 with height 0 takes the derived-height
                                // branch of showSmartFixedResize. For example, with imageMaxWidth
                                // 1080, a 4000x3000 photo loads at 540x405.
                                pBuildSliderViewItem.get(lChild).showImage(false, imageMaxWidth/2, 0);
                                pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lChild));
                            }
                        }
                    }

                    for (int lChild = ((vs.mPage + 1) * 5); lChild < ((vs.mPage + 1) * 5) + 5; lChild++) {
                        if (lChild < pBuildSliderViewItem.size()) {
                            if (isViewVisible(vs, pBuildSliderViewItem.get(lChild).getImageView())) {
                                pBuildSliderViewItem.get(lChild).showImage(false, imageMaxWidth/2, 0);
                                pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lChild));
                            }
                        }
                    }
                }
            }

            @Override
            public void onVSStartScrolling() {
            }

            @Override
            public void onVSStopScrolling() {
            }

            @Override
            public void onVSTouchEvent(MotionEvent event) {
            }
        });

        // Horizontal row holding the left and right columns.
        LinearLayout lChildContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams llChildContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llChildContainerParams.weight = 1;
        lChildContainer.setLayoutParams(llChildContainerParams);
        lChildContainer.setOrientation(LinearLayout.HORIZONTAL);
        vs.addView(lChildContainer);

        int lPaddingOuter = 6;
        int lPaddingInner = lPaddingOuter / 2;

        // Left column, sized to its content, with 6 px margins on the left and top.
        LinearLayout lLeftChild = new LinearLayout(mContext);
        LinearLayout.LayoutParams lLeftChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lLeftChildParams.setMargins(lPaddingOuter, lPaddingOuter, 0, 0);
        lLeftChildParams.weight = 0;
        lLeftChild.setLayoutParams(lLeftChildParams);
        lLeftChild.setBackgroundColor(Color.WHITE);
        lLeftChild.setOrientation(LinearLayout.VERTICAL);

        // Right column, with 6 px margins on the right and top, mirroring the left.
        LinearLayout lRightChild = new LinearLayout(mContext);
        LinearLayout.LayoutParams lRightChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lRightChildParams.setMargins(0, lPaddingOuter, lPaddingOuter, 0);
        lRightChildParams.weight = 0;
        lRightChild.setLayoutParams(lRightChildParams);
        lRightChild.setBackgroundColor(Color.WHITE);
        lRightChild.setOrientation(LinearLayout.VERTICAL);

        lChildContainer.addView(lLeftChild);
        lChildContainer.addView(lRightChild);


        // Counts only the items actually placed, so an item with a null Uri does not break the
        // left/right alternation.
        int lCounter = 0;

        // Every item with a Uri is placed in order, with no grouping.
        for (int i = 0; i < pBuildSliderViewItem.size(); i++) {
            final int lImage1 = i;

            // Items with a null Uri are skipped and do not advance lCounter.
            if (pBuildSliderViewItem.get(lImage1).mImageFileUri != null) {
                LinearLayout.LayoutParams livChild1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                livChild1Params.weight = 1;

                // Every image gets a 3 px bottom gap; right-column images also get a 3 px left
                // margin to separate the columns.
                if (lCounter % 2 == 0){
                    livChild1Params.setMargins(0, 0, 0, lPaddingInner);
                }
                else {
                    livChild1Params.setMargins(lPaddingInner, 0, 0, lPaddingInner);
                }

                // Wrap-content params let each image take the height of its loaded drawable, so
                // the columns are staggered.
                pBuildSliderViewItem.get(lImage1).getImageView().setLayoutParams(livChild1Params);
                pBuildSliderViewItem.get(lImage1).getImageView().setAdjustViewBounds(false);
                pBuildSliderViewItem.get(lImage1).getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pOnBuildSliderViewListener.OnTapImage(pBuildSliderViewItem.get(lImage1));
                    }
                });

                // Absolute index below 20, not placed count, decides the eager load.
                if (lImage1 < 20) {
                    // With more than one item, each image loads at half width so two fit side by
                    // side; a single item loads at the full imageMaxWidth.
                    if (pBuildSliderViewItem.size() > 1)
                        pBuildSliderViewItem.get(lImage1).showImage(false, imageMaxWidth/2, 0);
                    else
                        pBuildSliderViewItem.get(lImage1).showImage(false, imageMaxWidth, 0);

                    pOnBuildSliderViewListener.OnShowImage(pBuildSliderViewItem.get(lImage1));
                }

                // Alternate the images between the left and right column
                if (lCounter % 2 == 0){
                    lLeftChild.addView(pBuildSliderViewItem.get(lImage1).getImageView());
                }
                else {
                    lRightChild.addView(pBuildSliderViewItem.get(lImage1).getImageView());
                }

                // Incremented only for placed items; its parity picks the column and margins for
                // the next one.
                lCounter ++;
            }
        }

        // Card, text parts and menu button are built the same way as in the paged galleries, with
        // the vertical scroller below the text.
        LinearLayout lBoxContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams lBoxContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lBoxContainerParams.setMargins(10, 10, 10, 0);
        lBoxContainer.setLayoutParams(lBoxContainerParams);
        lBoxContainer.setOrientation(LinearLayout.VERTICAL);
        lBoxContainer.setBackgroundResource(R.drawable.yel_gallery_background);
        lBoxContainer.setPadding(0, 0, 0, 10);

        TextView tvTitle = new TextView(mContext);
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(18);
        if (pTitle.isEmpty())
            tvTitle.setPadding(20, 20, 20, 20);
        else
            tvTitle.setPadding(20, 20, 20, 0);
        tvTitle.setText(pTitle);

        TextView tvsubTitle = new TextView(mContext);
        LinearLayout.LayoutParams tvsubTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvsubTitle.setLayoutParams(tvsubTitleParams);
        tvsubTitle.setTextColor(Color.parseColor("#4F4849"));
        tvsubTitle.setPadding(20, 5, 20, 20);
        tvsubTitle.setText(pSubTitle);

        View lLine = new View(mContext);
        LinearLayout.LayoutParams lLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lLineParams.setMargins(0, 0, 0, 0);
        lLine.setLayoutParams(lLineParams);
        lLine.setBackgroundColor(Color.parseColor("#BBBBBB"));

        TextView tvhashTags = new TextView(mContext);
        LinearLayout.LayoutParams tvhashTagsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvhashTags.setLayoutParams(tvhashTagsParams);
        tvhashTags.setTypeface(Typeface.DEFAULT_BOLD);
        tvhashTags.setTextSize(16);
        tvhashTags.setTextColor(Color.BLACK);
        tvhashTags.setBackgroundResource(R.drawable.yel_gallery_selector);
        tvhashTags.setPadding(20, 20, 20, 20);
        tvhashTags.setText(pHashTags);
        tvhashTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pOnBuildSliderViewListener.OnHashTagClicked(pHashTags);
            }
        });

        if (!pTitle.isEmpty())
            lBoxContainer.addView(tvTitle);

        if (!pSubTitle.isEmpty())
            lBoxContainer.addView(tvsubTitle);

        if (!pHashTags.isEmpty()){
            lBoxContainer.addView(lLine);
            lBoxContainer.addView(tvhashTags);
        }

        // Vertical scroller goes at the bottom of the card.
        lBoxContainer.addView(vs);

        RelativeLayout lContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lContainer.setLayoutParams(lContainerParams);
        lContainer.setPadding(10, 10, 10, 10);
        lContainer.requestLayout();

        ImageView ivMoreBtn = new ImageView(mContext);
        ivMoreBtn.setImageResource(R.drawable.ic_action_expand);
        ivMoreBtn.setColorFilter(Color.parseColor("#CDCDCD"));
        ivMoreBtn.setClickable(true);
        ivMoreBtn.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams ivUploadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivUploadParams.setMargins(0, 10, 10, 0);
        ivUploadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivMoreBtn.setLayoutParams(ivUploadParams);
        ivMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pOnBuildSliderViewListener.OnMoreMenuBtn(v);
            }
        });

        lContainer.addView(lBoxContainer);
        lContainer.addView(ivMoreBtn);


        return lContainer;
    }

    /**
     * getLocalVisibleRect writes the view's visible part into scrollBounds, replacing what
     * getDrawingRect put there. It returns true when any part of the view is on screen, so a
     * partly visible image counts as visible.
     */
    public static boolean isViewVisible(YELHorizontalScrollbar hs, View view){
        Rect scrollBounds = new Rect();
        hs.getDrawingRect(scrollBounds);

        // Result used by the horizontal pagers to decide which items to load.
        return view.getLocalVisibleRect(scrollBounds);
    }

    /**
     * Same visibility test for the vertical scroller used by the column gallery.
     */
    public static boolean isViewVisible(YELVerticalScrollView vs, View view){
        Rect scrollBounds = new Rect();
        vs.getDrawingRect(scrollBounds);

        return view.getLocalVisibleRect(scrollBounds);
    }

    /**
     * Builds a gallery from records and appends it to pllLayout. Page height is a fraction of the
     * screen height in portrait, or of the screen width in landscape. The width is the full screen
     * width. The work runs after a 100 ms delay, the item list is built on a background task, and
     * the view is built and added when that task finishes. onCreate then receives the items, and
     * onTap and onShowImage are forwarded.
     */
    public static void buildDynamicSlider(final Context pContext, final LinearLayout pllLayout, float pPortraitSizePercentage, float pLandscapeHeightPercentage, final String pTitle, final String pSubTitle, final String pHashTags, final int pGalleryType, final ArrayList<PublicData.cUsersGallery> pData, final OnDynamicSliderListener pOnDynamicSliderListener){

        // Screen width in pixels becomes imageMaxWidth for the chosen gallery.
        final int lScreenWidth = YELTools.getScreenWidth(pContext);
        int lHeight = (int) (YELTools.getScreenHeight(pContext) * pPortraitSizePercentage);

        // Landscape is detected as height less than width, and then the height comes from the
        // width. For example, on a 1920x1080 screen with pLandscapeHeightPercentage 0.25 the
        // height is (int)(1920 * 0.25) = 480. In portrait, 1080x1920 with pPortraitSizePercentage
        // 0.3 gives 576.
        if (YELTools.getScreenHeight(pContext) < lScreenWidth)
            lHeight = (int) (YELTools.getScreenWidth(pContext) * pLandscapeHeightPercentage);

        // Final copy so the inner anonymous classes can capture it.
        final int lScreenHeight = lHeight;

        // Handler bound to the calling thread's Looper, which then runs the delayed Runnable on
        // that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The empty strings and false flags are passed as given; the callbacks below carry
                // the work.
                YELAsyncTasks.executeSimpleAsyncTask(pContext, "", "", false, false, new YELAsyncTasks.OnSimpleAysncTask() {

                    // Task state: onDoInBackground fills these fields, and onPostExecute reads
                    // them.
                    View view;
                    ArrayList<BuildSliderViewItem> bsvItem;
                    YELGalleryBuilder gb;

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public String onDoInBackground(String... strings) {

                        // Items for pData are built here, off the thread that called
                        // buildDynamicSlider.
                        gb = new YELGalleryBuilder(pContext);
                        bsvItem = new ArrayList<>();

                        // Each record with a non-empty filename becomes an item that keeps its
                        // record index i. For example, if record 1 has an empty filename, the
                        // items carry indexes 0, 2, 3 and so on.
                        for (int i=0; i < pData.size(); i++)
                        {
                            String lImageUri = pData.get(i).mPhotofilename;
                            int lImageType = pData.get(i).mDataType; //0 = Resource File, 1 = File, 2 = Webfile
                            // The filename is parsed as a Uri and the record's mDataType becomes
                            // the item's Uri type.
                            if (!lImageUri.isEmpty())
                                bsvItem.add(new BuildSliderViewItem(pContext, i, Uri.parse(lImageUri), lImageType, pData.get(i)));
                        }

                        // The result string is unused; onPostExecute reads the item list field.
                        return null;
                    }

                    @Override
                    public void onPostExecute(String s) {

                        // Only taps and image-show events reach the caller; snap, hashtag and menu
                        // callbacks are ignored here.
                        YELGalleryBuilder.OnBuildSliderViewListener obsvL = new YELGalleryBuilder.OnBuildSliderViewListener() {
                            @Override
                            public void OnSnap(int pPageNo) {

                            }

                            @Override
                            public void OnHashTagClicked(String pHashTags) {

                            }

                            @Override
                            public void OnTapImage(YELGalleryBuilder.BuildSliderViewItem pBsvi) {
                                // The tapped item, with its record in mData, goes to the caller.
                                pOnDynamicSliderListener.onTap(pBsvi);
                            }

                            @Override
                            public void OnShowImage(YELGalleryBuilder.BuildSliderViewItem pBsvi) {
                                // Called each time a gallery reports a visible item, including
                                // repeat reports during scrolling.
                                pOnDynamicSliderListener.onShowImage(pBsvi);
                            }

                            @Override
                            public void OnMoreMenuBtn(View pView) {

                            }
                        };

                        // The caller gets the item list before any gallery view exists and before
                        // the first images load.
                        pOnDynamicSliderListener.onCreate(bsvItem);

                        // pGalleryType picks the layout, using the GALLERY_TYPE constants.
                        switch (pGalleryType) {
                            case GALLERY_TYPE_STYLE1:

                                view = gb.BuildGallery1SliderView(pTitle, pSubTitle, pHashTags, lScreenWidth, lScreenHeight, bsvItem, obsvL);
                                break;
                            case GALLERY_TYPE_STYLE2:
                                view = gb.BuildGallery2SliderView(pTitle, pSubTitle, pHashTags, lScreenWidth, lScreenHeight, bsvItem, obsvL);
                                break;
                            case GALLERY_TYPE_STYLE3:
                                view = gb.BuildGallery3SliderView(pTitle, pSubTitle, pHashTags, lScreenWidth, lScreenHeight, bsvItem, obsvL);
                                break;
                            default:
                                break;
                        }

                        // The finished gallery is appended after any views already in pllLayout.
                        pllLayout.addView(view);
                    }
                });
            }
        }, 100);
    }

    /**
     * Reads an image file's pixel dimensions without decoding its pixels and returns them as a
     * two-element list, width then height.
     */
    public static ArrayList<Integer> getImageSize(Context pContext, String filePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap, so large
        // photos cost little memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        ArrayList<Integer> lSize = new ArrayList<>();
        // If the file cannot be decoded, BitmapFactory sets both values to -1, so callers get [-1,
        // -1].
        lSize.add(options.outWidth);
        lSize.add(options.outHeight);

        return lSize;
    }


    /**
     * Callbacks used by buildDynamicSlider. onCreate gets the full item list once, before the view
     * is built; onTap and onShowImage then report individual items, with onShowImage repeating
     * while visible items are scrolled.
     */
    public interface OnDynamicSliderListener {
        public void onCreate(ArrayList<BuildSliderViewItem> pBsvItems);
        public void onTap(BuildSliderViewItem pBsvi);
        public void onShowImage(BuildSliderViewItem pBsvi);

    }

}
