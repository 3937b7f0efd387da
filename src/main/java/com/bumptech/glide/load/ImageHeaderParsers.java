/*
 * Runs a list of image header parsers in order over one image source (a file descriptor, an
 * InputStream or a ByteBuffer) and returns the first orientation or image type any of them
 * recognises. Each public entry point wraps its source in an OrientationReader or TypeReader
 * lambda that runs one parser and then puts the source back at its start, so the next parser sees
 * the same bytes. getOrientationInternal and getTypeInternal supply the shared first-match loop.
 * Streams are marked once before the loop and reset after each parser, buffers are rewound, and
 * descriptors are rewound and reopened for each parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParsers {

    // Largest number of bytes the parsers may read before the stream is reset.
    private static final int MARK_LIMIT = 5242880;

    /**
     * Opens a fresh buffered stream over the rewound descriptor for each parser and closes it
     * afterwards. Close errors are swallowed so they cannot replace the parser's result or
     * exception, and rewindAndGet is called again in finally before the next parser or the caller
     * uses the descriptor.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, ParcelFileDescriptorRewinder rewinder, ArrayPool pool)
            throws IOException {
        return getOrientationInternal(parsers, parser -> {
            InputStream stream = null;
            try {
                stream = new RecyclableBufferedInputStream(
                        new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                return parser.getOrientation(stream, pool);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                }
                rewinder.rewindAndGet();
            }
        });
    }

    /**
     * Returns -1 for a null stream. A stream without mark support is wrapped so the single mark
     * taken here can be reset after each parser; if a parser reads past MARK_LIMIT bytes, reset
     * may throw IOException under the InputStream contract.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream stream, ArrayPool pool) throws IOException {
        if (stream == null) {
            return -1;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        stream.mark(MARK_LIMIT);
        // The lambda needs an effectively final variable, and stream may have been reassigned to
        // the wrapper above.
        final InputStream markedStream = stream;
        return getOrientationInternal(parsers, parser -> {
            try {
                return parser.getOrientation(markedStream, pool);
            } finally {
                // Resetting in finally leaves the stream at the mark for the next parser, and for
                // the caller even when this parser throws.
                markedStream.reset();
            }
        });
    }

    /**
     * Returns -1 for a null buffer. All parsers read the same buffer object, rewound after each
     * one, so every parser starts at position 0.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, ByteBuffer buffer, ArrayPool pool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return getOrientationInternal(parsers, parser -> {
            try {
                return parser.getOrientation(buffer, pool);
            } finally {
                ByteBufferUtil.rewind(buffer);
            }
        });
    }

    // Returns the first orientation a parser recognises, or -1.
    public static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader reader) throws IOException {
        // List order sets priority: for parsers returning -1, 6 and 3 the result is 6, and the
        // third parser is never called. An empty list gives -1, and an IOException from any reader
        // ends the loop.
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = reader.getOrientation(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same as the descriptor getOrientation, but returns the image type.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
            ParcelFileDescriptorRewinder rewinder, ArrayPool pool) throws IOException {
        return getTypeInternal(parsers, parser -> {
            InputStream stream = null;
            try {
                stream = new RecyclableBufferedInputStream(
                        new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                return parser.getType(stream);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {
                }
                rewinder.rewindAndGet();
            }
        });
    }

    /**
     * Same as the stream getOrientation, but returns the type; a null stream gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream stream, ArrayPool pool)
            throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        stream.mark(MARK_LIMIT);
        final InputStream markedStream = stream;
        return getTypeInternal(parsers, parser -> {
            try {
                return parser.getType(markedStream);
            } finally {
                markedStream.reset();
            }
        });
    }

    /**
     * Takes no ArrayPool because parser.getType(buffer) needs none; it returns UNKNOWN for a null
     * buffer and rewinds after each parser.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, ByteBuffer buffer)
            throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(parsers, parser -> {
            try {
                return parser.getType(buffer);
            } finally {
                ByteBufferUtil.rewind(buffer);
            }
        });
    }

    // Returns the first type a parser recognises, or UNKNOWN.
    public static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader reader) throws IOException {
        // Uses the same first-match loop as getOrientationInternal, with UNKNOWN as the no-match
        // value: if the first parser gives UNKNOWN and the second any other type, the second type
        // is returned and later parsers are skipped.
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = reader.getType(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Lets getOrientationInternal run one parser against any source while passing IOException through.
     */
    @FunctionalInterface
    public interface OrientationReader {

        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Lets getTypeInternal run one parser against any source while passing IOException through.
     */
    @FunctionalInterface
    public interface TypeReader {

        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }
}
