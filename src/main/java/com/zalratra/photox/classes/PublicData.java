/*
 * Builds backend request addresses from integer type codes, sends GET and POST requests through
 * YELVolley, and turns the JSON replies into small record objects that are handed to listener
 * interfaces. The fetch methods each create a fresh list and resolve the address through getURL.
 * Their response handlers read the reply's "list" array, or a bare array for comments, and pass
 * whatever was parsed to the listener, with a Toast on failure. The post methods first check
 * connectivity with YELTools, most then require a customer from Common.getCustomerInformation, and
 * each sends form fields through its own YELVolley with the progress bar disabled. The nested
 * classes are the records those methods build or send: gallery items, user uploads, hashtag
 * counts, customers and comments.
 */
package com.zalratra.photox.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalratra.yellibbaselibrary.YELMySQL;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibvolley.YELVolley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicData {

    /**
     * Codes 0 to 4 name the feeds that the fetch methods request with GET; a code means nothing
     * outside getURL, whose switch needs a case for each one.
     */
    public static final int URL_TYPE_INTRO = 0;
    public static final int URL_TYPE_ADVERTISING = 1;
    public static final int URL_TYPE_LATEST_UPLOADS = 2;
    public static final int URL_TYPE_FEATURED_PHOTOS = 3;
    public static final int URL_TYPE_TOP_HASHTAGS = 4;

    /**
     * Codes 5 to 13 name the POST endpoints. Adding a code without a matching case in getURL makes
     * it resolve to an empty string, not to an error.
     */
    public static final int URL_POST_LIKE = 5;
    public static final int URL_POST_UNLIKE = 6;
    public static final int URL_POST_COMMENT = 7;
    public static final int URL_EXTRACT_COMMENT = 8;
    public static final int URL_REMOVE_COMMENT = 9;
    public static final int URL_POST_REPORT_ABUSE = 10;
    public static final int URL_POST_PHOTOS = 11;
    public static final int URL_POST_RETRIEVE_EMAIL = 12;
    public static final int URL_POST_REMOVE_PHOTO = 13;

    // The two backend base addresses, read here only and on every call; tests and the start
    // point them at the backend stand-in through these system properties.
    public static String getApiURL() {
        return System.getProperty("photox.api.url", "https://photos.example/api/");
    }

    public static String getServiceURL() {
        return System.getProperty("photox.service.url", "https://backend.example/service/");
    }

    /**
     * mContext is used for every Toast, every YELTools check and every per-call YELVolley. mVolley
     * is created once and serves only the three type-coded GET fetches.
     */
    Context mContext;
    YELVolley mVolley;

    /**
     * The shared YELVolley is built here from the same context. The post methods leave it alone
     * and build their own, so disabling the progress bar there does not affect these fetches.
     */
    public PublicData(Context pContext) {
        mContext = pContext;
        mVolley = new YELVolley(mContext);
    }

    /**
     * Resolves a code by appending a script path, with any query string, to getApiURL(). A code
     * with no case leaves lURL as "". For example, URL_TYPE_TOP_HASHTAGS (4) gives the base
     * followed by "process.php?Action=TopHashTags&maxLimit=10".
     */
    private String getURL(int pURLType) {

        // #region get type of URL
        String lURL = "";
        switch (pURLType) {
            case URL_TYPE_INTRO:
                lURL = getApiURL() + "json/intro.json";
                break;
            case URL_TYPE_ADVERTISING:
                lURL = getApiURL() + "json/advertise.json";
                break;
            case URL_TYPE_LATEST_UPLOADS:
                // The row cap is fixed in the query text: 50 for latest uploads and featured
                // photos, 10 for top hashtags. Changing it means editing these strings.
                lURL = getApiURL() + "process.php?Action=LatestUploads&maxLimit=50";
                break;
            case URL_TYPE_FEATURED_PHOTOS:
                lURL = getApiURL() + "process.php?Action=FeaturedPhotos&maxLimit=50";
                break;
            case URL_TYPE_TOP_HASHTAGS:
                lURL = getApiURL() + "process.php?Action=TopHashTags&maxLimit=10";
                break;
            case URL_POST_LIKE:
                lURL = getApiURL() + "like.php";
                break;
            case URL_POST_UNLIKE:
                lURL = getApiURL() + "unlike.php";
                break;
            case URL_POST_COMMENT:
                lURL = getApiURL() + "comment.php";
                break;
            case URL_EXTRACT_COMMENT:
                lURL = getApiURL() + "extractcomments.php";
                break;
            case URL_REMOVE_COMMENT:
                lURL = getApiURL() + "removecomment.php";
                break;
            case URL_POST_REPORT_ABUSE:
                lURL = getApiURL() + "reportabuse.php";
                break;
            case URL_POST_PHOTOS:
                lURL = getApiURL() + "postphoto.php";
                break;
            case URL_POST_RETRIEVE_EMAIL:
                lURL = getApiURL() + "retrieveemail.php";
                break;
            case URL_POST_REMOVE_PHOTO:
                lURL = getApiURL() + "remove.php";
                break;
        }
        // #endregion get type of URL

        return lURL;
    }

    /**
     * Fetches a feed and turns each entry of the reply's "list" array into a cGallery built from
     * five string keys. The listener is called after a full parse, after a parse failure, and
     * after a non-null network error. A failure also shows a Toast.
     */
    public void getJSONFromServer(int pURLType, final OnJSONFromServerListener pOnJSONFromServerListener) {

        // The list is created once per call so that the anonymous callbacks can fill it. It is
        // final because the inner class captures it.
        final ArrayList<cGallery> lData = new ArrayList<cGallery>();

        // #region get type of URL
        String lPageURL = getURL(pURLType);
        // #endregion get type of URL

        mVolley.Get(lPageURL, new YELVolley.OnSFVolleyResponseStringListener() {
            @Override
            public void OnResponse(String result) {
                try {
                    // The reply must be an object holding a "list" array. An empty body, a bare
                    // array, or an entry missing any of the five keys throws JSONException. Unlike
                    // the other fetches, this method has no empty-body check, so an empty reply
                    // also ends in the parse-error Toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        lData.add(new cGallery(json_data.getString("title"), json_data.getString("description"), json_data.getString("imageurl"), json_data.getString("linkurl"), json_data.getString("videourl")));
                    }
                    pOnJSONFromServerListener.OnLoad(lData);
                } catch (JSONException ex) {
                    // Entries parsed before the failure stay in lData. If the third entry lacks
                    // "videourl", for example, the listener still receives the first two items.
                    pOnJSONFromServerListener.OnLoad(lData);
                    Toast.makeText(mContext, "There is a problem parsing json object. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // When error is null, neither the listener nor the Toast runs, so the caller gets
                // no callback for that request.
                if (error != null) {
                    pOnJSONFromServerListener.OnLoad(lData);
                    Toast.makeText(mContext, "There is a problem loading images. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Follows the same path as getJSONFromServer but builds cUsersGallery upload records. An empty
     * body counts as an empty result and shows no Toast.
     */
    public void getDataFromServer(int pURLType, final OnDataFromServerListener pOnDataFromServerListener) {

        final ArrayList<cUsersGallery> lData = new ArrayList<cUsersGallery>();

        // #region get type of URL
        String lPageUserGallery = getURL(pURLType);
        // #endregion get type of URL

        mVolley.Get(lPageUserGallery, new YELVolley.OnSFVolleyResponseStringListener() {
            @Override
            public void OnResponse(String result) {

                // Testing for an empty body first keeps it away from the JSON parser, which would
                // throw and show the parse-error Toast for a reply that simply has no rows.
                if (result.isEmpty()) {
                    pOnDataFromServerListener.OnLoad(lData);
                } else {

                    try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            // Each record is tagged DATA_TYPE_WEB_FILE, and all counters and the
                            // date stay as the strings the server sent. Width and height are set
                            // to 0, so isLandscape returns false until something sets real sizes.
                            lData.add(new cUsersGallery(cUsersGallery.DATA_TYPE_WEB_FILE, json_data.getString("uploadsID"), json_data.getString("customerID"), json_data.getString("photofilename"), json_data.getString("phototitle"), json_data.getString("photodescription"), json_data.getString("photohashtags"), json_data.getString("totalshares"), json_data.getString("totallikes"), json_data.getString("totalcomments"),
                                    json_data.getString("totalviews"), json_data.getString("datecreated"), json_data.getString("name"), json_data.getString("avatarfilename"),
                                    0, 0));
                        }
                        pOnDataFromServerListener.OnLoad(lData);
                    } catch (JSONException ex) {
                        pOnDataFromServerListener.OnLoad(lData);
                        Toast.makeText(mContext, "There is a problem parsing json object. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    pOnDataFromServerListener.OnLoad(lData);
                    Toast.makeText(mContext, "There is a problem loading images. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Fetches hashtag counts. Each entry supplies a name and a count read with getInt, which
     * accepts a number or a numeric string. Any other value throws and stops parsing at that
     * entry.
     */
    public void getJSONFromServerHashTags(int pURLType, final OnJSONFromServerTopHashTags pOnJSONFromServerTopHashTags) {

        final ArrayList<cTopHashTags> lData = new ArrayList<cTopHashTags>();

        // #region get type of URL
        String lPageURL = getURL(pURLType);
        // #endregion get type of URL

        mVolley.Get(lPageURL, new YELVolley.OnSFVolleyResponseStringListener() {
            @Override
            public void OnResponse(String result) {

                if (result.isEmpty()) {
                    pOnJSONFromServerTopHashTags.OnLoad(lData);
                } else {

                    // Here the success callback sits after the try, and the return in the catch
                    // stops the listener from being called a second time for the same request.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            lData.add(new cTopHashTags(json_data.getString("HashTagName"), json_data.getInt("totalhastags")));
                        }
                    } catch (JSONException ex) {
                        pOnJSONFromServerTopHashTags.OnLoad(lData);
                        // For a parse failure this branch shows the connection-problem text rather
                        // than the parse-error text used by the other fetches.
                        Toast.makeText(mContext, "There is a problem loading images. Please check your internet connection.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Runs only when every entry has parsed, and always with the complete list.
                    pOnJSONFromServerTopHashTags.OnLoad(lData);

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    pOnJSONFromServerTopHashTags.OnLoad(lData);
                    Toast.makeText(mContext, "There is a problem loading images. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds the hashtag query here instead of through getURL, with a cap of 100 rows. It parses
     * records the same way as getDataFromServer, so the same keys must be present in each entry.
     */
    public void getHashTagDataFromServer(String pHashTag, final OnDataFromServerListener pOnDataFromServerListener) {
        final ArrayList<cUsersGallery> lData = new ArrayList<cUsersGallery>();

        // #region get type of URL
        // the hashtag is percent-encoded so that characters such as '#' or '&' stay inside the parameter
        String lPageUserGallery = getApiURL() + "process.php?Action=HashTag&hashtagname=" + Uri.encode(pHashTag) + "&maxLimit=100";
        // #endregion get type of URL

        mVolley.Get(lPageUserGallery, new YELVolley.OnSFVolleyResponseStringListener() {
            @Override
            public void OnResponse(String result) {

                if (result.isEmpty()) {
                    pOnDataFromServerListener.OnLoad(lData);
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            lData.add(new cUsersGallery(cUsersGallery.DATA_TYPE_WEB_FILE, json_data.getString("uploadsID"), json_data.getString("customerID"), json_data.getString("photofilename"), json_data.getString("phototitle"), json_data.getString("photodescription"), json_data.getString("photohashtags"), json_data.getString("totalshares"), json_data.getString("totallikes"), json_data.getString("totalcomments"),
                                    json_data.getString("totalviews"), json_data.getString("datecreated"), json_data.getString("name"), json_data.getString("avatarfilename"),
                                    0, 0));
                        }

                        pOnDataFromServerListener.OnLoad(lData);
                    } catch (JSONException ex) {
                        pOnDataFromServerListener.OnLoad(lData);
                        Toast.makeText(mContext, "There is a problem parsing json object. Please try again.", Toast.LENGTH_LONG).show();
                    }

                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other fetch error handlers, this one runs the listener and the Toast
                // without checking error for null.
                pOnDataFromServerListener.OnLoad(lData);
                Toast.makeText(mContext, "There is a problem loading images. Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Sends a like for one upload on behalf of the stored customer and returns at once. The empty
     * callbacks discard both the reply and any error, so the caller never learns the outcome. When
     * offline only a Toast appears, and when Common returns no customer nothing happens at all.
     */
    public void postLike(cUsersGallery pUsersGallery) {

        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            cCustomer lCustomer = Common.getCustomerInformation(mContext);
            if (lCustomer != null) {
                // A new YELVolley per call, with its progress bar disabled, leaves the shared
                // mVolley's state untouched.
                YELVolley lVolley = new YELVolley(mContext);
                lVolley.DisableProgressbar();

                // The server receives the signed-in customer's ID and the upload's ID. Nothing
                // else about the item is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerID", lCustomer.mCustomerID);
                params.put("uploadsID", pUsersGallery.mUploadsID);

                String lPageURL = getURL(URL_POST_LIKE);
                lVolley.Post(lPageURL, params, new YELVolley.OnSFVolleyResponseStringListener() {
                    @Override
                    public void OnResponse(String pResponse) {

                    }
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
        }
    }

    /**
     * Mirrors postLike, sending the same two fields to the unlike endpoint, with the same offline,
     * no-customer and ignored-reply behaviour.
     */
    public void postUnlike(cUsersGallery pUsersGallery) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            cCustomer lCustomer = Common.getCustomerInformation(mContext);
            if (lCustomer != null) {
                YELVolley lVolley = new YELVolley(mContext);
                lVolley.DisableProgressbar();

                Map<String, String> params = new HashMap<String, String>();
                params.put("customerID", lCustomer.mCustomerID);
                params.put("uploadsID", pUsersGallery.mUploadsID);

                String lPageURL = getURL(URL_POST_UNLIKE);
                lVolley.Post(lPageURL, params, new YELVolley.OnSFVolleyResponseStringListener() {
                    @Override
                    public void OnResponse(String pResponse) {

                    }
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
        }
    }

    /**
     * Posts a comment. recno, uploadsID and the text come from pComment, but customerID comes from
     * the signed-in customer, not from pComment.mCustomerID.
     */
    public void postComment(Comments pComment) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            cCustomer customer = Common.getCustomerInformation(mContext);
            if (customer != null) {
                YELVolley lVolley = new YELVolley(mContext);
                lVolley.DisableProgressbar();

                Map<String, String> params = new HashMap<String, String>();
                params.put("recno", pComment.mRecno);
                params.put("uploadsID", pComment.mUploadsID);
                params.put("Comments", pComment.mComments);
                params.put("customerID", customer.mCustomerID);
                // The creation date is sent as SQL datetime text produced by
                // YELMySQL.DateToSQLDateTime from mDateCreated.
                params.put("datecreated", YELMySQL.DateToSQLDateTime(pComment.mDateCreated));

                String lPageURL = getURL(URL_POST_COMMENT);
                lVolley.Post(lPageURL, params, new YELVolley.OnSFVolleyResponseStringListener() {
                    @Override
                    public void OnResponse(String pResponse) {

                    }
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
        }
    }

    /**
     * Loads the comments of one upload and needs no signed-in customer. The reply is parsed as a
     * bare JSON array, and the outcome is reported through OnResponse or OnError instead of
     * Toasts. When offline only a Toast appears and neither callback runs.
     */
    public void extractComments(String uploadsID, final OnExtractCommentsResponse pOnExtractCommentsResponse) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            final ArrayList<Comments> lData = new ArrayList<Comments>();
            YELVolley lVolley = new YELVolley(mContext);
            lVolley.DisableProgressbar();
            lVolley.setLoadingMessage("Updating comments...");

            Map<String, String> params = new HashMap<String, String>();
            params.put("uploadsID", uploadsID);

            String lPageURL = getURL(URL_EXTRACT_COMMENT);
            lVolley.Post(lPageURL, params, new YELVolley.OnSFVolleyResponseStringListener() {
                @Override
                public void OnResponse(String result) {
                    try {
                        // Each element must carry CommentsID, recno, uploadsID, comments,
                        // customerName, customerID and datecreated. If any one is missing, the
                        // whole request ends in OnError.
                        JSONArray jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            lData.add(new Comments(json_data.getString("CommentsID"), json_data.getString("recno"), json_data.getString("uploadsID"), json_data.getString("comments"), json_data.getString("customerName"), json_data.getString("customerID"),
                                    YELMySQL.sqlDateTimeToDate(json_data.getString("datecreated")), YELMySQL.sqlDateTimeToDate(json_data.getString("datecreated"))));
                        }
                        pOnExtractCommentsResponse.OnResponse(lData);
                    } catch (JSONException ex) {
                        // A parse failure passes the exception's message and drops any comments
                        // already parsed, because lData is never handed over on this path.
                        pOnExtractCommentsResponse.OnError(ex.getMessage());
                    }
                }
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The Volley error's own message is preferred. A null error, or one without a
                    // message, falls back to the fixed text.
                    if (volleyError != null && volleyError.getMessage() != null) {
                        pOnExtractCommentsResponse.OnError(volleyError.getMessage());
                    } else {
                        pOnExtractCommentsResponse.OnError("There is a problem loading comments. Please check your internet connection.");
                    }
                }
            });

        }
    }

    /**
     * Asks the server to delete the comment identified by recno and uploadsID. No customer check
     * is made here, and the reply is ignored.
     */
    public void removeComment(Comments pComment) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            YELVolley lVolley = new YELVolley(mContext);
            lVolley.DisableProgressbar();

            Map<String, String> params = new HashMap<String, String>();
            params.put("recno", pComment.mRecno);
            params.put("uploadsID", pComment.mUploadsID);

            String lPageURL = getURL(URL_REMOVE_COMMENT);
            lVolley.Post(lPageURL, params, new YELVolley.OnSFVolleyResponseStringListener() {
                @Override
                public void OnResponse(String pResponse) {

                }
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }

    /**
     * Files an abuse report. OnFailed fires when offline, when no customer is stored, or on a
     * network error. OnSuccess fires for any reply body, since the text is never inspected.
     * Exactly one callback runs for each call.
     */
    public void postReportAbuse(cUsersGallery pUsersGallery, String pComments, final OnReportAbuseResponse pOnReportAbuseResponse) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
            pOnReportAbuseResponse.OnFailed();
        } else {
            cCustomer customer = Common.getCustomerInformation(mContext);
            if (customer == null) {
                pOnReportAbuseResponse.OnFailed();
            } else {
                YELVolley lVolley = new YELVolley(mContext);
                lVolley.DisableProgressbar();

                Map<String, String> params = new HashMap<String, String>();
                params.put("uploadsID", pUsersGallery.mUploadsID);
                params.put("complainedByID", customer.mCustomerID);
                params.put("comments", pComments);

                String lPageURL = getURL(URL_POST_REPORT_ABUSE);
                lVolley.Post(lPageURL, params, new YELVolley.OnSFVolleyResponseStringListener() {
                    @Override
                    public void OnResponse(String pResponse) {
                        pOnReportAbuseResponse.OnSuccess();
                    }
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pOnReportAbuseResponse.OnFailed();
                    }
                });
            }
        }
    }

    /**
     * Removes a photo only when the signed-in customer owns it. Otherwise a Toast explains the
     * refusal and no request is sent. The caller's listener gets the raw reply. It is never called
     * when offline, when no customer is stored, or when the request is refused.
     */
    public void postRemove(cUsersGallery pUsersGallery, final YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseStringListener) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            cCustomer customer = Common.getCustomerInformation(mContext);
            if (customer != null) {

                // equals is called on the customer's ID, so that field must not be null when this
                // check runs.
                if (!customer.mCustomerID.equals(pUsersGallery.mCustomerID)) {
                    Toast.makeText(mContext, "Failed to remove photo. You can only remove photos that is published by you.", Toast.LENGTH_SHORT).show();
                } else {
                    YELVolley lVolley = new YELVolley(mContext);
                    lVolley.DisableProgressbar();

                    Map<String, String> params = new HashMap<String, String>();
                    // The owner ID sent is the upload's own, which the check above has just
                    // matched to the customer.
                    params.put("CustomerID", pUsersGallery.mCustomerID);
                    params.put("uploadsID", pUsersGallery.mUploadsID);

                    String lPageURL = getURL(URL_POST_REMOVE_PHOTO);
                    lVolley.Post(lPageURL, params, pOnSFVolleyResponseStringListener);
                }
            }
        }
    }

    /**
     * Uploads the bitmap as the "image" part, with title, description, hashtags and the customer's
     * ID as form fields, through YELVolley.uploadImage. Nothing is sent and the listener is never
     * called when offline, when no customer is stored, or when pBitmap is null.
     */
    public void postPhoto(String pTitle, String pDescription, String pHashtags, Bitmap pBitmap, final YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseListener) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            cCustomer customer = Common.getCustomerInformation(mContext);
            if (customer != null) {
                if (pBitmap != null) {
                    YELVolley lVolley = new YELVolley(mContext);
                    lVolley.DisableProgressbar();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("CustomerID", customer.mCustomerID);
                    params.put("title", pTitle);
                    params.put("description", pDescription);
                    params.put("hashtags", pHashtags);

                    String lPageURL = getURL(URL_POST_PHOTOS);
                    lVolley.uploadImage(pBitmap, lPageURL, "image", params, pOnSFVolleyResponseListener);
                }
            }
        }
    }

    /**
     * Sends an email address to the retrieve-email endpoint. It needs only a network, not a
     * signed-in customer, and passes the caller's listener straight through.
     */
    public void retrieveEmail(String emailAddress, final YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseListener) {
        YELTools lTools = new YELTools(mContext);
        if (!lTools.isNetworkAvailable()) {
            Toast.makeText(mContext, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            YELVolley lVolley = new YELVolley(mContext);
            lVolley.DisableProgressbar();

            Map<String, String> params = new HashMap<String, String>();
            params.put("email", emailAddress);

            String lPageURL = getURL(URL_POST_RETRIEVE_EMAIL);
            lVolley.Post(lPageURL, params, pOnSFVolleyResponseListener);
        }
    }

    // #region onJSON Values

    public class cGallery {
        /**
         * cGallery is a non-static inner class, so each item keeps a reference to the PublicData
         * that built it. Its fields are filled from the feed keys title, description, imageurl,
         * linkurl and videourl.
         */
        public String mTitle;
        public String mDescription;
        public String mImageURL;
        public String mLinkURL;
        public String mVideoURL;
        public cGallery(String pTitle, String pDescription, String pImageURL, String pLinkURL, String pVideoURL) {
            mTitle = pTitle;
            mDescription = pDescription;
            mImageURL = pImageURL;
            mLinkURL = pLinkURL;
            mVideoURL = pVideoURL;
        }
    }

    /**
     * Being static and Serializable, a record can exist without a PublicData and can be
     * serialized. Every field is a String or an int, which keeps that possible.
     */
    public static class cUsersGallery implements Serializable {

        /**
         * Origin tags stored in mDataType. The methods in this class only ever assign
         * DATA_TYPE_WEB_FILE.
         */
        public static final int DATA_TYPE_RESOURCE_FILE = 0;
        public static final int DATA_TYPE_FILE = 1;
        public static final int DATA_TYPE_WEB_FILE = 2;

        public int mDataType;
        public String mUploadsID;
        public String mCustomerID;
        public String mPhotofilename;
        public String mPhototitle;
        public String mPhotodescription;
        public String mPhotohashtags;
        /**
         * Counters are kept as the strings the server sent and must be parsed before any
         * arithmetic.
         */
        public String mTotalshares;
        public String mTotallikes;
        public String mTotalcomments;
        public String mTotalviews;
        public String mDatecreated;
        public String mName;
        public String mAvatarfilename;
        /**
         * Read only by isLandscape. Records built from server data start at 0.
         */
        public int mWidth;
        public int mHeight;

        public cUsersGallery(int pDataType, String pUploadsID, String pCustomerID, String pPhotofilename, String pPhototitle, String pPhotodescription, String photohashtags, String pTotalshares, String pTotallikes, String pTotalcomments, String pTotalviews, String pDatecreated, String pName, String pAvatarfilename, int pWidth, int pHeight) {
            mDataType = pDataType;
            mUploadsID = pUploadsID;
            mCustomerID = pCustomerID;
            mPhotofilename = pPhotofilename;
            mPhototitle = pPhototitle;
            mPhotodescription = pPhotodescription;
            mPhotohashtags = photohashtags;
            mTotalshares = pTotalshares;
            mTotallikes = pTotallikes;
            mTotalcomments = pTotalcomments;
            mTotalviews = pTotalviews;
            mDatecreated = pDatecreated;
            mName = pName;
            mAvatarfilename = pAvatarfilename;
            mWidth = pWidth;
            mHeight = pHeight;
        }

        /**
         * True only when strictly wider than tall. For example, 800 by 600 gives true, while 600
         * by 600 and the 0 by 0 default give false.
         */
        public boolean isLandscape() {
            return mWidth > mHeight;
        }
    }

    /**
     * Another non-static inner class. It is created only by getJSONFromServerHashTags, from
     * HashTagName and totalhastags.
     */
    public class cTopHashTags {
        public String mHashTagName;
        public int mTotalHashTags;

        public cTopHashTags(String pHashTagName, int pTotalHashTags) {
            mHashTagName = pHashTagName;
            mTotalHashTags = pTotalHashTags;
        }
    }
    // #endregion onJSON Values

    // #region customers

    public static class cCustomer {
        public String mCustomerID;
        public String mName;
        public String mUsername;
        public String mPassword;
        public String mEmail;
        public String mAccounttype;
        public String mActivated;
        public String mAvatarfilename;
        public Date mDatecreated;
        public String mLoginType;

        /**
         * Reads the reply's "list" array and assigns every field for each entry, so with several
         * entries the last one wins. Password and email pass through Tools.decrypt with the given
         * context. If parsing throws, the constructor still completes: fields set before the
         * exception keep their values and the rest stay null.
         */
        public cCustomer(Context pContext, String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    this.mCustomerID = json_data.getString("customerID");
                    this.mName = json_data.getString("name");
                    this.mUsername = json_data.getString("username");
                    this.mPassword = Tools.decrypt(pContext, json_data.getString("password"));
                    this.mEmail = Tools.decrypt(pContext, json_data.getString("email"));
                    this.mAccounttype = json_data.getString("accounttype");
                    this.mActivated = json_data.getString("activated");
                    this.mAvatarfilename = json_data.getString("avatarfilename");
                    // An empty datecreated becomes the current time. Otherwise the text is
                    // converted by YELMySQL.sqlDateTimeToDate.
                    if (!json_data.getString("datecreated").isEmpty()) {
                        this.mDatecreated = YELMySQL.sqlDateTimeToDate(json_data.getString("datecreated"));
                    } else {
                        this.mDatecreated = new Date();
                    }
                    this.mLoginType = json_data.getString("logintype");
                }
            } catch (JSONException ex) {
            }
        }

        /**
         * The parameter order puts pLoginType before pDatecreated, which differs from the field
         * order, so positional calls need care.
         */
        public cCustomer(String pCustomerID, String pName, String pUsername, String pPassword, String pEmail, String pAccounttype, String pActivated, String pAvatarfilename, String pLoginType, Date pDatecreated) {
            mCustomerID = pCustomerID;
            mName = pName;
            mUsername = pUsername;
            mPassword = pPassword;
            mEmail = pEmail;
            mAccounttype = pAccounttype;
            mActivated = pActivated;
            mAvatarfilename = pAvatarfilename;
            mDatecreated = pDatecreated;
            mLoginType = pLoginType;
        }
    }

    public static class Comments {
        public String mCommentsID;
        public String mRecno;
        public String mUploadsID;
        public String mComments;
        public String mCustomerName;
        public String mCustomerID;
        public Date mDateCreated;
        public Date mlastUpdated;
        /**
         * Full form, used when reading stored comments. It takes both the server's CommentsID and
         * a last-updated date.
         */
        public Comments(String pCommentsID, String pRecno, String pUploadsID, String pComments, String pCustomerName, String pCustomerID, Date pDateCreated, Date plastUpdated) {
            mCommentsID = pCommentsID;
            mRecno = pRecno;
            mUploadsID= pUploadsID;
            mComments = pComments;
            mCustomerName = pCustomerName;
            mCustomerID = pCustomerID;
            mDateCreated = pDateCreated;
            mlastUpdated = plastUpdated;
        }
        /**
         * Form for a new comment not yet stored: mCommentsID is empty and mlastUpdated is set to
         * the time of construction.
         */
        public Comments(String pRecno, String pUploadsID, String pComments, String pCustomerName, String pCustomerID, Date pDateCreated) {
            mCommentsID = "";
            mRecno = pRecno;
            mUploadsID= pUploadsID;
            mComments = pComments;
            mCustomerName = pCustomerName;
            mCustomerID = pCustomerID;
            mDateCreated = pDateCreated;
            mlastUpdated = new Date();
        }
    }

    // #endregion customers

    // #region interface
    public interface OnJSONFromServerListener {
        void OnLoad(ArrayList<cGallery> pData);
    }

    /**
     * Shared by getDataFromServer and getHashTagDataFromServer, which both deliver cUsersGallery
     * lists.
     */
    public interface OnDataFromServerListener {
        void OnLoad(ArrayList<cUsersGallery> pData);
    }

    public interface OnJSONValuesHashTags {
        void OnLoad(ArrayList<cTopHashTags> pData);
    }

    /**
     * The listener type taken by getJSONFromServerHashTags. It is called once per request, except
     * when a network error arrives as null.
     */
    public interface OnJSONFromServerTopHashTags {
        void OnLoad(ArrayList<cTopHashTags> pData);
    }

    /**
     * When online, extractComments calls exactly one of these per request. When offline, it calls
     * neither.
     */
    public interface OnExtractCommentsResponse {
        void OnResponse(ArrayList<Comments> pComments);
        void OnError(String pMessage);
    }

    /**
     * postReportAbuse calls exactly one of these on every path, including the offline and
     * no-customer cases.
     */
    public interface OnReportAbuseResponse {
        void OnSuccess();
        void OnFailed();
    }
    // #endregion interface

}
