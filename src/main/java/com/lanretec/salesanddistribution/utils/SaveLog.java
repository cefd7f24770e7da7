package com.lanretec.salesanddistribution.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends text to a file on external storage.
 */
public class SaveLog {

    /**
     * Appends body and a newline to the file name in directory dir, both under the external
     * storage root. The directory is created when missing.
     */
    public static void writeToFile(String dir, String name, String body) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), dir);
            folder.mkdirs();
            FileWriter writer = new FileWriter(new File(folder, name), true);
            try {
                writer.write(body + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
