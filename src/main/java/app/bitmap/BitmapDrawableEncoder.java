package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

/**
 * An encoder that wraps an existing encoder that encodes {@link
 * android.graphics.Bitmap Bitmaps}, but that is able to encode {@link
 * android.graphics.drawable.BitmapDrawable BitmapDrawables} by retrieving the underlying {@link
 * android.graphics.Bitmap Bitmap}.
 */
public class BitmapDrawableEncoder implements g3.k_2<BitmapDrawable> {
  public final j3.e_2 bitmapPool;
  public final g3.k_2<Bitmap> encoder;

  public BitmapDrawableEncoder(j3.e_2 bitmapPool, g3.k_2<Bitmap> encoder) {
    this.bitmapPool = bitmapPool;
    this.encoder = encoder;
  }

  @Override
  public g3.c_2 b(g3.h_2 options) {
    // Returns the wrapped bitmap encoder's answer unchanged.
    return encoder.b(options);
  }

  @Override
  public boolean a(
      i3.u_2<BitmapDrawable> resource, File file, g3.h_2 options) {
    // Encodes the drawable's underlying bitmap, wrapped with the pool; the wrapped encoder writes
    // the file and supplies the result.
    return encoder.a(new p3.e_2(resource.get().getBitmap(), bitmapPool), file, options);
  }
}
