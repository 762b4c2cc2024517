/*
 * Sends Volley string requests (GET, form POST, or multipart POST with an optional JPEG) through
 * one process-wide queue that is created on first use. Each public call builds a request, passes
 * it to send, which sets timeout, retry and caching, may show a dialog, and enqueues it. The
 * wrapped success and error listeners hide the dialog before calling the caller's listener. The
 * progress flag and loading message are instance state, so they must be set before the call they
 * should affect. Requests are asynchronous: Get, Post and uploadImage return before any answer
 * arrives.
 */
package com.zalratra.yellibvolley;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * String requests over one shared Volley queue: GET, form POST and a multipart image upload. The
 * listener hears the answer on the main thread. While the progress bar is enabled a
 * ProgressDialog with the loading message is shown until the answer arrives.
 */
public class YELVolley {
    /**
     * Per-request socket timeout for GET and POST; uploads get the longer UPLOAD_TIMEOUT_MS
     * because the body carries a whole JPEG.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final int UPLOAD_TIMEOUT_MS = 60000;

    /**
     * Static, so every YELVolley instance shares one queue and its worker threads.
     */
    private static RequestQueue mRequestQueue;

    private Context mContext;
    private boolean mShowProgressbar = false;
    private String mLoadingMessage = "Loading...";
    private ProgressDialog mProgressDialog;

    public interface OnSFVolleyResponseStringListener {
        void OnResponse(String pResponse);

        void onErrorResponse(VolleyError pVolleyError);
    }

    public YELVolley(Context pContext) {
        mContext = pContext;
    }

