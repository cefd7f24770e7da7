/*
 * Shrinks an image file in two decodes and then writes it again. The first decode reads only the
 * size, and a power-of-two sample size is chosen so the second decode stays at or above the
 * maximum box. The decoded bitmap is then scaled exactly to fit and written to the destination
 * directory. The Builder supplies all settings, which are fixed once the Compressor is built.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image down to fit a maximum width and height and writes it again with the chosen
 * format and quality. Made with Compressor.Builder.
 */
public class Compressor {

    private float maxWidth;
    private float maxHeight;
    private int quality;
    private Bitmap.CompressFormat compressFormat;
    private String destinationDirectoryPath;

    private Compressor(Builder builder) {
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        compressFormat = builder.compressFormat;
        destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    /**
     * Writes the compressed image into the destination directory under imageFile's name and
     * returns that file.
     */
    public File compressToFile(File imageFile) throws IOException {
        String path = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and decode
        // returns null in this mode. If the bounds cannot be read, both sizes are -1 and the loop
        // below leaves the sample size at 1.
        options.inJustDecodeBounds = true;
        decode(imageFile, options);
        int inSampleSize = 1;
        // Doubles the sample size only while both halved sides stay at or above the limits, so the
        // decoded image is never smaller than the box. Example with a 1024x1024 box: 4000x3000
        // halves to 2000x1500, so the size goes to 2; at 4, 4000/4 = 1000 < 1024 stops it, so
        // inSampleSize is 2.
        while (options.outWidth / (inSampleSize * 2) >= maxWidth && options.outHeight / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // decode opens a fresh stream each time because the first pass closed its own.
        Bitmap bitmap = decode(imageFile, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }

        // The smaller ratio keeps the aspect ratio. Example: 2000x1500 into 1024x1024 gives
        // min(0.512, 0.683) = 0.512, so the result is 1024x768. An image already inside the box
        // has scale >= 1 and is not enlarged.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            // Math.max(1, ...) keeps a very thin image from rounding a side down to zero pixels.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        File directory = new File(destinationDirectoryPath);
        directory.mkdirs();
        // The output keeps the input's name, extension included, whatever compressFormat is. An
        // existing file of that name in the directory is overwritten.
        File compressedFile = new File(directory, imageFile.getName());
        FileOutputStream out = new FileOutputStream(compressedFile);
        try {
            bitmap.compress(compressFormat, quality, out);
        } finally {
            out.close();
        }
        return compressedFile;
    }

    private static Bitmap decode(File imageFile, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(imageFile);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Defaults are a 1024x1024 box and JPEG at quality 80.
     */
    public static class Builder {
        private float maxWidth = 1024f;
        private float maxHeight = 1024f;
        private int quality = 80;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private String destinationDirectoryPath;

        /**
         * The output goes to the app's cache directory unless another directory is set.
         */
        public Builder(Context context) {
            destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
