/*
 * SQLiteOpenHelper for the local "PhotoX.db" with three tables: private gallery photo Uris, liked
 * upload ids, and (upload, customer) pairs for comments. Gallery rows are added, re-pointed and
 * removed by their uri text, and read newest first. Likes are keyed by upload id alone, not by
 * customer, and postLike toggles them. A comment row records only that a customer has at least one
 * comment on an upload. The caller decides when to remove it, after checking that none of that
 * customer's comments remain.
 */
package com.zalratra.photox.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalratra.yellibbaselibrary.YELTools;

import java.util.ArrayList;
import java.util.Date;

/**
 * The app's own SQLite database: the private gallery (photos kept on the device), the uploads the
 * user liked and the uploads the signed-in customer commented on.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "PhotoX.db";
    /**
     * Raising this runs onUpgrade, which drops every table and all their rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PRIVATE_GALLERY = "PrivateGallery";
    private static final String TABLE_LIKES = "Likes";
    private static final String TABLE_COMMENTS = "Comments";

    public static class PrivateGallery {
        public Uri mUriFile;
        /**
         * Set for a new row so the list plays its slide-in once.
         */
        public boolean mCanAnimate;

        /**
         * pUID and pDateCreated are not kept.
         */
        public PrivateGallery(String pUID, String pUri, Date pDateCreated) {
            mUriFile = Uri.parse(pUri);
        }
    }

    public Database(Context pContext) {
        super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase pDatabase) {
        pDatabase.execSQL("CREATE TABLE " + TABLE_PRIVATE_GALLERY + " (uid TEXT PRIMARY KEY, uri TEXT NOT NULL, datecreated INTEGER NOT NULL)");
        pDatabase.execSQL("CREATE TABLE " + TABLE_LIKES + " (uploadsID TEXT PRIMARY KEY)");
        // The composite key allows one row per (upload, customer) pair, however many comments the
        // customer posts.
        pDatabase.execSQL("CREATE TABLE " + TABLE_COMMENTS + " (uploadsID TEXT NOT NULL, customerID TEXT NOT NULL, PRIMARY KEY (uploadsID, customerID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion) {
        // Every stored photo, like and comment record is lost; onCreate then rebuilds the empty
        // tables.
        pDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_PRIVATE_GALLERY);
        pDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKES);
        pDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
        onCreate(pDatabase);
    }

    // #region private gallery

    /**
     * Newest first.
     */
    public ArrayList<PrivateGallery> getPrivateGallery() {
        ArrayList<PrivateGallery> lData = new ArrayList<PrivateGallery>();
        Cursor lCursor = getReadableDatabase().query(TABLE_PRIVATE_GALLERY, new String[]{"uri"},
                null, null, null, null, "datecreated DESC, rowid DESC");
        try {
            while (lCursor.moveToNext()) {
                // Only uri is selected, so the uid and date arguments are null.
                lData.add(new PrivateGallery(null, lCursor.getString(0), null));
            }
        } finally {
            lCursor.close();
        }
        return lData;
    }

    public void addToDatabase(Uri pUri) {
        ContentValues lValues = new ContentValues();
        // Each insert gets a fresh uid, and uri is not unique, so adding the same Uri twice gives
        // two rows.
        lValues.put("uid", YELTools.GenerateUniqueUID());
        lValues.put("uri", pUri.toString());
        lValues.put("datecreated", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE_PRIVATE_GALLERY, null, lValues);
    }

    public void updatePhoto(Uri pOldUri, Uri pNewUri) {
        ContentValues lValues = new ContentValues();
        lValues.put("uri", pNewUri.toString());
        // Re-points every row holding the old Uri. If none matches, nothing changes.
        getWritableDatabase().update(TABLE_PRIVATE_GALLERY, lValues, "uri = ?", new String[]{pOldUri.toString()});
    }

    public void removePhoto(Uri pUri) {
        getWritableDatabase().delete(TABLE_PRIVATE_GALLERY, "uri = ?", new String[]{pUri.toString()});
    }

    // #endregion private gallery

    // #region likes

    /**
     * Toggles the like of the upload. Returns true when the upload is now liked.
     */
    public boolean postLike(String pUploadsID) {
        // Each call flips the state: liked becomes unliked (false), and not liked becomes liked
        // (true).
        if (isLiked(pUploadsID)) {
            getWritableDatabase().delete(TABLE_LIKES, "uploadsID = ?", new String[]{pUploadsID});
            return false;
        }
        ContentValues lValues = new ContentValues();
        lValues.put("uploadsID", pUploadsID);
        getWritableDatabase().insert(TABLE_LIKES, null, lValues);
        return true;
    }

    public boolean isLiked(String pUploadsID) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_LIKES, "uploadsID = ?", new String[]{pUploadsID}) > 0;
    }

    // #endregion likes

    // #region comments

    /**
     * Records that the customer posted a comment on the upload.
     */
    public void addComment(String pUploadsID, String pCustomerID) {
        ContentValues lValues = new ContentValues();
        lValues.put("uploadsID", pUploadsID);
        lValues.put("customerID", pCustomerID);
        // With CONFLICT_IGNORE, a second comment by the same customer on the same upload leaves
        // the single existing row and raises no error.
        getWritableDatabase().insertWithOnConflict(TABLE_COMMENTS, null, lValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Forgets the customer's comment on the upload, once none of them is left.
     */
    public void removeComment(String pUploadsID, String pCustomerID) {
        // Deletes at most one row, since the pair is the primary key.
        getWritableDatabase().delete(TABLE_COMMENTS, "uploadsID = ? AND customerID = ?", new String[]{pUploadsID, pCustomerID});
    }

    public boolean isCommented(String pUploadsID, String pCustomerID) {
        // True when the pair's row exists, i.e. the customer has at least one comment recorded on
        // the upload.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_COMMENTS, "uploadsID = ? AND customerID = ?", new String[]{pUploadsID, pCustomerID}) > 0;
    }

    // #endregion comments
}
