package com.telbero.android.lib.controller.stream;

/**
 * Holds the stream the app has open, so that it can be closed when the activity ends.
 */
public final class StreamController {

    /** An open stream of data. */
    public interface Stream {

        boolean isOpen();

        void close();
    }

    /**
     * Null until a stream is set; the activity closes it when it ends.
     */
    public Stream activeStream;
}
