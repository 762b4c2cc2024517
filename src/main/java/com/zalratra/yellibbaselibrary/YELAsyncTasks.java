package com.zalratra.yellibbaselibrary;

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
     * pCancelable is not used: the dialog, when shown, can always be cancelled.
     */
    public static void executeSimpleAsyncTask(Context pContext, String pTitle, String pMessage, boolean pShowProgress, boolean pCancelable, OnSimpleAysncTask pOnSimpleAysncTask) {
        SimpleAsyncTask lTask = new SimpleAsyncTask(pContext, pTitle, pMessage, pShowProgress, pOnSimpleAysncTask);
        lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class SimpleAsyncTask extends AsyncTask<String, Void, String> {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private boolean mShowProgress;
        private OnSimpleAysncTask mOnSimpleAysncTask;
        private ProgressDialog mProgressDialog;

        SimpleAsyncTask(Context pContext, String pTitle, String pMessage, boolean pShowProgress, OnSimpleAysncTask pOnSimpleAysncTask) {
            mContext = pContext;
            mTitle = pTitle;
            mMessage = pMessage;
            mShowProgress = pShowProgress;
            mOnSimpleAysncTask = pOnSimpleAysncTask;
        }

        @Override
        protected void onPreExecute() {
            if (mShowProgress) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setTitle(mTitle);
                mProgressDialog.setMessage(mMessage);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.show();
            }
            mOnSimpleAysncTask.onPreExecute();
        }

        @Override
        protected String doInBackground(String... pParams) {
            return mOnSimpleAysncTask.onDoInBackground(pParams);
        }

        @Override
        protected void onPostExecute(String pResult) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mOnSimpleAysncTask.onPostExecute(pResult);
        }
    }
}