    /**
     * Built from the application context, so the queue outlives the context of the instance that
     * first asked for it; synchronized so that concurrent first calls create only one queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context pContext) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(pContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public void EnableProgressbar() {
        mShowProgressbar = true;
    }

    public void DisableProgressbar() {
        mShowProgressbar = false;
    }

    public void setLoadingMessage(String pLoadingMessage) {
        mLoadingMessage = pLoadingMessage;
    }

    public void Get(String pURL, final OnSFVolleyResponseStringListener pListener) {
        StringRequest lRequest = new StringRequest(Request.Method.GET, pURL, getResponseListener(pListener), getErrorListener(pListener));
        send(lRequest, TIMEOUT_MS);
    }

    /**
     * Posts pParams as form fields; null values are sent empty.
     */
    public void Post(String pURL, Map<String, String> pParams, final OnSFVolleyResponseStringListener pListener) {
        // The map is copied once here, so later changes to the caller's map do not reach the
        // request.
        final Map<String, String> lParams = cleanParams(pParams);
        StringRequest lRequest = new StringRequest(Request.Method.POST, pURL, getResponseListener(pListener), getErrorListener(pListener)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the body, so it form-encodes the copied
                // fields.
                return lParams;
            }
        };
        send(lRequest, TIMEOUT_MS);
    }

    /**
     * Posts a multipart form with the bitmap as a JPEG file part named pFieldName and each param
     * as a text part.
     */
    public void uploadImage(Bitmap pBitmap, String pURL, String pFieldName, Map<String, String> pParams, final OnSFVolleyResponseStringListener pListener) {
        // A null bitmap leaves lImageData null, and MultipartRequest then sends only the text
        // parts.
        byte[] lImageData = null;
        if (pBitmap != null) {
            ByteArrayOutputStream lStream = new ByteArrayOutputStream();
            // JPEG at quality 90 out of 100.
            pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lStream);
            lImageData = lStream.toByteArray();
        }
        MultipartRequest lRequest = new MultipartRequest(pURL, pFieldName, lImageData, cleanParams(pParams), getResponseListener(pListener), getErrorListener(pListener));
        send(lRequest, UPLOAD_TIMEOUT_MS);
    }

    /**
     * pParams must not be null, since the loop reads its entries directly. Example: {"a"=null,
     * "b"="x"} becomes {"a"="", "b"="x"}.
     */
    private Map<String, String> cleanParams(Map<String, String> pParams) {
        Map<String, String> lParams = new HashMap<String, String>();
        for (Map.Entry<String, String> lEntry : pParams.entrySet()) {
            lParams.put(lEntry.getKey(), lEntry.getValue() == null ? "" : lEntry.getValue());
        }
        return lParams;
    }

    private void send(Request<String> pRequest, int pTimeout) {
        // No retries, so a post is never sent twice.
        pRequest.setRetryPolicy(new DefaultRetryPolicy(pTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each answer comes from the server.
        pRequest.setShouldCache(false);
        // The dialog is shown before the request is queued, so a fast answer cannot reach
        // hideProgress before the dialog exists.
        showProgress();
        getRequestQueue(mContext).add(pRequest);
    }

    private Response.Listener<String> getResponseListener(final OnSFVolleyResponseStringListener pListener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String pResponse) {
                // The dialog is dismissed before the caller's listener runs, so the listener may
                // open its own UI.
                hideProgress();
                pListener.OnResponse(pResponse);
            }
        };
    }

    private Response.ErrorListener getErrorListener(final OnSFVolleyResponseStringListener pListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                hideProgress();
                pListener.onErrorResponse(pVolleyError);
            }
        };
    }

    /**
     * With the flag on, each send builds a new non-cancelable dialog and stores it here, replacing
     * the reference to any earlier one.
     */
    private void showProgress() {
        if (mShowProgressbar) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mLoadingMessage);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only the dialog last stored. The reference is kept afterwards, so later answers
     * call dismiss on that dialog again.
     */
    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * multipart/form-data request with text parts and one optional JPEG file part.
     */
    private static class MultipartRequest extends Request<String> {
        private static final String LINE_END = "\r\n";
        private static final String TWO_HYPHENS = "--";

        /**
         * The current time in milliseconds makes the boundary differ between requests created in
         * different milliseconds. It must not appear inside any part's content.
         */
        private final String mBoundary = "----YELVolleyBoundary" + System.currentTimeMillis();
        private final String mFieldName;
        private final byte[] mImageData;
        private final Map<String, String> mParams;
        private final Response.Listener<String> mListener;

        MultipartRequest(String pURL, String pFieldName, byte[] pImageData, Map<String, String> pParams, Response.Listener<String> pListener, Response.ErrorListener pErrorListener) {
            // Only the error listener goes to Request. The success listener is kept here because
            // deliverResponse must call it.
            super(Request.Method.POST, pURL, pErrorListener);
            mFieldName = pFieldName;
            mImageData = pImageData;
            mParams = pParams;
            mListener = pListener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + mBoundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream lBody = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, String> lEntry : mParams.entrySet()) {
                    write(lBody, TWO_HYPHENS + mBoundary + LINE_END);
                    write(lBody, "Content-Disposition: form-data; name=\"" + lEntry.getKey() + "\"" + LINE_END);
                    write(lBody, "Content-Type: text/plain; charset=UTF-8" + LINE_END);
                    write(lBody, LINE_END);
                    write(lBody, lEntry.getValue() + LINE_END);
                }
                // The file part is written after all text parts and only when image bytes exist;
                // its declared file name is always image.jpg.
                if (mImageData != null) {
                    write(lBody, TWO_HYPHENS + mBoundary + LINE_END);
                    write(lBody, "Content-Disposition: form-data; name=\"" + mFieldName + "\"; filename=\"image.jpg\"" + LINE_END);
                    write(lBody, "Content-Type: image/jpeg" + LINE_END);
                    write(lBody, LINE_END);
                    lBody.write(mImageData, 0, mImageData.length);
                    write(lBody, LINE_END);
                }
                // The closing delimiter "--boundary--" ends the body; without it the server cannot
                // tell where the last part ends.
                write(lBody, TWO_HYPHENS + mBoundary + TWO_HYPHENS + LINE_END);
            } catch (UnsupportedEncodingException e) {
                // getBody may only throw AuthFailureError, so the encoding error is wrapped in it.
                throw new AuthFailureError("Cannot encode the upload.", e);
            }
            return lBody.toByteArray();
        }

        private static void write(ByteArrayOutputStream pStream, String pText) throws UnsupportedEncodingException {
            // All headers and text values are written as UTF-8, which matches the charset declared
            // in each text part.
            byte[] lBytes = pText.getBytes("UTF-8");
            pStream.write(lBytes, 0, lBytes.length);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse pResponse) {
            String lResult;
            try {
                // Decodes with the charset from the Content-Type header. If Java does not support
                // that charset name, it falls back to the platform default.
                lResult = new String(pResponse.data, HttpHeaderParser.parseCharset(pResponse.headers));
            } catch (UnsupportedEncodingException e) {
                lResult = new String(pResponse.data);
            }
            return Response.success(lResult, HttpHeaderParser.parseCacheHeaders(pResponse));
        }

        @Override
        protected void deliverResponse(String pResponse) {
            // Volley's default delivery calls this on the main thread, and so reaches the wrapped
            // listener there.
            mListener.onResponse(pResponse);
        }
    }
}
