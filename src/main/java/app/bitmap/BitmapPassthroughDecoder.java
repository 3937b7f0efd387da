/*
 * Hands an already decoded Bitmap back as a resource: the decoder accepts every source and wraps
 * it as is, ignoring the requested width, height and options. The resource reports its size
 * through c4.l_2.g and leaves the bitmap untouched when recycled.
 */
package app.bitmap;

import android.graphics.Bitmap;

/**
 * Wraps an already decoded Bitmap in a resource without changing it.
 */
public final class BitmapPassthroughDecoder implements g3.j_2<Bitmap, Bitmap> {

    @Override
    public boolean b(Bitmap source, g3.h_2 options) {
        return true;
    }

    @Override
    public i3.u_2<Bitmap> a(Bitmap source, int width, int height, g3.h_2 options) {
        // Width and height are not applied; the resource holds the same Bitmap instance that was
        // passed in.
        return new BitmapResource(source);
    }

    public static final class BitmapResource implements i3.u_2<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Class<Bitmap> c() {
            return Bitmap.class;
        }

        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int a() {
            return c4.l_2.g(bitmap);
        }

        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
