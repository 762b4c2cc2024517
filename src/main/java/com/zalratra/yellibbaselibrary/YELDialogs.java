/*
 * Builds and shows AlertDialogs that the back button and outside touches cannot dismiss, so only a
 * button closes them. The button's click handler passes the press to the caller's listener. Each
 * method returns the dialog it has already shown.
 */
package com.zalratra.yellibbaselibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message and yes/no dialogs. The dialog closes itself when a button is pressed, then the
 * listener hears the answer.
 */
public class YELDialogs {

    public interface OnDialogResponse {
        void onOK(DialogInterface pDialog);
    }

    public interface OnYesNoDialogResponse {
        void onYes(DialogInterface pDialog, int pWhich);

        void onNo(DialogInterface pDialog, int pWhich);
    }

    public static AlertDialog ShowDialog(Context pContext, String pTitle, String pMessage, final OnDialogResponse pOnDialogResponse) {
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
        lBuilder.setTitle(pTitle);
        lBuilder.setMessage(pMessage);
        // Non-cancelable, so the OK button is the only way to close it.
        lBuilder.setCancelable(false);
        lBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                // pOnDialogResponse must be non-null, since it is called without a check.
                pOnDialogResponse.onOK(pDialog);
            }
        });
        AlertDialog lDialog = lBuilder.create();
        lDialog.show();
        return lDialog;
    }

    public static AlertDialog showYesNoDialog(Context pContext, String pTitle, String pMessage, final OnYesNoDialogResponse pOnYesNoDialogResponse) {
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
        lBuilder.setTitle(pTitle);
        lBuilder.setMessage(pMessage);
        // Non-cancelable, so the answer always arrives through either onYes or onNo.
        lBuilder.setCancelable(false);
        lBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                // pWhich is DialogInterface.BUTTON_POSITIVE here.
                pOnYesNoDialogResponse.onYes(pDialog, pWhich);
            }
        });
        lBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                // pWhich is DialogInterface.BUTTON_NEGATIVE here.
                pOnYesNoDialogResponse.onNo(pDialog, pWhich);
            }
        });
        AlertDialog lDialog = lBuilder.create();
        lDialog.show();
        return lDialog;
    }
}
