/*
 * Shows the app name and version, then waits for the shared interstitial to finish loading before
 * returning to the caller. Callers start it for a result with REQ_CODE and pass the name and a
 * delay in milliseconds as extras. initialize reads them and starts the countdown, and the
 * activity always finishes with RESULT_OK, whether or not the ad loaded.
 */
package com.zalratra.yourelinkapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalratra.yourelinkapplication.R;

public class SplashScreenActivity extends ZalraTraActivity {

    public static final int REQ_CODE = 9999;
    public static final String EXTRAS_APP_NAME = "appname";
    public static final String EXTRAS_LOADING_DELAY_IN_MILLI = "loading_delay_in_milli";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initialize();
    }

    /**
     * Waits for the interstitial to load, retrying once while on Wi-Fi, then closes the splash screen.
     *
     * @param retry
     * @param loadingDelay <br/>
     */
    private void enableTimeOut(final boolean retry, final int loadingDelay) {
        // Only onFinish matters, since the one-second tick does nothing. With the default 5000 ms
        // delay on Wi-Fi and no ad loaded, the screen waits 5000 ms, retries once with retry
        // false, and closes after 10000 ms at most.
        CountDownTimer timer = new CountDownTimer(loadingDelay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (getAdsController().getInterstitial().isLoaded()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (retry && getAdsController().isWifiConnected()) {
                        enableTimeOut(false, loadingDelay);
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * @param ctx <br/>
     */
    public String getVersion(Context ctx) {
        String v = null;
        try {
            // v stays null if the lookup throws, so the label then reads "Version null".
            v = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    private void initialize() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String appName = b.getString(EXTRAS_APP_NAME);
        int loadingDelay = b.getInt(EXTRAS_LOADING_DELAY_IN_MILLI);
        TextView textView = (TextView) findViewById(R.id.tvVersion);
        String version = getVersion(this);
        textView.setText(appName + "\nVersion " + version);
        enableTimeOut(true, loadingDelay);
    }

    /**
     * Back is ignored, so only the timer closes the screen.
     */
    @Override
    public void onBackPressed() {

    }
}
