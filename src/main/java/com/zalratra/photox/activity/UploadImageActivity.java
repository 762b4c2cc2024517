/*
 * Lets the user collect several pictures in a horizontal strip of square boxes and publish each
 * one, with a shared title, description and hashtags, as a separate photo post. mUploadImages
 * holds the boxes in strip order. A box's click listener records it in mUploadImageSelected and
 * opens the gallery picker, and onActivityResult passes the picked image to AttachImage, which
 * fills that box. Filling the empty box appends a new empty one. On submit, executePost starts one
 * background task per filled box. The shared counters decide when the last task has finished, and
 * that task shows a summary toast and closes the screen.
 */
package com.zalratra.photox.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.internal.utils.DecodeUtils;
import com.adobe.creativesdk.aviary.internal.utils.ImageInfo;
import com.android.volley.VolleyError;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.zalratra.photox.R;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.ImageLoader;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.yellibbaselibrary.YELAsyncTasks;
import com.zalratra.yellibbaselibrary.YELMenu;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibvolley.YELVolley;

import java.util.ArrayList;

public class UploadImageActivity extends PhotoXActivity {
	
    /**
     * Created in Initialize; it opens the gallery picker, and its mOutputFilePath is the fallback
     * source when a pick result carries no URI.
     */
    ImageLoader mImageLoader;
    HorizontalScrollView mhsvContainer;
    private LinearLayout mllImageContainer;
    /**
     * One entry per box, appended in the same order as the views in mllImageContainer; an entry
     * whose mImageFileUri is null is an empty "add picture" box.
     */
    private ArrayList<UploadImage> mUploadImages;
    /**
     * Set by a box's click listener before the picker opens, so that AttachImage knows which box
     * the returned picture belongs to.
     */
    private UploadImage mUploadImageSelected;
    /**
     * Counts finished upload tasks, whether they succeed or fail; executePost resets it to zero,
     * and the task that brings it up to the number of posted images shows the summary.
     */
    private int mFileUploadedCounter;
    /**
     * Raised when a picture fails to decode, when the server response is not successful, or when
     * Volley reports an error.
     */
    private int mFailedUploadedCounter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Must follow setContentView, because Initialize looks up views by id.
		Initialize();
	}
	
	private void AttachImage(Uri pUri){
		
		
    	if (pUri == null) {
    		if (mImageLoader.mOutputFilePath == null) {
    			Toast.makeText(this, "Invalid image. Please try again.", Toast.LENGTH_SHORT).show();
    			return;
    		} else {
    			pUri = Uri.parse("file://" + mImageLoader.mOutputFilePath);
    		}
    	}
    	
    	// Selecting into the empty box adds a new empty box after it
    	if (mUploadImages.get(mUploadImages.indexOf(mUploadImageSelected)).mImageFileUri == null) {
    		addImageBox(null);
    	}
        // indexOf finds the selected object by identity, since UploadImage does not override
        // equals.
        updateImageBox(mUploadImages.indexOf(mUploadImageSelected), pUri);
		
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        // Only a successful gallery pick is handled here; AttachImage copes with data.getData()
        // returning null.
        if (resultCode == RESULT_OK) {

        	
            switch (requestCode) {
	            case ImageLoader.SHOW_PICK_IMAGE_SCREEN:
	            	AttachImage(data.getData());
	                break;
            }
        
        } else if (resultCode == RESULT_CANCELED) {
        	
            switch (requestCode) {
	            // When the editor screen is cancelled, the loader is told to delete its output
	            // file.
	            case ImageLoader.SHOW_ADOBE_EDITOR_SCREEN:
	            		mImageLoader.deleteOutputFile();
	            	break;
            }
            
        }
		
		
    }	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_upload_image, menu);
		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		boolean handled = false;
		// Submit hides the keyboard, then posts at once if stored customer information exists.
		// Otherwise it opens sign-in and posts only if the listener receives a non-null customer.
		if (id == R.id.action_submit) {
			handled = true;
			
			
        	Tools.hideVirtualKeyboard(this, getCurrentFocus());
			PublicData.cCustomer lCustomer = Common.getCustomerInformation(this);
			if (lCustomer != null) {
				
				executePost();
				
			} else {
				
            	Intents lIntents = new Intents(this);
            	lIntents.showSignIn(new Intents.OnSignInListener() {
            		
            	    @Override
            	    public void OnSignIn(PublicData.cCustomer pCustomer) {
            	    	
            	    	if (pCustomer != null) {
            				executePost();
            	    	}
            	    }
            	});
				
			}

		} else if (id == android.R.id.home) {
			handled = true;
			onBackPressed();
		} 
		
		
		// Handled items return true; any other item goes to the superclass.
		if (!handled) {
			return super.onOptionsItemSelected(item);
		} else {
			return true;
		}

	}
	
    
    /**
     * The box is a square 30% of the screen width on each side, so a 1080 px wide screen gives
     * 324×324. Ion loads a centre-cropped thumbnail of that size. On success, the container is
     * given the same size with a 5 px right margin and the bitmap is shown. A null URI shows the
     * placeholder icon instead.
     */
    private void updateImageBox(final int pIndex, Uri pImageFileUri) {

    	
    	final int lWidth = (int) (YELTools.getScreenWidth(this) * 0.3);
    	final int lHeight = (int) (YELTools.getScreenWidth(this) * 0.3);

        if (pImageFileUri != null) {
            
            Builders.IV.F builder = Ion.with(mUploadImages.get(pIndex).mImageView)
            		.resize(lWidth, lHeight)
            		.centerCrop();
            
    		builder
    			.load(pImageFileUri.toString())
    			.setCallback(new FutureCallback<ImageView>() {
    		    @Override
    		    public void onCompleted(Exception e, ImageView result) {

    		    	// A picture that can't be loaded is not kept for posting.
    		    	if (e != null) {
    		    		Toast.makeText(UploadImageActivity.this, "Invalid image. Please try again.", Toast.LENGTH_SHORT).show();
    		    		mUploadImages.get(pIndex).mImageFileUri = null;
    		    		mUploadImages.get(pIndex).mImageView.setImageResource(R.drawable.ic_action_new_picture);
    		    		return;
    		    	}
    		    	// Reads back the bitmap that Ion has placed in the loaded ImageView.
    		    	Bitmap bitmap = Ion.with(result).getBitmap();
    		    	
                    LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(
                    		lWidth,
                    		lHeight
                    		);
                    llContainerParams.setMargins(0, 0, 5, 0);
                    mUploadImages.get(pIndex).mContainer.setLayoutParams(llContainerParams);
                    mUploadImages.get(pIndex).mImageView.setImageBitmap(bitmap);
    	        
    		    }
    		});


        } else {
        	mUploadImages.get(pIndex).mImageView.setImageResource(R.drawable.ic_action_new_picture);
        }
    	
        // The URI is stored right away, before Ion finishes loading. The box therefore counts as
        // filled for posting while its thumbnail is still loading, until a failed load clears it.
        mUploadImages.get(pIndex).mImageFileUri = pImageFileUri;
        
    }
    
    /**
     * One box in the strip: its bordered container, its image view and the URI of the picture it
     * holds, which stays null while the box is empty.
     */
    private class UploadImage {

    	LinearLayout mContainer;
    	ImageView mImageView;
    	Uri mImageFileUri;
    	String mUniqueID;

    	
    	public UploadImage(Uri pImageFileUri, ImageView pImageView, LinearLayout pContainer) {

    		mImageFileUri = pImageFileUri;
    		mContainer = pContainer;
    		mImageView = pImageView;
    		
            // A click always makes this box the selected one first, so both a first pick and a
            // "Change" fill this box. An empty box opens the picker straight away. A filled box
            // shows a Change/Remove popup.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                	mUploadImageSelected = UploadImage.this;
                	
                	if (mImageFileUri == null) {
                		mImageLoader.pickFromGallery();
                	} else {
                		ArrayList<String> lItems = new ArrayList<String>();
                		lItems.add("Change");
                		lItems.add("Remove");
                		
                		YELMenu.showPopup(UploadImageActivity.this, mImageView, lItems, new YELMenu.OnShowPopup() {
							@Override
							public boolean onClick(MenuItem pMenuItem, int pPosition) {
								if (pMenuItem.getTitle().equals("Change")) {
									mImageLoader.pickFromGallery();
								} else if (pMenuItem.getTitle().equals("Remove")) {
									// Remove clears the URI and shows the placeholder, so
									// executePost skips this entry. The container views are
									// detached, but the entry itself stays in mUploadImages.
									mImageFileUri = null;
									mImageView.setImageResource(R.drawable.ic_action_new_picture);
									mUploadImages.get(mUploadImages.indexOf(mUploadImageSelected)).remove();
									if (mUploadImages.size() > 1) {
										UploadImage.this.remove();
									}
								}
								return false;
							}
                		});
                	}
                	
                }
            });
            
    	}


    	/**
    	 * Only detaches the box's container from the strip; the list entry is not touched.
    	 */
    	public void remove() {

    		mllImageContainer.removeView(this.mContainer);
    	}
    	
    }
    

    
    /**
     * Builds a white square image view inside a black container of the same size with 1 px
     * padding, which draws a thin black border. The box is appended both to the strip and to
     * mUploadImages. The scroll to the right end is posted with a 100 ms delay, so it runs after
     * this method returns and the new box is in the strip.
     */
    private void addImageBox(Uri pImageUri) {

    	final int lWidth = (int) (YELTools.getScreenWidth(this) * 0.3);
    	final int lHeight = (int) (YELTools.getScreenWidth(this) * 0.3);

        
        LinearLayout llContainer = new LinearLayout(this);
        LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(
        		lWidth,
        		lHeight
        		);
        llContainerParams.setMargins(0, 0, 5, 0);
        llContainer.setLayoutParams(llContainerParams);
        llContainer.setBackgroundColor(Color.BLACK);
        llContainer.setPadding(1,1,1,1);
        
        ImageView ivImage = new ImageView(this);
        LinearLayout.LayoutParams ivImageParams = new LinearLayout.LayoutParams(
        		lWidth,
        		lHeight
        		);
        ivImage.setLayoutParams(ivImageParams);
        ivImage.setBackgroundColor(Color.WHITE);
        
        if (pImageUri == null) {
        	ivImage.setImageResource(R.drawable.ic_action_new_picture);
        } else {
            
            Builders.IV.F builder = Ion.with(ivImage)
            		.resize(lWidth, lHeight)
            		.centerCrop();
            
    		// Loads from the URI's path, whereas updateImageBox loads from the full URI string.
    		builder
    			.load(pImageUri.getPath());

        }
        
        
        llContainer.addView(ivImage); // add image view to container
        mllImageContainer.addView(llContainer);
        
        // The constructor attaches the click listener, so every box becomes selectable as soon as
        // it is added.
        mUploadImages.add(new UploadImage(pImageUri, ivImage, llContainer));
        
        mhsvContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mhsvContainer.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);
        
    }
    
	
	/**
	 * Forwards the fields and bitmap to PublicData.postPhoto; the listener receives the server's
	 * answer.
	 */
	private void uploadImage(String pTitle, String pDescription, String pHashtags, Bitmap bitmap, YELVolley.OnSFVolleyResponseStringListener pOnSFVolleyResponseStringListener) {
		
		PublicData lPublicData = new PublicData(this);
		lPublicData.postPhoto(pTitle, pDescription, pHashtags, bitmap, pOnSFVolleyResponseStringListener);
		
	}
	
	/**
	 * Only boxes with a non-null URI are posted, and nothing is posted if there are none. The
	 * counters are reset before any task starts. Each valid image gets its own task, and all tasks
	 * share the three form fields. Example: three valid images start three tasks, each showing
	 * "Publishing 3 photos...".
	 */
	private void executePost() {
			
	
		final ArrayList<UploadImage> lValidImages = new ArrayList<UploadImage>(); 
		for (int lIndex = 0; lIndex < mUploadImages.size(); lIndex++) {
			if (mUploadImages.get(lIndex).mImageFileUri != null) {
				lValidImages.add(mUploadImages.get(lIndex));	
			}
		}

		
		if (lValidImages.size() == 0 ) {
			Toast.makeText(this, "No image selected.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The tasks post from their background threads, where PublicData can neither show its
		// no-connection toast nor answer them, so the connection is checked here first.
		if (!new YELTools(this).isNetworkAvailable()) {
			Toast.makeText(this, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Init 
		final EditText etTitle = (EditText) findViewById(R.id.etTitle);
		final EditText etDescription = (EditText) findViewById(R.id.etDescription);
		final EditText etHashTags = (EditText) findViewById(R.id.etHashTags);
		
		
		mFileUploadedCounter = 0;
		mFailedUploadedCounter = 0; 
		
		for (int lIndex = 0; lIndex < lValidImages.size(); lIndex++) {
			// A final copy of the loop index is needed so the anonymous task can read it.
			final int flIndex = lIndex;
			
			String lMessage = "Publishing photo...";
			if (lValidImages.size() > 1) {
				lMessage = "Publishing " + lValidImages.size() + " photos...";
			}
			
			YELAsyncTasks.executeSimpleAsyncTask(this, "", lMessage, true, new YELAsyncTasks.OnSimpleAysncTask() {

				
				// Each task has its own size and flag, so tasks running in parallel do not share
				// isDone.
				int mImageWidth;
				int mImageHeight;
				volatile boolean isDone;
				
				@Override
				public void onPreExecute() {
					
					// Decode at two thirds of the screen size
					DisplayMetrics lDisplayMetrics = getResources().getDisplayMetrics();
					// For example, a 1080×1920 display gives a target size of 720×1280.
					mImageWidth = (int) (lDisplayMetrics.widthPixels / 1.5);
					mImageHeight = (int) (lDisplayMetrics.heightPixels/ 1.5);

					isDone = false;
				}
				
				
				@Override
				public String onDoInBackground(String... params) {
					
					ImageInfo lImageInfo = new ImageInfo();
					
					Bitmap bitmap = DecodeUtils.decode(UploadImageActivity.this, lValidImages.get(flIndex).mImageFileUri, mImageWidth, mImageHeight, lImageInfo);
					
					// When decoding returns null, nothing is uploaded and the photo counts as
					// failed. The task still counts as completed in onPostExecute.
					if (bitmap != null) {	
						// The form text is read when the task runs, not when submit was pressed.
						uploadImage(etTitle.getText().toString(), etDescription.getText().toString(), etHashTags.getText().toString(), bitmap, new YELVolley.OnSFVolleyResponseStringListener() {

							@Override
							public void OnResponse(String pResponse) {
	    						
	    						// A successful response only ends the wait. Any other response
	    						// shows a toast and counts as a failure.
	    						if (Tools.isResponseSuccessful(pResponse)) {
	    							isDone = true;

	    						} else {
	    							Toast.makeText(UploadImageActivity.this, "Sorry, there seems to be a problem submitting your photo. Please try again.", Toast.LENGTH_SHORT).show();
	    							
	    							mFailedUploadedCounter += 1;
	    							isDone = true;
	    						}
	    						
							}

							@Override
							public void onErrorResponse(VolleyError volleyError) {

								Toast.makeText(UploadImageActivity.this, "Sorry, there seems to be a problem submitting your photo. Please try again.", Toast.LENGTH_SHORT).show();

								mFailedUploadedCounter += 1;
			    				
			    				isDone = true;
							}
							
						});

						// Wait for the upload response before finishing the task
						while(!isDone) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								// An interrupt ends the wait without counting the photo as failed.
								isDone = true;
							}
						}
					} else {
						mFailedUploadedCounter += 1;
					}

					return null;
				}

				
				@Override
				public void onPostExecute(String result) {

					// Every task counts itself here, failed ones included, so only the last task
					// to finish reaches the summary. Example: with 3 images and 1 failure, the
					// third call sees 3 ≥ 3 and shows "Failed to publish photo."; with 2 failures
					// it shows "2 photos failed to publish.".
					mFileUploadedCounter += 1;
					if (mFileUploadedCounter >= lValidImages.size()) {
						
						if (mFailedUploadedCounter > 0) {
							if (mFailedUploadedCounter > 1) {
								Toast.makeText(UploadImageActivity.this, mFailedUploadedCounter + " photos failed to publish.", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(UploadImageActivity.this, "Failed to publish photo.", Toast.LENGTH_SHORT).show();
							}
						} else { // Success
							if (mFileUploadedCounter > 1) {
								Toast.makeText(UploadImageActivity.this, mFileUploadedCounter + " photos published to community gallery.", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(UploadImageActivity.this, "Photo published to community gallery.", Toast.LENGTH_SHORT).show();
							}
						}
						
						// The screen closes after the summary, whether the uploads succeeded or
						// failed.
						finish();
					}
					
				}

			});
			
		}
		
		
	}
	
	/**
	 * Sets up the loader and the strip, reads the "ImageFileUri" and "hashTags" extras, and
	 * prefills the hashtag field. The boxes are built 200 ms later.
	 */
	private void Initialize() {
		
		mImageLoader = new ImageLoader(this);
		
		
		// Container
	    mhsvContainer = (HorizontalScrollView) findViewById(R.id.hsvContainer);
	    mhsvContainer.setHorizontalScrollBarEnabled(false);
	    mllImageContainer = (LinearLayout) findViewById(R.id.llImageContainer);
		mUploadImages = new ArrayList<UploadImage>();
		
		
		Bundle b = getIntent().getExtras();
		final String lImageUri = b.getString("ImageFileUri");
		final String lHashTags = b.getString("hashTags");
		EditText etHashTags = (EditText) findViewById(R.id.etHashTags);
		etHashTags.setText(lHashTags);
		


        // The handler is created on the UI thread, so the delayed runnable also runs there and can
        // add views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
    		// A non-empty URI gives one filled box followed by an empty box; an empty string gives
    		// a single empty box.
    		if (!lImageUri.isEmpty()) {
    			final Uri lImageFile = Uri.parse(lImageUri);
    			
    			addImageBox(lImageFile);
    			addImageBox(null);
    		} else {
    			addImageBox(null);
    		}
          }
        }, 200L);
		
	}

}
