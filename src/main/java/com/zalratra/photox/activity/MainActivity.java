/*
 * Hosts the app's two pages as children 0 and 1 of a ViewFlipper, each wrapped by a fragment
 * object built on its layout view. The menu switches pages, opens the account screen (with sign-in
 * first if needed), or signs out by clearing the stored customer. onCreate sets up ads,
 * permissions and the splash screen, and keeps a static reference so other classes can reach this
 * activity and the community page. onActivityResult routes image-pick, camera and editor results
 * to fragment_main by ImageLoader's request codes, and shows the interstitial after the splash
 * screen returns.
 */
package com.zalratra.photox.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalratra.photox.R;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.photox.fragment.fragment_gallery;
import com.zalratra.photox.fragment.fragment_main;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;
import com.zalratra.yourelinkapplication.classes.YELAdController;

/**
 * The main screen: a ViewFlipper with the My Gallery page (fragment_main) and the Community page
 * (fragment_gallery), switched from the action bar, and the ad banner below them.
 */
public class MainActivity extends PhotoXActivity {

    /**
     * These values are passed directly as ViewFlipper child indices, so they must match the order
     * of the children in activity_main.
     */
    public static final int PAGE_MY_GALLERY = 0;
    public static final int PAGE_COMMUNITY = 1;

    /** The runtime permissions the manifest asks for: the photos' files and the Google+ account. */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};

    /**
     * Points to the most recently created MainActivity; getInstance returns null before the first
     * onCreate.
     */
    private static MainActivity instance;

    public fragment_main mFragmentMain;
    /**
     * Static, and replaced with a new fragment_gallery each time Initialize runs.
     */
    public static fragment_gallery mFragmentGallery;

    ViewFlipper mvfPages;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Must come before Initialize, whose findViewById calls need this layout.
        setContentView(R.layout.activity_main);

        ((PhotoXApplication) getApplication()).setAdsController(this, getString(R.string.admob_app_id),
                getString(R.string.admob_interstitial_id), getString(R.string.admob_banner_id), false);

        // Asked before the splash screen starts over it. Without them the app goes on: a failed
        // file or account is already handled where it occurs.
        if (!Tools.hasPermissions(this, PERMISSIONS)) {
            // All three permissions are requested together with request code 0 whenever
            // Tools.hasPermissions reports that any of them are missing.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        }

        // Shown on a fresh start only, not again when the screen is recreated.
        if (savedInstanceState == null) {
            showSplashScreen(getString(R.string.app_name));
        }

        Initialize();
    }

    private void Initialize() {
        mvfPages = (ViewFlipper) findViewById(R.id.vfPages);

        // Each fragment object wraps a container view from activity_main, so these need the layout
        // already set.
        mFragmentMain = new fragment_main(findViewById(R.id.llMyGallery));
        mFragmentGallery = new fragment_gallery(findViewById(R.id.llCommunity));

        getAdsController().createBanner((LinearLayout) findViewById(R.id.llBanner));

        // Every Initialize, including one after recreation, starts on My Gallery.
        showPage(PAGE_MY_GALLERY);
    }

    public void showPage(int pPage) {
        // The child changes only when it differs, but the subtitle is set in either case.
        if (mvfPages.getDisplayedChild() != pPage) {
            mvfPages.setDisplayedChild(pPage);
        }
        // Any value other than PAGE_COMMUNITY is labelled "My Gallery".
        getSupportActionBar().setSubtitle(pPage == PAGE_COMMUNITY ? "Community" : "My Gallery");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_gallery:
                showPage(PAGE_MY_GALLERY);
                return true;
            case R.id.action_community:
                showPage(PAGE_COMMUNITY);
                return true;
            case R.id.action_my_account:
                showMyAccount();
                return true;
            case R.id.action_sign_out:
                // Passing null clears every stored customer value. The current page stays as it
                // is.
                Common.setCustomerInformation(this, null);
                Toast.makeText(this, "You are signed out.", Toast.LENGTH_SHORT).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without a stored customer, sign-in comes first and the account screen opens once it returns
     * a customer.
     */
    private void showMyAccount() {
        if (Common.getCustomerInformation(this) == null) {
            new Intents(this).showSignIn(new Intents.OnSignInListener() {
                @Override
                public void OnSignIn(PublicData.cCustomer pCustomer) {
                    // A customer without a name was already sent to the account screen by the
                    // sign-in screen.
                    if (pCustomer != null && !pCustomer.mName.isEmpty()) {
                        new Intents(MainActivity.this).showMyAccountScreen();
                    }
                }
            });
        } else {
            new Intents(this).showMyAccountScreen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first so the base class also sees every result before it is routed here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ImageLoader.SHOW_PICK_IMAGE_SCREEN:
                if (resultCode == Activity.RESULT_OK) {
                    // A picked image passes its Uri, or null when no data came back.
                    mFragmentMain.updateImage(data != null ? data.getData() : null);
                }
                break;
            case ImageLoader.SHOW_TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // A camera result passes null instead of a Uri.
                    mFragmentMain.updateImage(null);
                }
                break;
            case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
                if (resultCode == Activity.RESULT_OK) {
                    mFragmentMain.updateMedia();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the editor deletes its output file. Any other result code does
                    // nothing.
                    mFragmentMain.deleteOutputFile();
                }
                break;
            case SplashScreenActivity.REQ_CODE:
                // The splash screen waited for the interstitial; show it once it is there.
                if (getAdsController().getInterstitial().isLoaded()) {
                    getAdsController().showInterstitialAd(new YELAdController.OnInterstitial() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(int error) {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }
                break;
        }
    }
}
