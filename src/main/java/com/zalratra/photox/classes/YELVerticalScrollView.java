/*
 * A ScrollView that reports scroll start, stop, movement and touches to a listener, and can snap
 * to fixed-height pages. onScrollChanged marks a scroll as started and posts ScrollStateHandler,
 * which reposts itself until updates stop. onScrollEnd then either reports the stop and, under
 * auto-snap, calls Snap toward the nearest page, or, when that snap scroll itself ends, reports
 * the page to the snap listener. mPage, lastScrollUpdate and isSnapEnabled carry state between
 * these steps.
 */
package com.zalratra.photox.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class YELVerticalScrollView extends ScrollView {
    public OnVerticalScrollbarSnapListener mOnVerticalScrollbarSnapListener;
    public OnVerticalScrollbarListener mOnVerticalScrollbarListener = null;
    /**
     * -1 means no scroll is in progress; otherwise it holds the time of the last scroll change in
     * milliseconds.
     */
    private long lastScrollUpdate = -1l;
    /**
     * True while a scroll started by Snap is running, so its end is reported as a snap instead of
     * a user stop.
     */
    private boolean isSnapEnabled = false;
    private boolean isAutoSnap = false;
    private int mOffsetY;
    private int mHeight;
    /**
     * Page index nearest the current scroll position, updated on each scroll change under
     * auto-snap with a non-zero height.
     */
    public int mPage = 0;
    private boolean mEnable = true;

    public interface OnVerticalScrollbarListener {
        void onVSScrollChange(int l, int t, int oldl, int oldt);

        void onVSTouchEvent(MotionEvent event);

        void onVSStartScrolling();

        void onVSStopScrolling();
    }

    public interface OnVerticalScrollbarSnapListener {
        void onVSSnap(int pPage);
    }

    public YELVerticalScrollView(Context context) {
        super(context);
    }

    public YELVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVerticalScrollbarListener(OnVerticalScrollbarListener pOnVerticalScrollbarListener) {
        this.mOnVerticalScrollbarListener = pOnVerticalScrollbarListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnVerticalScrollbarListener != null) {
            mOnVerticalScrollbarListener.onVSScrollChange(l, t, oldl, oldt);
        }
        if (isAutoSnap) {
            if (mHeight != 0) {
                // Rounds to the nearest page: with offset 0 and height 400, t = 250 gives (0 + 250
                // + 200) / 400 = 1, and t = 150 gives 0.
                mPage = (mOffsetY + t + mHeight / 2) / mHeight;
            }
        }
        // Only the first change after a stop reports a start and schedules the idle check; later
        // changes just refresh the timestamp below, which ScrollStateHandler reads.
        if (lastScrollUpdate == -1) {
            onScrollStart();
            postDelayed(new ScrollStateHandler(), 100);
        }
        lastScrollUpdate = System.currentTimeMillis();
    }

    public void setEnable(boolean pEnable) {
        this.mEnable = pEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the event is not consumed and neither the listener nor the ScrollView
        // scroll handling sees it.
        if (!mEnable) {
            return false;
        } else {
            if (mOnVerticalScrollbarListener != null) {
                mOnVerticalScrollbarListener.onVSTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
    }

    private void onScrollStart() {
        if (mOnVerticalScrollbarListener != null) {
            mOnVerticalScrollbarListener.onVSStartScrolling();
        }
    }

    /**
     * A user scroll that ends reports stop and, with auto-snap and pages, starts a snap scroll.
     * When that snap scroll ends, isSnapEnabled routes it to the snap listener instead and clears
     * the flag.
     */
    private void onScrollEnd() {
        if (!isSnapEnabled) {
            if (mOnVerticalScrollbarListener != null) {
                mOnVerticalScrollbarListener.onVSStopScrolling();
            }
            if (isAutoSnap && mHeight != 0) {
                // The target is mHeight * mPage without mOffsetY: page 2 with height 400 scrolls
                // to y = 800.
                int lScrollTopY = mHeight * mPage;
                Snap(lScrollTopY, mOnVerticalScrollbarSnapListener);
            }
        } else {
            if (mOnVerticalScrollbarSnapListener != null) {
                mOnVerticalScrollbarSnapListener.onVSSnap(mPage);
            }
            isSnapEnabled = false;
        }
    }

    /**
     * Replaces the stored snap listener and scrolls smoothly to y = pPosition; already there, the
     * listener hears the page at once.
     */
    public void Snap(int pPosition, OnVerticalScrollbarSnapListener pOnVerticalScrollbarSnapListener) {
        mOnVerticalScrollbarSnapListener = pOnVerticalScrollbarSnapListener;
        if (pPosition == getScrollY()) {
            if (pOnVerticalScrollbarSnapListener != null)
                pOnVerticalScrollbarSnapListener.onVSSnap(mPage);
            return;
        }
        isSnapEnabled = true;
        smoothScrollTo(0, pPosition);
    }

    /**
     * pHeight is the page height; 0 stops page tracking and snapping. pOffsetY is added to the
     * scroll position before rounding.
     */
    public void setAutoSnap(int pOffsetY, int pHeight, OnVerticalScrollbarSnapListener pOnVerticalScrollbarSnapListener) {
        isAutoSnap = true;
        mOffsetY = pOffsetY;
        mHeight = pHeight;
        mOnVerticalScrollbarSnapListener = pOnVerticalScrollbarSnapListener;
    }

    public void disableAutoSnap() {
        isAutoSnap = false;
    }

    public int getPage() {
        return mPage;
    }

    // Polls every 100 ms until no scroll update arrived for longer than that
    private class ScrollStateHandler implements Runnable {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastScrollUpdate > 100) {
                lastScrollUpdate = -1;
                onScrollEnd();
            } else {
                postDelayed(this, 100L);
            }
        }
    }
}
