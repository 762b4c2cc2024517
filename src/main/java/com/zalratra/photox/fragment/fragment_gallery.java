/*
 * Fills the gallery screen from server data: a header slider of advertising images with circle
 * indicators, then user-photo sliders for latest uploads, featured photos and each top hashtag.
 * Each slider builder waits 100 ms, makes slider items in a background task, then creates the view
 * in onPostExecute and adds it to the layout. User sliders are also recorded in mViews so refresh
 * can remove them before requesting fresh data. The constructor runs Initialize, which creates
 * mViews before refresh needs it.
 */
package com.zalratra.photox.fragment;

import android.net.Uri;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalratra.photox.R;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.YELGalleryBuilder;
import com.zalratra.photox.classes.YELIndicator;
import com.zalratra.yellibbaselibrary.YELAsyncTasks;
import com.zalratra.yellibbaselibrary.YELMenu;
import com.zalratra.yellibbaselibrary.YELTools;

import java.util.ArrayList;

public class fragment_gallery {
    View mView;
    /**
     * User-gallery slider views currently in llScrollContainer; the advertising header is not
     * tracked here, so refresh leaves it in place.
     */
    public ArrayList<View> mViews;
    /**
     * Set to a slider's data list when one of its images is tapped, just before the preview opens.
     */
    public ArrayList<PublicData.cUsersGallery> mData;

    public fragment_gallery(View pView) {
        mView = pView;
        Initialize();
    }

    /**
     * Without stored customer information, the upload screen opens only after the sign-in callback
     * returns a non-null customer; a sign-in that returns null opens nothing.
     */
    private void ShareToCommunity(String hashTags) {
        if (Common.getCustomerInformation(mView.getContext())==null) {
            new Intents(mView.getContext()).showSignIn(new Intents.OnSignInListener() {
                @Override
                public void OnSignIn(PublicData.cCustomer pCustomer) {
                    if (pCustomer != null) {
                        Intents lIntents = new Intents(mView.getContext());
                        lIntents.showUploadImage(null, hashTags);
                    }
                }
            });
        } else{
            new Intents(mView.getContext()).showUploadImage(null,hashTags);
        }
    }

