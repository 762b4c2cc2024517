/*
 * Gets images into the app three ways (a gallery chooser, the camera, and an editor activity) and
 * decodes a chosen Uri into a screen-sized Bitmap off the UI thread. takePhoto and updateImage
 * pick a fresh file in the folder made by the constructor, store its path in mOutputFilePath, and
 * start an activity for result with the request codes below. The hosting Activity must therefore
 * handle those codes and read the path afterwards. loadImage and loadImageToImageView run
 * DownloadAsync, which shows an optional progress dialog, decodes, swaps the bitmap into the held
 * ImageView and calls the held callback. The Context must be an Activity, because each launch
 * casts it.
 */
package com.zalratra.photox.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;
import com.adobe.creativesdk.aviary.internal.utils.DecodeUtils;
import com.adobe.creativesdk.aviary.internal.utils.ImageInfo;
import com.zalratra.photox.R;

import java.io.File;

public class ImageLoader {

    /**
     * Request codes the hosting Activity receives in onActivityResult; they do not overlap the 1
     * to 7 codes used by Intents.
     */
    public static final int SHOW_PICK_IMAGE_SCREEN = 900;
    public static final int SHOW_ADOBE_EDITOR_SCREEN = 901;
    public static final int SHOW_TAKE_PICTURE = 902;

    Context mContext;

    /**
     * Overwritten by each load call and read only when a task finishes, so an earlier task still
     * running will report to the newest callback.
     */
    OnImageLoaded mOnImageLoaded;

    /**
     * Path of the last file chosen by takePhoto or updateImage, kept so the caller can find the
     * result after the activity returns; deleteOutputFile removes the file and resets this to
     * null.
     */
    public  String mOutputFilePath;
    Uri mImageUri;
    /**
     * Set only by loadImageToImageView and never cleared, so a later plain loadImage call also
     * replaces that view's bitmap.
     */
    ImageView mImageView;
    boolean mShowProgress = true;
    /**
     * Target bounds handed to the decoder, at two thirds of the screen size.
     */
    int mImageWidth, mImageHeight;

    File mGalleryFolder;

    public interface OnImageLoaded {
        public void onImageLoaded(Uri uri, Bitmap bitmap);
    }

    public ImageLoader(Context pContext) {
        mContext = pContext;
        mImageView = null;

        DisplayMetrics dm = pContext.getResources().getDisplayMetrics();
        // For example, a 1080 x 1920 display gives 720 x 1280.
        mImageWidth = (int) (dm.widthPixels / 1.5);
        mImageHeight = (int) (dm.heightPixels / 1.5);

        // Resolved once here; getNextFileName returns null later if this folder is missing at that
        // time.
        mGalleryFolder = createFolders();
    }

