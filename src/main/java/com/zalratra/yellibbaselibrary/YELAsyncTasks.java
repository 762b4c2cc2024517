package com.zalratra.yellibbaselibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a piece of work off the UI thread, optionally behind a ProgressDialog showing the title
 * and message.
 */
public class YELAsyncTasks {

    public interface OnSimpleAysncTask {
        void onPreExecute();

        String onDoInBackground(String... pParams);

        void onPostExecute(String pResult);
    }

    /**
     * Shows the progress dialog and lets the user cancel it.
     */
    public static void executeSimpleAsyncTask(Context pContext, String pTitle, String pMessage, OnSimpleAysncTask pOnSimpleAysncTask) {
        executeSimpleAsyncTask(pContext, pTitle, pMessage, true, true, pOnSimpleAysncTask);
    }

    public static void executeSimpleAsyncTask(Context pContext, String pTitle, String pMessage, boolean pShowProgress, OnSimpleAysncTask pOnSimpleAysncTask) {
        executeSimpleAsyncTask(pContext, pTitle, pMessage, pShowProgress, true, pOnSimpleAysncTask);
    }

    /**
     * Tasks run on the thread pool, so a task that waits does not hold back the others.
     */
    public static void executeSimpleAsyncTask(Context pContext, String pTitle, String pMessage, boolean pShowProgress, boolean pCancelable, OnSimpleAysncTask pOnSimpleAysncTask) {
        SimpleAsyncTask lTask = new SimpleAsyncTask(pContext, pTitle, pMessage, pShowProgress, pCancelable, pOnSimpleAysncTask);
        lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class SimpleAsyncTask extends AsyncTask<String, Void, String> {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private boolean mShowProgress;
        private boolean mCancelable;
        private OnSimpleAysncTask mOnSimpleAysncTask;
        private ProgressDialog mProgressDialog;

        SimpleAsyncTask(Context pContext, String pTitle, String pMessage, boolean pShowProgress, boolean pCancelable, OnSimpleAysncTask pOnSimpleAysncTask) {
            mContext = pContext;
            mTitle = pTitle;
            mMessage = pMessage;
            mShowProgress = pShowProgress;
            mCancelable = pCancelable;
            mOnSimpleAysncTask = pOnSimpleAysncTask;
        }

        @Override
        protected void onPreExecute() {
            // A dialog needs an activity window, so other contexts run without one.
            if (mShowProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                mProgressDialog = new ProgressDialog(mContext);
                if (mTitle != null && !mTitle.isEmpty()) {
                    mProgressDialog.setTitle(mTitle);
                }
                mProgressDialog.setMessage(mMessage);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(mCancelable);
                mProgressDialog.show();
            }
            if (mOnSimpleAysncTask != null) {
                mOnSimpleAysncTask.onPreExecute();
            }
        }

        @Override
        protected String doInBackground(String... pParams) {
            if (mOnSimpleAysncTask != null) {
                return mOnSimpleAysncTask.onDoInBackground(pParams);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String pResult) {
            dismissDialog();
            if (mOnSimpleAysncTask != null) {
                mOnSimpleAysncTask.onPostExecute(pResult);
            }
        }

        @Override
        protected void onCancelled() {
            dismissDialog();
        }

        private void dismissDialog() {
            if (mProgressDialog != null) {
                try {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // The activity's window is already gone.
                }
                mProgressDialog = null;
            }
        }
    }
}
