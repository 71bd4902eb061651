/*
 * Prepares images for upload. It scales them through CommonUtil.resizeImage with no rotation and
 * writes the result as a JPEG into a thumb folder under the app's cache directory.
 */
package com.zaltalix.cst.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltalix.cst.CstApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes a JPEG copy of the image at path whose longer side is at most maxSize and returns
     * its path. The copy is named name when given (the server image it replaces), else after the
     * source file.
     */
    public static String getThumbUploadPath(String path, String name, int maxSize) throws IOException {
        Bitmap bitmap = CommonUtil.resizeImage(path, maxSize, maxSize, 0);
        // resizeImage returns null when the file cannot be decoded; this becomes an IOException,
        // so callers have a single failure path.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File dir = new File(CstApplication.mContext.getCacheDir(), "thumb");
        dir.mkdirs();
        // The given name is used as it is. An existing file of that name is overwritten, so two
        // uploads that share a name replace each other.
        File thumb = new File(dir, TextUtils.isEmpty(name) ? new File(path).getName() : name);
        FileOutputStream out = new FileOutputStream(thumb);
        try {
            // Quality 80; the output is JPEG whatever extension the file name carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // The stream is closed even if compress throws.
            out.close();
        }
        return thumb.getPath();
    }
}
