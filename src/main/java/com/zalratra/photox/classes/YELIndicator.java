/*
 * Builds a horizontal row of page indicators, either colored rectangles or drawn circles, and
 * highlights one of them. buildIndicators creates one tappable LinearLayout per position, stores
 * them in mIndicators and returns their container. setFocus then repaints every cell from that
 * same list, so it works only after buildIndicators has run. Taps report the cell's index to the
 * OnTapListener given at construction. The returned container is what goes into a layout; this
 * View instance itself only holds the state.
 */
package com.zalratra.photox.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class YELIndicator extends View {
    public static final int INDICATOR_TYPE_BLOCKS = 0;
    public static final int INDICATOR_TYPE_CIRCLES = 1;
    Context mContext;
    int mSelectedColor = Color.parseColor("#FF2121");
    int mUnselectedColor = Color.parseColor("#80FFFFFF");
    /**
     * Number of cells buildIndicators creates; 0 yields an empty container.
     */
    int mMax = 0;
    ArrayList<LinearLayout> mIndicators;
    int mIndicatorType = INDICATOR_TYPE_BLOCKS;
    int mWidth = 0;
    int mHeight = 0;
    OnTapListener mOnTapListener = null;

    public YELIndicator(Context pContext, int pIndicatorType, int pWidth, int pHeight, int pMax, OnTapListener pOnTapListener) {
        super(pContext);
        mContext = pContext;
        mMax = pMax;
        mIndicatorType = pIndicatorType;
        mWidth = pWidth;
        mHeight = pHeight;
        mOnTapListener = pOnTapListener;
    }

    /**
     * Each cell is mWidth by mHeight pixels with a 10-pixel right margin, and the default position
     * is highlighted before the container is returned.
     */
    public View buildIndicators(int pDefaultPosition) {
        LinearLayout llContainer = new LinearLayout(mContext);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicators = new ArrayList<>();
        for (int i = 0; i < mMax; i++) {
            // The click listener can capture only an effectively final value, so this copy makes
            // each cell report its own index.
            final int lPosition = i;
            final LinearLayout llIndicator = new LinearLayout(mContext);
            LinearLayout.LayoutParams llIndicatorParams = new LinearLayout.LayoutParams(mWidth, mHeight);
            llIndicatorParams.setMargins(0, 0, 10, 0);
            llIndicator.setLayoutParams(llIndicatorParams);
            llIndicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTapListener.OnTap(lPosition);
                }
            });
            mIndicators.add(llIndicator);
            llContainer.addView(llIndicator);

        }
        setFocus(pDefaultPosition);
        return llContainer;
    }

    /**
     * A position outside 0 to size minus 1 leaves every cell unselected.
     */
    public void setFocus(int pPosition) {
        for (int i = 0; i < mIndicators.size(); i++) {
            if (i == pPosition) { //selected
                switch (mIndicatorType) {
                    case INDICATOR_TYPE_BLOCKS:
                        mIndicators.get(i).setBackgroundColor(mSelectedColor);
                        break;
                    case INDICATOR_TYPE_CIRCLES:
                        // Circle cells get a fresh ImageView on each call, so old children are
                        // removed first to keep one image per cell.
                        mIndicators.get(i).removeAllViews();
                        mIndicators.get(i).setBackgroundColor(Color.TRANSPARENT);
                        ImageView imageView = new ImageView(mContext);
                        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(mSelectedColor);
                        // Center and radius use only mWidth: with width 10 the circle sits at (5,
                        // 5) with radius 5, so a taller bitmap leaves empty space below it.
                        canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2, paint);
                        imageView.setImageBitmap(bitmap);
                        mIndicators.get(i).addView(imageView);
                        break;
                }
            } else {
                switch (mIndicatorType) {
                    case INDICATOR_TYPE_BLOCKS:
                        mIndicators.get(i).setBackgroundColor(mUnselectedColor);
                        break;
                    case INDICATOR_TYPE_CIRCLES:
                        mIndicators.get(i).removeAllViews();
                        mIndicators.get(i).setBackgroundColor(Color.TRANSPARENT);
                        ImageView imageView = new ImageView(mContext);
                        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(mUnselectedColor);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2, paint);
                        imageView.setImageBitmap(bitmap);
                        mIndicators.get(i).addView(imageView);
                        break;
                }
            }
        }
    }

    public interface OnTapListener{
        void OnTap(int pPosition);
    }

}
