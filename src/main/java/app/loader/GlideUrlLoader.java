/*
 * Turns a UrlModel into LoadData that fetches an InputStream over HTTP with Glide's
 * HttpUrlFetcher. All loaders built by one Factory share one model cache. An equal model seen
 * again resolves to the instance cached first, and that instance is used as the key and fetch
 * target. The timeout comes from the request options, and handles accepts every model.
 */
package app.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import app.options.ImageLoader;
import app.options.Option;

import java.io.InputStream;

import app.model.ModelCache;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;
import app.model.UrlModel;

public class GlideUrlLoader implements ModelLoader<UrlModel, InputStream> {
    /**
     * Option key with a default of 2500, passed to HttpUrlFetcher as its timeout.
     */
    public static final Option<Integer> TIMEOUT = Option.of("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    public final ModelCache<UrlModel, UrlModel> modelCache;

    public GlideUrlLoader(ModelCache<UrlModel, UrlModel> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(UrlModel model, int width, int height, ImageLoader options) {
        UrlModel url = model;
        if (this.modelCache != null) {
            // Width and height are fixed at 0 here, so the cache entry depends on the model alone.
            UrlModel cached = this.modelCache.get(model, 0, 0);
            url = cached;
            if (cached == null) {
                this.modelCache.put(model, 0, 0, model);
                url = model;
            }
        }

        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(UrlModel model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<UrlModel, InputStream> {
        /**
         * Created once per Factory and shared by every loader that the Factory builds.
         */
        public final ModelCache<UrlModel, UrlModel> modelCache = new ModelCache<>(500L);

        @Override
        public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory factory) {
            return new GlideUrlLoader(this.modelCache);
        }
    }
}