    public void pickFromGallery () {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, "Choose a Picture");
        ((Activity)mContext).startActivityForResult(chooser, SHOW_PICK_IMAGE_SCREEN);
    }

    public void takePhoto () {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, startActivityForResult would throw, so
        // the user gets a toast instead.
        if (cameraIntent.resolveActivity(((Activity)mContext).getPackageManager()) != null) {
            if (isExternalStorageAvailable ()) {
                File newFile = getNextFileName ();
                if (null != newFile) {
                    mOutputFilePath = newFile.getAbsolutePath();
                    if (null != mOutputFilePath) {
                        // The camera app writes the photo straight to this file Uri, and its path
                        // stays in mOutputFilePath for the result handler.
                        cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.parse( "file://" + mOutputFilePath ) );
                        ((Activity)mContext).startActivityForResult(cameraIntent, SHOW_TAKE_PICTURE);
                    }
                }
                else {
                    new AlertDialog.Builder(mContext)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage("Failed to create a new File")
                            .show();
                }
            } else {
                Toast.makeText(mContext, "External storage is unavailable.", Toast.LENGTH_SHORT).show();
            }
        } else{
            Toast.makeText(mContext, "There is no default camera app detected. Please use a camera app instead.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as loadImage, but it also remembers the target view so the decoded bitmap is shown
     * there before the callback runs.
     */
    public void loadImageToImageView (Uri pImageUri, ImageView pImageView, OnImageLoaded pOnImageLoaded) {
        mOnImageLoaded = pOnImageLoaded;
        mImageView = pImageView;
        DownloadAsync task = new DownloadAsync();
        task.execute(pImageUri);
    }

    /**
     * Does nothing when no output path is held. The path is cleared even if the delete fails.
     */
    public void deleteOutputFile() {
        if (mOutputFilePath != null) {
            deleteFileNoThrow( mOutputFilePath );
            mOutputFilePath = null;
        }
    }

    /**
     * Recycles the view's current bitmap before showing the new one, so the old pixels are freed
     * at once. Any other holder of that old bitmap must not draw it afterwards. Always returns
     * true.
     */
    private boolean setImageURI(Uri pFile, Bitmap pBitmap) {
        if (mImageView != null) {
            Drawable lDrawable = mImageView.getDrawable();
            if (lDrawable != null) {
                if (lDrawable instanceof BitmapDrawable) {
                    if (((BitmapDrawable) mImageView.getDrawable()).getBitmap() != null) {
                        ((BitmapDrawable) mImageView.getDrawable()).getBitmap().recycle();
                    }
                }
            }
            // The recycled bitmap is detached before the new one is set, so the view never draws
            // it again.
            mImageView.setImageDrawable(null);
        }

        mImageUri = null;

        if (mImageView != null) {
            mImageView.setImageBitmap(pBitmap);
            // Clears any placeholder background behind the new image.
            mImageView.setBackgroundDrawable( null );
        }

        mImageUri = pFile;

        return true;
    }

    /**
     * Read in onPreExecute, so it only affects tasks started after the call.
     */
    public void disableProgressDialog () {
        mShowProgress = false;
    }

    public void enableProgressDialog () {
        mShowProgress = true;
    }

    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        else
            return false;
    }

    public void loadImage(Uri imageUri, OnImageLoaded pOnImageLoaded) {
        mOnImageLoaded = pOnImageLoaded;
        DownloadAsync task = new DownloadAsync();
        task.execute(imageUri);
    }

    public String updateImage (Uri aImageUri) {
        // The one-argument form opens the editor straight on the SPLASH tool.
        return this.updateImage(aImageUri, null, ToolsFactory.Tools.SPLASH);
    }

    public String updateImage (Uri aImageUri, ToolsFactory.Tools toolsName) {
        return this.updateImage(aImageUri, null, toolsName);
    }

    /**
     * Starts the editor on aImageUri, writing a JPEG (Mp5 size, preview 1024) to aOutputUri or,
     * when that is null, to a new timestamped file. It returns that path, or null when storage is
     * unmounted or no file name could be made. The editor is set to save even without changes and
     * to exit without confirmation, so the output file is written whenever the user finishes.
     */
    public String updateImage (Uri aImageUri, Uri aOutputUri, ToolsFactory.Tools toolsName) {
        String lLocalOutputFilePath = null;

        if (isExternalStorageAvailable()) {
            if (aOutputUri == null) {
                File newFile = getNextFileName ();

                if (null != newFile) {
                    mOutputFilePath = newFile.getAbsolutePath();
                }
                else {
                    new AlertDialog.Builder(mContext)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage("Failed to create a new File")
                            .show();
                    return lLocalOutputFilePath;
                }
            } else {
                mOutputFilePath = aOutputUri.getPath();
            }

            Intent newIntent;
            // A null tool opens the editor on its main screen instead of launching a single tool
            // directly.
            if (null != toolsName)
            {
                newIntent = new AdobeImageIntent.Builder(mContext)
                        .setData(aImageUri)
                        .withOutput(Uri.parse("file://" + mOutputFilePath))
                        .withOutputFormat(Bitmap.CompressFormat.JPEG)
                        .withOutputSize(MegaPixels.Mp5)
                        .withNoExitConfirmation(true)
                        .saveWithNoChanges(true)
                        .withPreviewSize(1024)
                        .quickLaunchTool(toolsName, null)
                        .build();
            }
            else {
                newIntent = new AdobeImageIntent.Builder(mContext)
                        .setData(aImageUri)
                        .withOutput(Uri.parse("file://" + mOutputFilePath))
                        .withOutputFormat(Bitmap.CompressFormat.JPEG)
                        .withOutputSize(MegaPixels.Mp5)
                        .withNoExitConfirmation(true)
                        .saveWithNoChanges(true)
                        .withPreviewSize(1024)
                        .build();
            }

            ((Activity)mContext).startActivityForResult(newIntent, SHOW_ADOBE_EDITOR_SCREEN);

            // The path is returned before the editor has written anything; the file exists only
            // after a successful SHOW_ADOBE_EDITOR_SCREEN result.
            lLocalOutputFilePath = mOutputFilePath;
        } else {
            Toast.makeText(mContext, "External storage is unavailable.", Toast.LENGTH_SHORT).show();
        }

        return lLocalOutputFilePath;
    }

    /**
     * Decodes one Uri in the background, then on the UI thread shows it and notifies the outer
     * callback. It also acts as the dialog's cancel listener, so backing out of the dialog cancels
     * the task.
     */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {

        ProgressDialog mProgress;
        private Uri mUri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mShowProgress) {
                mProgress = new ProgressDialog(mContext);
                mProgress.setIndeterminate(true);
                mProgress.setCancelable(true);
                mProgress.setMessage("Loading image...");
                // Registering the task itself means cancelling the dialog calls onCancel below.
                mProgress.setOnCancelListener(this);
                mProgress.show();
            }
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            mUri = params[0];

            // brief delay before decoding
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ImageInfo info = new ImageInfo();
            // Scales the image to fit within mImageWidth x mImageHeight. It returns null on
            // failure, which onPostExecute reports with a toast.
            return DecodeUtils.decode(mContext, mUri, mImageWidth, mImageHeight, info);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (mProgress != null) {
                // Dismissing only while the dialog still has a window avoids touching a dialog
                // that is already gone.
                if (mProgress.getWindow() != null) {
                    mProgress.dismiss();
                }
            }

            if (result != null) {
                setImageURI(mUri, result);
                if (  mOnImageLoaded != null)
                    mOnImageLoaded.onImageLoaded(mUri, result);
            } else {
                Toast.makeText(mContext, "Failed to load image " + mUri, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Once cancelled, AsyncTask skips onPostExecute, so neither the view nor the callback
            // is updated.
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private File getNextFileName ()
    {
        File result = null ;
        // Returns null when the folder is missing. The name uses the current millisecond, e.g.
        // photoX_<millis>.jpg, so two calls within the same millisecond get the same name.
        if ( null != mGalleryFolder && mGalleryFolder.exists() ) {
            result = new File( mGalleryFolder, "photoX_" + System.currentTimeMillis() + ".jpg" );
        }
        return result;
    }

    private File createFolders ()
    {
        File baseDirectory = null;

        // Before FROYO there is no public Pictures directory, so the external storage root is
        // used.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ) {
            baseDirectory = Environment.getExternalStorageDirectory();
        }
        else {
            baseDirectory = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        }

        File aviaryFolder;
        // Falls back to the external storage root when there is no base directory or the app-named
        // subfolder cannot be created, so the result may be that root instead of a dedicated
        // folder.
        if ( baseDirectory == null ) {
            aviaryFolder = Environment.getExternalStorageDirectory()  ;
        } else {
            aviaryFolder = new File( baseDirectory, mContext.getResources().getString(R.string.app_name) );
            if ( !aviaryFolder.exists() ) {
                if( !aviaryFolder.mkdirs() ) {
                    aviaryFolder = Environment.getExternalStorageDirectory();
                }
            }
        }

        return aviaryFolder;
    }

    /**
     * Returns true only if the file existed and was deleted. A null path makes the File
     * constructor throw, which is caught here, so the result is false.
     */
    public boolean deleteFileNoThrow ( String oldPath )
    {
        boolean result = false;
        try {
            File f = new File( oldPath );
            if ( f.exists() ) result = f.delete();
        }
        catch ( NullPointerException ignored ) {

        }

        return result;
    }
}
