package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for content:// and file:// Uris picked by the user.
 */
public class FileUtil {

    /**
     * Copies the Uri's content into the app's cache directory, under the Uri's display name.
     */
    public static File from(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), getFileName(context, uri));
        copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
        return file;
    }

    /**
     * The display name of a content Uri, otherwise the Uri's last path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * The extension of the file's name without the dot, otherwise the one for its MIME type, or ""
     * when neither is known.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String name = getFileName(context, uri);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            return name.substring(dot + 1).toLowerCase();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return extension == null ? "" : extension;
    }

    /**
     * Creates (when missing) and returns the directory dir under the external storage root.
     */
    public static File createDir(String dir) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        return folder;
    }

    /**
     * The file name in dir, with any earlier file of that name removed.
     */
    public static File checkFileExist(File dir, String name) {
        File file = new File(dir, name);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Copies the Uri's content into file. False when the copy fails.
     */
    public static boolean copyFileStream(File file, Uri uri, Context context) {
        try {
            copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
