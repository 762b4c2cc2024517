/* Stand-in for Google Play services ads (ad service, not available here): a banner. It is a
 * plain box as high as its AdSize (50dp for SMART_BANNER); loadAd gives a blank ad once the
 * main looper turns (Handler post). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize mAdSize;
    private boolean mLoaded;

    public AdView(Context pContext) {
        super(pContext);
    }

    public void setAdUnitId(String pAdUnitId) {
        mAdUnitId = pAdUnitId;
    }

    public void setAdSize(AdSize pAdSize) {
        mAdSize = pAdSize;
        requestLayout();
    }

    public void loadAd(AdRequest pAdRequest) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        if (mAdSize != null) {
            int lHeight = (int) (mAdSize.mHeightDp * getResources().getDisplayMetrics().density + 0.5f);
            pHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
    }

    @Override
    public String toString() {
        return "AdView{adUnitId=" + mAdUnitId + ", loaded=" + mLoaded + "}";
    }
}
