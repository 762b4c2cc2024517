/*
 * Base class for the app's screens; it adds lazy, process-wide setup of the shared Universal Image
 * Loader, with memory and disk caching on by default.
 */
package com.zalratra.photox.activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalratra.yourelinkapplication.activity.ZalraTraActivity;

/**
 * Base of the app's screens.
 */
public class PhotoXActivity extends ZalraTraActivity {

    /**
     * The shared Universal Image Loader, configured on first use.
     */
    public ImageLoader getImageLoader() {
        ImageLoader lImageLoader = ImageLoader.getInstance();
        // Initialised only once per process. The first caller's application context and these
        // options apply to every later call from any screen.
        if (!lImageLoader.isInited()) {
            DisplayImageOptions lOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            lImageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .defaultDisplayImageOptions(lOptions)
                    .build());
        }
        return lImageLoader;
    }
}
