/*
 * Contract for showing interstitial ads and for showing or hiding banner ads.
 */
package com.zalratra.yourelinkapplication.interfaces;

import com.zalratra.yourelinkapplication.classes.YELAdController;

public interface YELAdInterface {
    void showInterstitialAd(YELAdController.OnInterstitial onInterstitial);

    void showBannerAd();

    void hideBannerAd();
}
