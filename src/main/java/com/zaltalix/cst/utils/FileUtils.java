/*
 * Two helpers for file names and asset text. getFileName cuts a path or URL after its last slash.
 * readFileToList reads an asset line by line as UTF-8 and returns whatever lines it got, so a read
 * error gives a partial or empty list rather than an exception.
 */
package com.zaltalix.cst.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The last path segment, e.g. "http://host/img/a.jpg" gives "a.jpg".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Null and "" come back unchanged. A path with no slash gives lastIndexOf -1, so
        // substring(0) returns the whole path; a trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The lines of an asset file, in order.
     */
    public static List<String> readFileToList(Context context, String fileName) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // Open and read failures are only logged, not thrown, so a missing asset returns an
            // empty list.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }
}
