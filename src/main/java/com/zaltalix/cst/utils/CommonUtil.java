/*
 * Helpers for pixel sizes, server image URLs, dictionary lookup, dates and images. The image
 * helpers can be chained: getExifOrientation gives the rotation, resizeImage decodes a sampled
 * bitmap and then rotates and scales it, saveImage writes it as a JPEG, and getUploadPicturePath
 * supplies a fresh target path. Every context-based helper reads CstApplication.mContext, so it
 * needs the application to exist first.
 */
package com.zaltalix.cst.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.response.CommMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * Order matters because parse accepts a match at the start of the text and ignores the rest,
     * so a date-only pattern placed first would drop the time.
     */
    private static final String[] DATE_PATTERNS = {TimeUtils.DEFAULT_DATE_FORMAT, "yyyy-MM-dd HH:mm",
            TimeUtils.DATE_FORMAT_DATE};

    public static int dip2px(float dpValue) {
        return DeviceUtils.dip2px(CstApplication.mContext, dpValue);
    }

    /**
     * The url of a width x height crop of a server image; an empty url stays empty.
     */
    public static String buildCropUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Appends with & when the URL already has a query, otherwise with ?: "a.jpg" at 100 x 80
        // becomes "a.jpg?width=100&height=80".
        return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height;
    }

    /**
     * Position of the entry whose code is the map's key, or -1.
     */
    public static int getSelectIndex(List<Dictionary> list, CommMap map) {
        // Both sides are compared as strings; map must be non-null, and an empty list gives -1.
        String key = String.valueOf(map.getKey());
        for (int i = 0; i < list.size(); i++) {
            // The first match wins, so duplicate codes resolve to the earliest position.
            if (key.equals(String.valueOf(list.get(i).getCode()))) {
                return i;
            }
        }
        return -1;
    }

    public static String getVersion() {
        return DeviceUtils.getVersionName(CstApplication.mContext);
    }

    /**
     * The date in the first pattern that reads it, or null.
     */
    public static Date parseDate(String dateStr) {
        for (String pattern : DATE_PATTERNS) {
            try {
                // A new format is built for each attempt. ParseException means the pattern didn't
                // match at the start of the text, and the loop moves on to the next one.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * How long ago time (epoch ms) was: "刚刚", "5分钟前", "3小时前", "2天前", or the date after a
     * month.
     */
    public static String timelineDateStr(long time) {
        // Integer division truncates, so 119 seconds ago counts as 1 minute. A time in the future
        // gives a negative count, which falls into the first branch.
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Whole hours, truncated: 150 minutes shows 2.
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            // Whole days up to 29: 43199 minutes shows 29, while 43200 (30 days) falls through to
            // the plain date.
            return minutes / (24 * 60) + "天前";
        }
        return TimeUtils.getTime(new Date(time), TimeUtils.DATE_FORMAT_DATE);
    }

    /**
     * The rotation in degrees that the file's EXIF orientation asks for.
     */
    public static int getExifOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and maps to 0; mirrored orientations also
            // fall to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file is logged and treated as unrotated.
            return 0;
        }
    }

    /**
     * The image rotated by rotate degrees and scaled down to fit maxWidth x maxHeight; null if
     * the file cannot be decoded.
     */
    public static Bitmap resizeImage(String path, int maxWidth, int maxHeight, int rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // At 90 or 270 degrees, width and height swap, so the limits apply to the image as it will
        // be shown.
        boolean swap = rotate % 180 != 0;
        int width = swap ? options.outHeight : options.outWidth;
        int height = swap ? options.outWidth : options.outHeight;
        int sampleSize = 1;
        // Doubles the sample size while halving once more still leaves both sides at or above the
        // limits. Fitting 4000 x 3000 into 800 x 800: 2000 x 1500 passes, but 1000 x 750 fails, so
        // the sample size is 2.
        while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The first pass gives no usable size for a file it cannot read, so the loop leaves the
        // sample size at 1 and this decode returns null.
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        // Sizes are re-read from the decoded bitmap, since the decoder's sampled size may differ
        // from the simple division.
        width = swap ? source.getHeight() : source.getWidth();
        height = swap ? source.getWidth() : source.getHeight();
        // Never above 1, so small images are not enlarged. 2000 x 1500 into 800 x 800 gives
        // min(0.4, 0.533) = 0.4, which is 800 x 600.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        Matrix matrix = new Matrix();
        // Rotates first and then scales, both applied in one filtered createBitmap call.
        matrix.postRotate(rotate);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Writes bitmap as a JPEG to path and returns path, or null if it cannot be written.
     */
    public static String saveImage(String path, Bitmap bitmap) {
        File file = new File(path);
        // Creates missing folders; path must include a folder part, because getParentFile is null
        // for a bare file name.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; path is returned whenever the stream opened without an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new file path for a picture about to be uploaded.
     */
    public static String getUploadPicturePath() {
        Context context = CstApplication.mContext;
        // Prefers the external cache and falls back to the internal cache when external storage is
        // unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Named after the current time in ms. The upload folder is not created here; saveImage
        // creates it when writing.
        return new File(new File(dir, "upload"), System.currentTimeMillis() + ".jpg").getPath();
    }
}
