package com.zalratra.photox.app;

import android.content.Context;

import com.zalratra.photox.classes.Database;
import com.zalratra.yourelinkapplication.ZalraTraApplication;

public class PhotoXApplication extends ZalraTraApplication {

    Database mDatabase;

    /**
     * One database for the whole app, opened on first use.
     */
    public Database getDatabase(Context pContext) {
        if (mDatabase == null) {
            mDatabase = new Database(pContext.getApplicationContext());
        }
        return mDatabase;
    }
}
