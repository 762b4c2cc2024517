/*
 * Base activity that keeps the screen on, reaches the shared ad controller through the application
 * object, and launches the splash screen for a result. Both showSplashScreen overloads pass the
 * app name and delay under the splash screen's extra keys, and the one-argument form uses 5000 ms.
 */
package com.zalratra.yourelinkapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalratra.yourelinkapplication.ZalraTraApplication;
import com.zalratra.yourelinkapplication.classes.YELAdController;

public class ZalraTraActivity extends AppCompatActivity {
    protected ZalraTraApplication app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are single distinct bits, so adding them gives the same mask as combining
        // them with OR.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON+WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        app =  (ZalraTraApplication) this.getApplication();
    }

    public YELAdController getAdsController(){
        // Requires the manifest application class to be ZalraTraApplication, or this cast fails.
        return ((ZalraTraApplication) getApplicationContext()).getAdsController();
    }

    public void showSplashScreen(String appName){
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRAS_APP_NAME, appName);
        intent.putExtra(SplashScreenActivity.EXTRAS_LOADING_DELAY_IN_MILLI, 5000);
        // The splash screen's result comes back to onActivityResult with request code 9999 and
        // always RESULT_OK.
        startActivityForResult(intent, SplashScreenActivity.REQ_CODE);
    }

    public void showSplashScreen(String appName, int loadingDelay){
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRAS_APP_NAME, appName);
        intent.putExtra(SplashScreenActivity.EXTRAS_LOADING_DELAY_IN_MILLI, loadingDelay);
        startActivityForResult(intent, SplashScreenActivity.REQ_CODE);
    }
}
