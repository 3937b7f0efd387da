/*
 * Wraps one Drawable and forwards drawing, sizing, state, level, tint and visibility calls to it,
 * so a holder can keep the wrapper while the inner drawable is swapped. The wrapper registers
 * itself as the inner drawable's callback, so the inner drawable's invalidate and schedule
 * requests go up to whatever callback the wrapper has. Most methods dereference the inner drawable
 * directly, so it must be non-null before the wrapper is drawn or measured.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {

  /**
   * The wrapped drawable; setDrawable keeps its callback pointed at this wrapper.
   */
  public Drawable drawable;

  public DrawableWrapper(Drawable drawable) {
    setDrawable(drawable);
  }

  public Drawable getDrawable() {
    return drawable;
  }

  public void setDrawable(Drawable drawable) {
    // The old drawable is detached so that its invalidations no longer reach this wrapper.
    if (this.drawable != null) {
      this.drawable.setCallback(null);
    }
    this.drawable = drawable;
    if (this.drawable != null) {
      // Becoming the callback routes the inner drawable's invalidate, schedule and unschedule
      // requests through the methods below.
      this.drawable.setCallback(this);
    }
  }

  @Override
  public void draw(final Canvas canvas) {
    drawable.draw(canvas);
  }

  @Override
  public int getChangingConfigurations() {
    return drawable.getChangingConfigurations();
  }

  @Override
  public Drawable getCurrent() {
    return drawable.getCurrent();
  }

  @Override
  public int getIntrinsicHeight() {
    return drawable.getIntrinsicHeight();
  }

  @Override
  public int getIntrinsicWidth() {
    return drawable.getIntrinsicWidth();
  }

  @Override
  public int getMinimumHeight() {
    return drawable.getMinimumHeight();
  }

  @Override
  public int getMinimumWidth() {
    return drawable.getMinimumWidth();
  }

  @Override
  public int getOpacity() {
    return drawable.getOpacity();
  }

  @Override
  public boolean getPadding(final Rect padding) {
    return drawable.getPadding(padding);
  }

  @Override
  public int[] getState() {
    return drawable.getState();
  }

  @Override
  public Region getTransparentRegion() {
    return drawable.getTransparentRegion();
  }

  @Override
  public void invalidateDrawable(final Drawable who) {
    // The who argument is not used; any inner invalidation invalidates the wrapper, which its own
    // callback then redraws.
    invalidateSelf();
  }

  @Override
  public boolean isAutoMirrored() {
    // DrawableCompat handles the mirroring, hotspot and tint calls so that they work across API
    // levels.
    return DrawableCompat.isAutoMirrored(drawable);
  }

  @Override
  public boolean isStateful() {
    return drawable.isStateful();
  }

  @Override
  public void jumpToCurrentState() {
    drawable.jumpToCurrentState();
  }

  @Override
  public void onBoundsChange(final Rect bounds) {
    // Bounds set on the wrapper are copied to the inner drawable, so both draw in the same
    // rectangle.
    drawable.setBounds(bounds);
  }

  @Override
  public boolean onLevelChange(final int level) {
    // Returns whether the inner drawable changed for the new level, which tells Drawable whether
    // to invalidate.
    return drawable.setLevel(level);
  }

  @Override
  public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
    // The inner drawable's frames are scheduled on the wrapper's own callback, as with
    // invalidation.
    scheduleSelf(what, when);
  }

  @Override
  public void setAlpha(final int alpha) {
    drawable.setAlpha(alpha);
  }

  @Override
  public void setAutoMirrored(final boolean mirrored) {
    DrawableCompat.setAutoMirrored(drawable, mirrored);
  }

  @Override
  public void setChangingConfigurations(final int configs) {
    drawable.setChangingConfigurations(configs);
  }

  @Override
  public void setColorFilter(final ColorFilter cf) {
    drawable.setColorFilter(cf);
  }

  @Override
  public void setDither(final boolean dither) {
    drawable.setDither(dither);
  }

  @Override
  public void setFilterBitmap(final boolean filter) {
    drawable.setFilterBitmap(filter);
  }

  @Override
  public void setHotspot(final float x, final float y) {
    DrawableCompat.setHotspot(drawable, x, y);
  }

  @Override
  public void setHotspotBounds(final int left, final int top, final int right, final int bottom) {
    DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
  }

  @Override
  public boolean setState(final int[] stateSet) {
    // The inner drawable's result tells the caller whether its appearance changed.
    return drawable.setState(stateSet);
  }

  @Override
  public void setTint(final int tint) {
    DrawableCompat.setTint(drawable, tint);
  }

  @Override
  public void setTintList(final ColorStateList tint) {
    DrawableCompat.setTintList(drawable, tint);
  }

  @Override
  public void setTintMode(final PorterDuff.Mode tintMode) {
    DrawableCompat.setTintMode(drawable, tintMode);
  }

  /**
   * The non-short-circuit | runs both calls; the result is true if either visibility changed.
   */
  @Override
  public boolean setVisible(final boolean visible, final boolean restart) {
    // Both are told, so the wrapped drawable follows the wrapper even when the wrapper changes.
    return super.setVisible(visible, restart) | drawable.setVisible(visible, restart);
  }

  @Override
  public void unscheduleDrawable(final Drawable who, final Runnable what) {
    unscheduleSelf(what);
  }

}
