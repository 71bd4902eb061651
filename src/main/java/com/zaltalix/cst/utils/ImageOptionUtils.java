/*
 * Supplies the shared Universal Image Loader settings for server images as an unbuilt builder, so
 * each screen can add its own placeholder drawables before build().
 */
package com.zaltalix.cst.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptionUtils {

    /**
     * Options for images from the server: cached in memory and on disk, scaled down on decode.
     * Callers add their placeholders and build.
     */
    public static DisplayImageOptions.Builder getNetOptionsBuilder() {
        // RGB_565 keeps no alpha and uses two bytes per pixel instead of four. EXIF orientation is
        // applied when the image is decoded.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