    private void buildAdvertisementsSlider(ArrayList<PublicData.cGallery> pData) {
        float lScaleFactor = YELTools.getScaleFactor(mView.getContext());
        final int lScreenWidth = YELTools.getScreenWidth(mView.getContext());
        // Slider height is 30% of screen height, or 40% of screen width when the screen is wider
        // than tall: 1080 by 1920 gives 576, 1920 by 1080 gives 768.
        int lHeight = (int) (YELTools.getScreenHeight(mView.getContext()) * 0.3);
        if (YELTools.getScreenHeight(mView.getContext()) < lScreenWidth) {
            lHeight = (int) (YELTools.getScreenWidth(mView.getContext()) * 0.4);
        }
        final int lScreenHeight = lHeight;

        Handler handler = new Handler();
        // The slider is built after a 100 ms delay, in a task whose background step makes the
        // items and whose post-execute step makes the views.
        handler.postDelayed(new Runnable() {
            public void run() {
                YELAsyncTasks.executeSimpleAsyncTask(mView.getContext(), "", "", false, false, new YELAsyncTasks.OnSimpleAysncTask() {
                    ArrayList<YELGalleryBuilder.BuildSliderViewItem> bsvItem;
                    YELGalleryBuilder gb;
                    View view;

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String onDoInBackground(String... strings) {
                        gb = new YELGalleryBuilder(mView.getContext());
                        bsvItem = new ArrayList<YELGalleryBuilder.BuildSliderViewItem>();
                        for (int i = 0; i < pData.size(); i++) {
                            String lImageUri = pData.get(i).mImageURL;
                            // Entries with an empty image URL are skipped but the index i is kept,
                            // so item positions can skip numbers; the indicator count below uses
                            // only kept items.
                            if (!lImageUri.isEmpty()) {
                                bsvItem.add(new YELGalleryBuilder.BuildSliderViewItem(mView.getContext(), i, Uri.parse(lImageUri), YELGalleryBuilder.BuildSliderViewItem.URI_TYPE_WEB_FILE, null));
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(String s) {
                        LinearLayout llIndicators = (LinearLayout) mView.findViewById(R.id.llIndicators);
                        // Indicators are circles of 10 times the scale factor in pixels on each
                        // side, one per kept item, with the first highlighted; taps on them do
                        // nothing.
                        final YELIndicator lIndicator = new YELIndicator(mView.getContext(), YELIndicator.INDICATOR_TYPE_CIRCLES, (int) (10 * lScaleFactor), (int) (10 * lScaleFactor), bsvItem.size(), new YELIndicator.OnTapListener() {
                            @Override
                            public void OnTap(int pPosition) {

                            }
                        });
                        llIndicators.addView(lIndicator.buildIndicators(0));

                        view = gb.BuildSliderView(lScreenWidth, lScreenHeight, bsvItem, new YELGalleryBuilder.OnBuildSliderViewListener() {
                            @Override
                            public void OnTapImage(YELGalleryBuilder.BuildSliderViewItem pBsvi) {

                            }

                            @Override
                            public void OnSnap(int pPageNo) {
                                // Keeps the indicator in step with the slider by highlighting the
                                // cell for the page number the slider reports.
                                lIndicator.setFocus(pPageNo);
                            }

                            @Override
                            public void OnShowImage(YELGalleryBuilder.BuildSliderViewItem pBsvi) {

                            }

                            @Override
                            public void OnHashTagClicked(String pHashTags) {

                            }

                            @Override
                            public void OnMoreMenuBtn(View v) {

                            }


                        });
                        LinearLayout llHeaderSlider = (LinearLayout) mView.findViewById(R.id.llHeaderSlider);
                        llHeaderSlider.addView(view);

                    }
                });
            }
        }, 100);
    }

    private void buildUserGallerySlider(final String pTitle, final String pSubTitle, final String pHashTags, final int pGalleryType, final ArrayList<PublicData.cUsersGallery> pData) {
        final int lScreenWidth = YELTools.getScreenWidth(mView.getContext());
        int lHeight = (int) (YELTools.getScreenHeight(mView.getContext()) * 0.3);
        if (YELTools.getScreenHeight(mView.getContext()) < lScreenWidth) {
            lHeight = (int) (YELTools.getScreenWidth(mView.getContext()) * 0.4);
        }
        final int lScreenHeight = lHeight;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                YELAsyncTasks.executeSimpleAsyncTask(mView.getContext(), "", "", false, false, new YELAsyncTasks.OnSimpleAysncTask() {
                    ArrayList<YELGalleryBuilder.BuildSliderViewItem> bsvItem;
                    YELGalleryBuilder gb;
                    View view;

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public String onDoInBackground(String... strings) {
                        gb = new YELGalleryBuilder(mView.getContext());
                        bsvItem = new ArrayList<YELGalleryBuilder.BuildSliderViewItem>();
                        for (int i = 0; i < pData.size(); i++) {
                            // Items here carry their cUsersGallery record, which OnTapImage reads
                            // for the upload ID.
                            String lImageUri = pData.get(i).mPhotofilename;
                            if (!lImageUri.isEmpty()) {
                                bsvItem.add(new YELGalleryBuilder.BuildSliderViewItem(mView.getContext(), i, Uri.parse(lImageUri), YELGalleryBuilder.BuildSliderViewItem.URI_TYPE_WEB_FILE, pData.get(i)));
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(String s) {
                        YELGalleryBuilder.OnBuildSliderViewListener obsvL = new YELGalleryBuilder.OnBuildSliderViewListener() {
                            @Override
                            public void OnTapImage(YELGalleryBuilder.BuildSliderViewItem pBsvi) {
                                mData = pData;
                                Intents lIntents = new Intents(mView.getContext());
                                // The preview receives the tapped item's upload ID together with
                                // this slider's whole list.
                                lIntents.showPublicPreview(pBsvi.mData.mUploadsID, pData);

                            }

                            @Override
                            public void OnSnap(int pPageNo) {

                            }

                            @Override
                            public void OnShowImage(YELGalleryBuilder.BuildSliderViewItem pBsvi) {

                            }

                            @Override
                            public void OnHashTagClicked(String pHashTags) {
                            }

                            @Override
                            public void OnMoreMenuBtn(View v) {
                                // The more-menu button posts with this slider's hashtag, which is
                                // empty for the latest and featured sliders.
                                showMenu(v, pHashTags);
                            }
                        };
                        // 0: gallery layout 1, 1: gallery layout 2
                        switch (pGalleryType) {
                            case YELGalleryBuilder.GALLERY_TYPE_STYLE1:
                                view = gb.BuildGallery1SliderView(pTitle, pSubTitle, pHashTags, lScreenWidth, lScreenHeight, bsvItem, obsvL);
                                break;
                            case YELGalleryBuilder.GALLERY_TYPE_STYLE2:
                                view = gb.BuildGallery2SliderView(pTitle, pSubTitle, pHashTags, lScreenWidth, lScreenHeight, bsvItem, obsvL);
                                break;
                        }

                        // Sliders are appended in the order their tasks finish, not the order the
                        // data was requested; recording each in mViews lets refresh remove it
                        // later.
                        LinearLayout llScrollContainer = (LinearLayout) mView.findViewById(R.id.llScrollContainer);
                        llScrollContainer.addView(view);
                        mViews.add(view);

                    }
                });
            }
        }, 100);
    }

    /**
     * Offers a single entry that names the hashtag when one is given; choosing it starts
     * ShareToCommunity with that hashtag.
     */
    private void showMenu(View view, final String hashTags) {
        final ArrayList<String> lData = new ArrayList<>();
        if (!hashTags.isEmpty()) {
            lData.add("Post Photo in " + hashTags);
        } else {
            lData.add("Post Photo");
        }
        YELMenu.showPopup(view.getContext(), view, lData, new YELMenu.OnShowPopup() {
            @Override
            public boolean onClick(MenuItem menuItem, int pPosition) {
                // The title is matched against the same two strings built above, so a change to
                // the label text must be made in both places.
                if (menuItem.getTitle().equals("Post Photo") || menuItem.getTitle().equals("Post Photo in " + hashTags)) {
                    ShareToCommunity(hashTags);
                }
                return false;
            }
        });
    }

    /**
     * Removes every tracked slider, then issues the latest, featured and top-hashtag requests; the
     * advertising header is built only by Initialize and stays.
     */
    public void refresh() {
        final PublicData pd = new PublicData(mView.getContext());
        final LinearLayout llScrollContainer = (LinearLayout) mView.findViewById(R.id.llScrollContainer);
        for (int i = 0; i < mViews.size(); i++) {
            llScrollContainer.removeView(mViews.get(i));
        }
        mViews.clear();
        pd.getDataFromServer(PublicData.URL_TYPE_LATEST_UPLOADS, new PublicData.OnDataFromServerListener() {
            @Override
            public void OnLoad(final ArrayList<PublicData.cUsersGallery> pData) {
                buildUserGallerySlider("Latest uploads", "from curators around the world", "", YELGalleryBuilder.GALLERY_TYPE_STYLE2, pData);
            }
        });
        pd.getDataFromServer(PublicData.URL_TYPE_FEATURED_PHOTOS, new PublicData.OnDataFromServerListener() {
            @Override
            public void OnLoad(final ArrayList<PublicData.cUsersGallery> pData) {
                buildUserGallerySlider("Featured", "Most viewed photos of the month", "", YELGalleryBuilder.GALLERY_TYPE_STYLE1, pData);
            }
        });

        pd.getJSONFromServerHashTags(PublicData.URL_TYPE_TOP_HASHTAGS, new PublicData.OnJSONFromServerTopHashTags() {
            @Override
            public void OnLoad(ArrayList<PublicData.cTopHashTags> pData) {
                if (pData != null) {
                    for (int i = 0; i < pData.size(); i++) {
                        final String lHashTag = pData.get(i).mHashTagName;
                        final int lIndex = i;
                        // Empty hashtag names are skipped, but lIndex still counts them, so the
                        // style alternation below follows the position in the server list.
                        if (!lHashTag.isEmpty()) {
                            pd.getHashTagDataFromServer(lHashTag, new PublicData.OnDataFromServerListener() {
                                @Override
                                public void OnLoad(final ArrayList<PublicData.cUsersGallery> pData) {
                                    // Even positions use style 1 and odd positions style 2:
                                    // positions 0, 1, 2 give styles 1, 2, 1.
                                    if (lIndex % 2 == 0) {
                                        buildUserGallerySlider("Top " + lHashTag, "Top photos this month", lHashTag, YELGalleryBuilder.GALLERY_TYPE_STYLE1, pData);
                                    } else {
                                        buildUserGallerySlider("Top " + lHashTag, "Top photos this month", lHashTag, YELGalleryBuilder.GALLERY_TYPE_STYLE2, pData);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void Initialize() {
        mViews = new ArrayList<>();
        ScrollView lSv = (ScrollView) mView.findViewById(R.id.svContainer);
        lSv.setVerticalScrollBarEnabled(false);
        PublicData pd = new PublicData(mView.getContext());

        // The advertising header is requested only here, once per Initialize call.
        pd.getJSONFromServer(PublicData.URL_TYPE_ADVERTISING, new PublicData.OnJSONFromServerListener() {
            @Override
            public void OnLoad(ArrayList<PublicData.cGallery> pData) {
                buildAdvertisementsSlider(pData);
            }
        });

        // Runs after mViews exists, since refresh iterates it before loading the user sliders.
        refresh();
    }
}
