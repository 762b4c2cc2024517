/*
 * Persists the signed-in customer as separate keys in the private "CustomerInformation"
 * preferences file, so the customer survives restarts. A stored customerID is the only sign-in
 * marker: getCustomerInformation returns null without it. setCustomerInformation always clears the
 * file before writing, so passing null, or a customer without an id, signs out. The password is
 * passed through Tools.encrypt when stored and Tools.decrypt when read.
 */
package com.zalratra.photox.classes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The signed-in customer, kept in the app's SharedPreferences so it lasts across restarts.
 */
public class Common {

    private static final String PREFERENCES_CUSTOMER = "CustomerInformation";

    /**
     * Returns null when nobody is signed in.
     */
    public static PublicData.cCustomer getCustomerInformation(Context pContext) {
        SharedPreferences lPreferences = pContext.getSharedPreferences(PREFERENCES_CUSTOMER, Context.MODE_PRIVATE);
        // Only the customerID decides whether a customer is returned; the other fields may be
        // missing.
        String lCustomerID = lPreferences.getString("customerID", null);
        if (lCustomerID == null) {
            return null;
        }

        Date lDatecreated = null;
        // Checked with contains because the default of 0 would give a 1970 date. A missing key
        // yields a null date.
        if (lPreferences.contains("datecreated")) {
            lDatecreated = new Date(lPreferences.getLong("datecreated", 0));
        }

        // Missing string fields come back as "", and the stored password is decrypted before it is
        // returned.
        return new PublicData.cCustomer(lCustomerID,
                lPreferences.getString("name", ""),
                lPreferences.getString("username", ""),
                Tools.decrypt(pContext, lPreferences.getString("password", "")),
                lPreferences.getString("email", ""),
                lPreferences.getString("accounttype", ""),
                lPreferences.getString("activated", ""),
                lPreferences.getString("avatarfilename", ""),
                lPreferences.getString("logintype", ""),
                lDatecreated);
    }

    /**
     * Stores the customer; null (or a customer without an id) signs out.
     */
    public static void setCustomerInformation(Context pContext, PublicData.cCustomer pCustomer) {
        SharedPreferences.Editor lEditor = pContext.getSharedPreferences(PREFERENCES_CUSTOMER, Context.MODE_PRIVATE).edit();
        // Clearing first means nothing from a previous customer remains; for example, an old
        // datecreated is dropped when the new customer has none.
        lEditor.clear();
        if (pCustomer != null && pCustomer.mCustomerID != null) {
            lEditor.putString("customerID", pCustomer.mCustomerID);
            lEditor.putString("name", pCustomer.mName);
            lEditor.putString("username", pCustomer.mUsername);
            lEditor.putString("password", Tools.encrypt(pContext, pCustomer.mPassword));
            lEditor.putString("email", pCustomer.mEmail);
            lEditor.putString("accounttype", pCustomer.mAccounttype);
            lEditor.putString("activated", pCustomer.mActivated);
            lEditor.putString("avatarfilename", pCustomer.mAvatarfilename);
            lEditor.putString("logintype", pCustomer.mLoginType);
            // A null date leaves the key absent, so it reads back as null.
            if (pCustomer.mDatecreated != null) {
                lEditor.putLong("datecreated", pCustomer.mDatecreated.getTime());
            }
        }
        // commit writes the change before returning, rather than in the background.
        lEditor.commit();
    }
}
