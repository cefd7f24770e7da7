/*
 * Every byte the parent MultipartEntity writes goes through a counting filter, which reports the
 * running total to the listener after each write. Each writeTo call builds a new counter, so the
 * reported total starts again at zero for every write of the body.
 */
package com.lanretec.salesanddistribution.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart request body that reports to a listener how many bytes have been written so far.
 */
@SuppressWarnings("deprecation")
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Because the counter is new here, a second writeTo of the same entity reports from zero
        // again instead of adding to the earlier total.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overridden because FilterOutputStream's own array write sends one byte at a time,
            // which would call the listener once per byte. The total is raised only after
            // out.write returns, so bytes from a write that throws are not counted.
            out.write(b, off, len);
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
