/*
 * Static helpers shared across the app: thumbnail decoding, account requests to the web service
 * through YELVolley, parsing of the service's text replies, and small UI utilities for dialogs,
 * the keyboard, touch feedback and permissions. The three post methods build a form map, pass the
 * password and email through encrypt, and hand the map to a YELVolley with its progress bar on. A
 * reply string is tested with isResponseSuccessful, and the text after its first colon is taken
 * with getMessageFromResponse.
 */
package com.zalratra.photox.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalratra.yellibvolley.YELVolley;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Tools {

    /**
     * True only for fully opaque pixels whose red, green and blue are equal. For example
     * 0xFF808080 is true, while 0x80808080 is false because of its alpha.
     */
    static boolean isGrayScalePixel( int pixel )
    {
        int A = (pixel & 0xFF000000) >>> 24;
        int R = (pixel & 0x00FF0000) >> 16;
        int G = (pixel & 0x0000FF00) >> 8;
        int B = (pixel & 0x000000FF);

        return (A == 0xFF && R == G && G == B);
    }

   /**
    * Names use second resolution, so two calls within the same second return the same name.
    */
   public static String createImageName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "PhotoX_" + timeStamp + ".jpg";
    }

    /**
     * Rounds the ratio down to a power of two. For example 6.0 floors to 6 and gives 4, and any
     * ratio below 1 gives 0, which is mapped to 1.
     */
    private static int getPowerOfTwoForSampleRatio(double aRatio) {
        int lResult = Integer.highestOneBit((int) Math.floor(aRatio));
        if (lResult == 0) return 1;
        else return lResult;
    }
    /**
     * Decodes uri so its longer side is at most about pSize, sampling by a power of two. The
     * stream is opened twice because the bounds-only pass consumes the first one. It returns null
     * when the bounds cannot be read.
     */
    public static Bitmap getThumbnail( Context pContext, Uri uri, int pSize) throws FileNotFoundException, IOException
    {
        InputStream input = pContext.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
            return null;

        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // Integer division drops the remainder before the power-of-two rounding. For example, 3000
        // px with pSize 500 gives 6, then sample size 4 and a 750 px result; 2999 with pSize 1000
        // gives 2 and a 1500 px result.
        double ratio = (originalSize > pSize) ? (originalSize / pSize) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);

        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = pContext.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Login type codes sent as the "logintype" form field.
     */
    static public final String LOGIN_TYPE_PHOTOX = "0";
    static public final String LOGIN_TYPE_GOOGLEPLUS = "1";
    static public final String LOGIN_TYPE_FACEBOOK = "2";

    /**
     * Sends the sign-up form together with pBitmap as a multipart upload in the field "image". The
     * listener gets the raw reply string.
     */
    public static void postSignUp(Context pContext, String pUsername, String pPassword, String pDisplayName, String pEmailAddress, Bitmap pBitmap, String pLoginType, YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseListener) {
        YELVolley lVolley = new YELVolley(pContext);
        lVolley.EnableProgressbar();
        lVolley.setLoadingMessage("Signing up...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", pUsername);
        params.put("password", encrypt(pContext, pPassword));
        params.put("displayName", pDisplayName);
        params.put("emailAddress", encrypt(pContext, pEmailAddress));
        params.put("logintype", pLoginType);

        lVolley.uploadImage(pBitmap, PublicData.getServiceURL() + "signup.php", "image", params, pOnSFVolleyResponseListener);
    }

    /**
     * Identical to postSignUp apart from the endpoint and the loading message.
     */
    public static void postUpdate(Context pContext, String pUsername, String pPassword, String pDisplayName, String pEmailAddress, Bitmap pBitmap, String pLoginType, YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseListener) {
        YELVolley lVolley = new YELVolley(pContext);
        lVolley.EnableProgressbar();
        lVolley.setLoadingMessage("Submitting...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", pUsername);
        params.put("password", encrypt(pContext, pPassword));
        params.put("displayName", pDisplayName);
        params.put("emailAddress", encrypt(pContext, pEmailAddress));
        params.put("logintype", pLoginType);

        lVolley.uploadImage(pBitmap, PublicData.getServiceURL() + "update.php", "image", params, pOnSFVolleyResponseListener);
    }

    /**
     * Sends only the username and password, as a plain form post with no image.
     */
    public static void postSignIn(Context pContext, String pUsername, String pPassword, YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseListener) {
        YELVolley lVolley = new YELVolley(pContext);
        lVolley.EnableProgressbar();
        lVolley.setLoadingMessage("Signing in...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", pUsername);
        params.put("password", encrypt(pContext, pPassword));

        lVolley.Post(PublicData.getServiceURL() + "signin.php", params, pOnSFVolleyResponseListener);
    }

    /**
     * Needs a view attached to a window, since its window token identifies which input to hide.
     */
    public static void hideVirtualKeyboard (Context pContext, View view) {
        InputMethodManager imm = (InputMethodManager)pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the text after the first colon, e.g. "Successful:Welcome" gives "Welcome". With no
     * colon, indexOf returns -1, so the whole string comes back.
     */
    public static String getMessageFromResponse (String pResponse) {
        return pResponse.substring(pResponse.indexOf(":") + 1, pResponse.length());
    }

    /**
     * Matches anywhere in the reply, not only at the start.
     */
    public static boolean isResponseSuccessful(String pResponse) {
       return pResponse.contains("Successful:");
    }

    /**
     * Returns its argument unchanged, as decrypt does, so the form values are sent exactly as
     * given.
     */
    public static String encrypt(Context pContext, String encryptString){
        return encryptString;
    }

    public static String decrypt(Context pContext, String decryptString) {
        return decryptString;
    }

    /**
     * Tints the image with a semi-transparent white overlay while pressed and removes the tint on
     * release or cancel. Each branch returns false so the view's own touch handling, such as
     * clicks, still runs.
     */
    public static void setOnTouchEffect (ImageView ivImage) {
        ivImage.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ImageView image = (ImageView)v;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        if (image.getDrawable() != null) {
                            image.getDrawable().setColorFilter(0x4DFFFFFF, PorterDuff.Mode.SRC_ATOP);
                            image.invalidate();
                        }
                        return false;
                    }
                    case MotionEvent.ACTION_UP: // Set its color to NORMAL.
                    case MotionEvent.ACTION_CANCEL:
                    {
                        if (image.getDrawable() != null) {
                            image.getDrawable().clearColorFilter();
                            image.invalidate();
                        }
                        return false;
                    }
                }
                return false;
            }
        });
    }

    public interface OnPromptDialogResponse {
        public void OnPositive(String pResponse);
        public void OnNegative();
    }

    public static void promptDialog(final Context pContext, String pTitle, String pInstructions, OnPromptDialogResponse pOnPromptDialogResponse) {
        promptDialog(pContext, pTitle, pInstructions, InputType.TYPE_CLASS_TEXT, pOnPromptDialogResponse);
    }

    /**
     * Shows a dialog with one centred text field of the given input type. OK passes the typed text
     * to OnPositive and Cancel calls OnNegative. Dismissing with the back key calls neither, since
     * no cancel listener is set.
     */
    public static void promptDialog(final Context pContext, String pTitle, String pInstructions, int pInputType, final OnPromptDialogResponse pOnPromptDialogResponse) {
        AlertDialog.Builder alert = new AlertDialog.Builder(pContext);

        final EditText edittext = new EditText(pContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(10, 10, 10, 10);

        edittext.setLayoutParams(lp);
        edittext.setPadding(10, 10, 10, 10);
        edittext.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        edittext.setTextSize(22);
        edittext.setInputType(pInputType);
        alert.setMessage(pInstructions);

        alert.setTitle(pTitle);

        alert.setView(edittext);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                pOnPromptDialogResponse.OnPositive(edittext.getText().toString());
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                pOnPromptDialogResponse.OnNegative();
            }
        });

        alert.show();
    }

    /**
     * Uses the platform's email pattern and requires the whole sequence to match.
     */
    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The context must be an Activity for the cast to succeed.
     */
    public static void openURL (Context pContext, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        ((Activity)pContext).startActivity(i);
    }

    /**
     * Returns null if the package lookup fails.
     */
    public static String getVersion(Context context)
    {
        String version = null;
        try {
            PackageInfo lPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = lPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static String toFilename(String filename) {
        return (filename != null && !filename.startsWith("file://")) ? "file://" + filename : filename;
    }

    /**
     * Returns false at the first permission not granted. Below Android M, or when the context or
     * array is null, or when no permissions are given, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
