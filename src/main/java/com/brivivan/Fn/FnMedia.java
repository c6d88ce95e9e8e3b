/*
 * Static helpers for the media screens: refilling a path list from a folder and decoding a
 * drawable resource into a bitmap.
 */
package com.brivivan.Fn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FnMedia {
    /**
     * Clears the list first, so a missing or empty folder leaves it empty. Otherwise the names are
     * sorted ascending, prefixed with the path, and the list is reversed: a.jpg and b.jpg become
     * path/b.jpg, path/a.jpg.
     */
    synchronized public static void changeFilesPath(List<String> changefiles, String path)
    {
        changefiles.clear();
        File f = new File(path);
        String[] Files = f.list();
        if (Files == null || Files.length <= 0) return;

        Arrays.sort(Files);
        for (String imageFile : Files) {
            changefiles.add(path + "/" + imageFile);
        }
        Collections.reverse(changefiles);
    }
    public static Bitmap drawBackground(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
