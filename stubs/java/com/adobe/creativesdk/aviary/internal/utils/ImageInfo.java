/* Stand-in for the Adobe image editor SDK (not served by any registry): what DecodeUtils.decode
 * found out about the source image. */
package com.adobe.creativesdk.aviary.internal.utils;

public class ImageInfo {
    /** Size of the source image, before sampling (0 until decoded). */
    public int mOriginalWidth;
    public int mOriginalHeight;
    /** Power-of-two sample size used to fit the requested box. */
    public int mSampleSize;
}
