/*
 * Builds loads for any Uri that UriSupport.isSupportedUri accepts. It returns null for an invalid
 * size, and otherwise pairs a UriFetcher over the Uri with the stream from UriStreams.openStream.
 * Unlike the local loader, it does not look at any size-limit option.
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

public class UriLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    /**
     * Stores the application context rather than the one passed in.
     */
    public UriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, ImageLoader options) {
        return !UriSupport.isValidSize(width, height) ? null : new LoadData<>(new UriFetcher(uri), UriStreams.openStream(this.context, uri));
    }

    @Override
    public boolean handles(Uri uri) {
        return UriSupport.isSupportedUri(uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
            return new UriLoader(this.context);
        }
    }
}
