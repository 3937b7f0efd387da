/*
 * Adapts java.net.URL to whatever loader is registered for UrlModel to InputStream. Each URL is
 * wrapped in a new UrlModel and passed on with width, height and options unchanged, and handles
 * accepts every URL. The Factory looks up the delegate through the MultiModelLoaderFactory when it
 * builds the loader.
 */
package app.loader;

import app.options.ImageLoader;

import java.io.InputStream;
import java.net.URL;

import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.MultiModelLoaderFactory;
import app.model.UrlModel;

public class UrlLoader implements ModelLoader<URL, InputStream> {
    public final ModelLoader<UrlModel, InputStream> uriLoader;

    public UrlLoader(ModelLoader<UrlModel, InputStream> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL url, int width, int height, ImageLoader options) {
        return this.uriLoader.buildLoadData(new UrlModel(url), width, height, options);
    }

    @Override
    public boolean handles(URL url) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory factory) {
            return new UrlLoader(factory.build(UrlModel.class, InputStream.class));
        }
    }
}
