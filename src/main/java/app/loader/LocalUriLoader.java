/*
 * Builds loads for local media Uris. It returns null unless the requested size is valid and the
 * options set a size limit of exactly -1. Otherwise it pairs a UriFetcher over the Uri with the
 * stream that UriStreams.openLocalStream opens.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import app.mediastore.UriStreams;
import app.mediastore.UriSupport;
import app.options.ImageLoader;
import app.signature.UriFetcher;

import java.io.InputStream;

import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;

import app.bitmap.DataOptions;

public class LocalUriLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    public LocalUriLoader(Context context) {
        // Keeps the application context, so the loader does not hold a shorter-lived context such
        // as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, ImageLoader options) {
        // Because of short-circuit evaluation, isUnlimited is consulted only when the size is
        // valid.
        return UriSupport.isValidSize(width, height) && this.isUnlimited(options) ? new LoadData<>(new UriFetcher(uri), UriStreams.openLocalStream(this.context, uri)) : null;
    }

    @Override
    public boolean handles(Uri uri) {
        return UriSupport.isLocalMediaUri(uri);
    }

    /**
     * Returns true only when SIZE_LIMIT is set and equals -1. A missing value or any other number
     * gives false; the null check comes before unboxing.
     */
    public final boolean isUnlimited(ImageLoader options) {
        Long limit = options.get(DataOptions.SIZE_LIMIT);
        boolean unlimited;
        if (limit != null && limit == -1L) {
            unlimited = true;
        } else {
            unlimited = false;
        }

        return unlimited;
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
            return new LocalUriLoader(this.context);
        }
    }
}
