/*
 * Wraps an inflated root View rather than subclassing a fragment: it wires the pick-photo, camera
 * and more-apps buttons and fills the gallery ListView from the application database. Each row is
 * bound in the adapter callback, which loads the image with Ion, opens the preview on tap, tints
 * the image while it is touched and plays a slide-in animation once for newly added items.
 * updateImage and updateMedia handle a picked or captured photo by loading it, recording the
 * output file in the database, putting it at the top of the list and scrolling there. mData is the
 * list the adapter shows, so changes to it take effect only after notifyDataSetChanged; the
 * constructor runs Initialize, so the list and adapter exist before any other method is called.
 */
package com.zalratra.photox.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.koushikdutta.ion.Ion;
import com.zalratra.photox.R;
import com.zalratra.photox.activity.MainActivity;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Database;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.Intents;
import com.zalratra.yellibbaselibrary.YELListViewAdapter;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibmyapps.YELLibMyApps;

import java.util.ArrayList;

public class fragment_main {
    View mView;
    ListView mlvMyGallery;
    Intents mIntents;
    public ArrayList<Database.PrivateGallery> mData;
    public YELListViewAdapter mPrivateGalleryAdapter;
    ImageLoader mImageLoader;
    public fragment_main(View pView) {
        mView = pView;
        Initialize();
    }

    public void Initialize() {
        mIntents = new Intents(mView.getContext());
        mImageLoader = new ImageLoader(mView.getContext());
        ImageView btnPickPhoto = (ImageView) mView.findViewById(R.id.btnPickPhoto);
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageLoader.pickFromGallery();
            }
        });

        ImageView btnCamera = (ImageView) mView.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageLoader.takePhoto();
            }
        });

        ImageView btnMoreApps = (ImageView) mView.findViewById(R.id.btnMoreApps);
        btnMoreApps.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The apps screen is built from the MainActivity instance, not from the view's
                // context.
                YELLibMyApps lMyApps = new YELLibMyApps(MainActivity.getInstance());
                lMyApps.showMyApps();
            }
        });

        SetupGallery();
    }

    public void updateImage(Uri pUri) {
        if (pUri == null) {
            // A null Uri falls back to the loader's output file path. If that path is also null, a
            // toast is shown and nothing is loaded.
            if (mImageLoader.mOutputFilePath == null) {
                Toast.makeText(mView.getContext(), "Invalid image. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            pUri = Uri.parse("file://" + mImageLoader.mOutputFilePath);
        }
        mImageLoader.loadImage(pUri, new ImageLoader.OnImageLoaded() {
            @Override
            public void onImageLoaded(Uri pUri, Bitmap pBitmap) {
                mImageLoader.updateImage(pUri);
            }
        });
    }

    public void deleteOutputFile() {
        mImageLoader.deleteOutputFile();
    }

    /**
     * Builds the Uri from mOutputFilePath, so the loader must already hold an output path when
     * this is called.
     */
    public void updateMedia() {
        Uri lUri = Uri.parse("file://" + mImageLoader.mOutputFilePath);
        ((PhotoXApplication)mView.getContext().getApplicationContext()).getDatabase(mView.getContext())
                .addToDatabase(lUri);

        // The new entry is inserted at index 0 with a freshly generated unique id, which puts the
        // newest photo first.
        mData.add(0, new Database.PrivateGallery(YELTools.GenerateUniqueUID(), lUri.toString(), null));
        if (mData.size() > 0) {
            // Setting the flag makes OnGetView play the slide-in animation on this row the next
            // time it is drawn.
            mData.get(0).mCanAnimate = true;
        }
        mPrivateGalleryAdapter.notifyDataSetChanged();
        mlvMyGallery.smoothScrollToPosition(0);
    }

    private void SetupGallery() {
        populateGallery();
    }

    private void populateGallery() {
        mData = ((PhotoXApplication)mView.getContext().getApplicationContext()).getDatabase( mView.getContext())
                .getPrivateGallery();

        mlvMyGallery = (ListView) mView.findViewById(R.id.lvMyGallery);
        // mData is handed to the adapter as its backing list, which is why updateMedia can add to
        // mData in place and then only call notifyDataSetChanged.
        mPrivateGalleryAdapter = new YELListViewAdapter(mView.getContext(), R.layout.list_item, mData, new YELListViewAdapter.OnSFUtilsListViewAdapter() {

            @Override
            public void OnGetView(final int i, View pView, ArrayList pData) {
                ImageView ivImage = (ImageView) pView.findViewById(R.id.ivImage);
                // Reads from mData, the same list the adapter was given, rather than from pData.
                final Database.PrivateGallery lItem = mData.get(i);
                Ion.with(ivImage)
                        .smartSize(true)
                        .load(lItem.mUriFile.getPath());
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row position, so the preview is chosen by index into the
                        // gallery order.
                        mIntents.showPreviewScreen(i);
                    }
                });

                if (mData.get(i).mCanAnimate) {
                    YoYo.with(Techniques.SlideInLeft)
                            .duration(700)
                            .playOn(ivImage);
                    // The flag is cleared after one run so that rebinding or recycling the row
                    // does not replay the animation.
                    mData.get(i).mCanAnimate = false;
                }

                ivImage.setOnTouchListener(new View.OnTouchListener() {
                    private Rect rect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ImageView image = (ImageView) v;
                        switch(event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                if (image.getDrawable() != null) {
                                    // The colour filter is applied only while the finger is down,
                                    // and only if the image already has a drawable.
                                    image.getDrawable().setColorFilter(0x4dffffff, PorterDuff.Mode.SRC_ATOP);
                                    image.invalidate();
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            // CANCEL also clears the filter, so the tint does not stay on when the
                            // list takes over the gesture, for example by scrolling.
                            case MotionEvent.ACTION_CANCEL: {
                                if (image.getDrawable() != null) {
                                    image.getDrawable().clearColorFilter();
                                    image.invalidate();
                                }
                            }
                        }

                        // Returning false leaves the event unconsumed, so the click listener set
                        // above still receives the tap.
                        return false;
                    }
                });

            }
        });

        mlvMyGallery.setAdapter(mPrivateGalleryAdapter);
    }


}
