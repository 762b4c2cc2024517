package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports scroll start and stop, and can snap to pages of mWidth. Stop
 * is inferred from 100 ms without a scroll change.
 */
public class YELHorizontalScrollbar extends HorizontalScrollView {
    public OnHorizontalScrollbarSnapListener mOnHorizontalScrollbarSnapListener;
    public OnHorizontalScrollbarListener mOnHorizontalScrollbarListener;
    /**
     * -1 means idle. Any other value is the time of the latest scroll change.
     */
    private long lastScrollUpdate = -1l;
    private boolean isSnapEnabled = false;
    private int mOffsetX;
    private int mWidth;
    /**
     * Updated only with a nonzero width.
     */
    public int mPage = 0;

    public interface OnHorizontalScrollbarListener {
        void onHSScrollChange(int l, int t, int oldl, int oldt);

        void onHSTouchEvent(MotionEvent event);

        void onHSStartScrolling();

        void onHSStopScrolling();
    }

    public interface OnHorizontalScrollbarSnapListener {
        void onHSSnap(int pPage);
    }

    public YELHorizontalScrollbar(Context context) {
        super(context);
    }

    public void setOnHorizontalScrollbarListener(OnHorizontalScrollbarListener pOnHorizontalScrollbarListener) {
        this.mOnHorizontalScrollbarListener = pOnHorizontalScrollbarListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mWidth != 0) {
            // Rounds to the nearest page, e.g. with mWidth 300, l 449 gives page 1 and l 450
            // gives page 2.
            int lPage = (mOffsetX + l + mWidth / 2) / mWidth;
            // Kept within the pages the content really has.
            if (getChildCount() > 0 && getChildAt(0).getWidth() > 0) {
                int lLastPage = (getChildAt(0).getWidth() + mWidth - 1) / mWidth - 1;
                lPage = Math.min(lPage, lLastPage);
            }
            mPage = Math.max(0, lPage);
        }
        mOnHorizontalScrollbarListener.onHSScrollChange(l, t, oldl, oldt);
        // Only the first change after idle starts the poller; later changes refresh the time.
        if (lastScrollUpdate == -1) {
            mOnHorizontalScrollbarListener.onHSStartScrolling();
            postDelayed(new ScrollStateHandler(), 100);
        }
        lastScrollUpdate = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mOnHorizontalScrollbarListener.onHSTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * A user scroll that ends reports stop and, with auto-snap, starts a snap scroll. When that
     * snap scroll ends, the snap listener hears the page instead.
     */
    private void onScrollEnd() {
        if (!isSnapEnabled) {
            mOnHorizontalScrollbarListener.onHSStopScrolling();
            // The target is the page's left edge, e.g. page 2 with mWidth 300 scrolls to 600.
            int lScrollLeftX = mWidth * mPage;
            Snap(lScrollLeftX, mOnHorizontalScrollbarSnapListener);
        } else {
            mOnHorizontalScrollbarSnapListener.onHSSnap(mPage);
            isSnapEnabled = false;
        }
    }

    /**
     * Replaces the stored snap listener and scrolls smoothly to x = pPosition; already there, the
     * listener hears the page at once.
     */
    public void Snap(int pPosition, OnHorizontalScrollbarSnapListener pOnHorizontalScrollbarSnapListener) {
        mOnHorizontalScrollbarSnapListener = pOnHorizontalScrollbarSnapListener;
        if (pPosition == getScrollX()) {
            pOnHorizontalScrollbarSnapListener.onHSSnap(mPage);
            return;
        }
        isSnapEnabled = true;
        smoothScrollTo(pPosition, 0);
    }

    /**
     * pWidth is the page width; 0 stops page tracking. pOffsetX is added to the scroll position
     * before rounding.
     */
    public void setAutoSnap(int pOffsetX, int pWidth, OnHorizontalScrollbarSnapListener pOnHorizontalScrollbarSnapListener) {
        mOffsetX = pOffsetX;
        mWidth = pWidth;
        mOnHorizontalScrollbarSnapListener = pOnHorizontalScrollbarSnapListener;
    }

    // Polls every 100 ms until no scroll update arrived for longer than that
    private class ScrollStateHandler implements Runnable {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();

            if (currentTime - lastScrollUpdate > 100) {
                // Reset before onScrollEnd so that a snap scroll started there gets its own poller.
                lastScrollUpdate = -1;
                onScrollEnd();
            } else {
                postDelayed(this, 100L);
            }
        }
    }
}
