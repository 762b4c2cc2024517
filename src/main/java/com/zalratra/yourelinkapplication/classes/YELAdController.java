/*
 * Wraps one banner view and one interstitial ad from the Google Mobile Ads SDK. The constructor
 * initializes the SDK and builds both ads, starting the first interstitial load at once. The
 * banner stays invisible and unloaded until createBanner places it in a layout and showBannerAd
 * makes it visible and requests an ad. showInterstitialAd installs a listener that forwards every
 * ad event to the caller and reloads after each close, so one interstitial object is reused for
 * each show.
 */
package com.zalratra.yourelinkapplication.classes;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zalratra.yourelinkapplication.interfaces.YELAdInterface;

@SuppressWarnings("ALL")
public class YELAdController implements YELAdInterface {
    public AdView bannerAd;
    public Context context;
    InterstitialAd interstitialAd;
    public static final int BANNER_BOTTOM = 0;
    public static final int BANNER_TOP = 1;
    /**
     * Wrapper created by the RelativeLayout overload of createBanner. It is remembered so the next
     * call can detach it before building a new one.
     */
    RelativeLayout layout;

    String bannerID;
    String interstitialID;

    boolean isDebug;

    public YELAdController(Context context, String appID, String bannerID, String interstitialID, boolean isDebug) {
        this.context = context;
        this.bannerID = bannerID;
        this.interstitialID = interstitialID;
        this.isDebug = isDebug;
        // If initialize throws, finally still builds the ads before the exception leaves the
        // constructor.
        try {
            MobileAds.initialize(context, appID); //APPid
        }finally {
            //regardless try catch setup ads
            setupAds(context);
        }

    }

    private void setupAds(Context context) {
        /**
         * BANNER AND INTERSTITIAL ADS
         */
        if(isDebug){

                bannerAd = new AdView(context);
                bannerAd.setVisibility(View.INVISIBLE);
                bannerAd.setBackgroundColor(Color.BLACK);
                bannerAd.setAdUnitId(bannerID);
                bannerAd.setAdSize(AdSize.SMART_BANNER);

                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(interstitialID);

                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
        } else{
                bannerAd = new AdView(context);
                bannerAd.setVisibility(View.INVISIBLE);
                bannerAd.setBackgroundColor(Color.BLACK);

                bannerAd.setAdUnitId(bannerID);
                bannerAd.setAdSize(AdSize.SMART_BANNER);


                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(interstitialID);
                interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }




    public AdView getAdView(){
        return bannerAd;
    };

    public void createBanner(LinearLayout llView) {
        // A view may have only one parent, so the banner is detached from wherever it sits before
        // being added here.
        ViewGroup vg = (ViewGroup) getAdView().getParent();
        if (vg != null) {
            vg.removeView(getAdView());
        };

        llView.addView(getAdView());
        showBannerAd();
    }

    public void createBanner(RelativeLayout relativeLayout ,int positionTOPorBOTTOM){
        // Clears the wrapper from a previous call so the banner can be re-parented.
        if(layout!=null) {
            layout.removeView(bannerAd);
            relativeLayout.removeView(layout);
        }
        ViewGroup vg = (ViewGroup) getAdView().getParent();
        if (vg != null) {
            vg.removeView(getAdView());
        };
        layout = new RelativeLayout(relativeLayout.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Any value other than BANNER_TOP, not just BANNER_BOTTOM, pins the banner to the bottom.
        if(positionTOPorBOTTOM == BANNER_TOP) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layout.addView(bannerAd,layoutParams);
        relativeLayout.addView(layout);
        showBannerAd();
    }

    /**
     * Reads only the Wi-Fi network's state, so a mobile-data connection returns false. A device
     * that reports no Wi-Fi info also returns false.
     */
    public boolean isWifiConnected(){
        ConnectivityManager cm =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni != null && ni.isConnected();
    }

    public void reloadInterstitial(){
        interstitialAd.loadAd(new AdRequest.Builder().build());

    };

    @Override
    public void showInterstitialAd(final OnInterstitial onInterstitial) {
        // Each call replaces the previous listener, so only the latest OnInterstitial hears
        // events.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The reload starts before the callback, so a fresh ad is already loading when the
                // caller continues.
                reloadInterstitial();
                onInterstitial.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onInterstitial.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                onInterstitial.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                onInterstitial.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                onInterstitial.onAdLoaded();
            }
        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Nothing to show (still loading or failed to load): the caller hears a close at once.
            onInterstitial.onAdClosed();
        }
    }

    @Override
    public void showBannerAd() {
        bannerAd.setVisibility(View.VISIBLE);
        // Every call issues a new banner request, so each createBanner call triggers a fresh load.
        bannerAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void hideBannerAd() {
        bannerAd.setVisibility(View.INVISIBLE);
    }

    public InterstitialAd getInterstitial() {
        return interstitialAd;
    }
    /**
     * Callback mirroring the SDK listener events. showInterstitialAd forwards each one unchanged
     * and also calls onAdClosed when no ad is ready.
     */
    public interface OnInterstitial{
        void onAdClosed();
        void onAdFailedToLoad(int error);
        void onAdLeftApplication();
        void onAdOpened();
        void onAdLoaded();
    }
}
