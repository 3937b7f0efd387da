package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * A Decoder that wraps an existing Decoder that decodes data to an {@link Bitmap} and provides an
 * implementation of {@link BitmapDrawable} using provided {@link Resources}.
 *
 * @param <DataType> The type of data that will be decoded.
 */
public class BitmapDrawableDecoder<DataType> implements g3.j_2<DataType, BitmapDrawable> {
  public final g3.j_2<DataType, Bitmap> bitmapDecoder;
  public final Resources resources;

  public BitmapDrawableDecoder(Resources resources, g3.j_2<DataType, Bitmap> bitmapDecoder) {
    this.resources = c4.k_2.d(resources);
    this.bitmapDecoder = c4.k_2.d(bitmapDecoder);
  }

  @Override
  public boolean b(DataType source, g3.h_2 options) throws IOException {
    // Both the check and the decode go to the same wrapped decoder, so this accepts exactly the
    // sources that decoder accepts.
    return bitmapDecoder.b(source, options);
  }

  @Override
  public i3.u_2<BitmapDrawable> a(
      DataType source, int width, int height, g3.h_2 options) throws IOException {
    // Width and height pass unchanged to the bitmap decoder; this class only adds the drawable
    // wrapping, using the stored resources.
    i3.u_2<Bitmap> bitmapResource = bitmapDecoder.a(source, width, height, options);
    return p3.t_2.d(resources, bitmapResource);
  }
}
