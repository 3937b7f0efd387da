/*
 * Holds one animation segment: a start and end value, the frame span they cover, and the easing to
 * apply, given either as one interpolator or as separate x and y ones. getStartProgress and
 * getEndProgress turn frame numbers into composition-wide progress fractions and cache the results
 * in public fields on the first call. containsProgress uses both fractions to test whether a
 * progress value falls in this segment. The typed getters unbox startValue and endValue once and
 * cache them the same way, so later changes to values or frames are not reflected.
 */
package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * 关键帧对象，保存起始值、结束值、插值器以及起止帧。
 */
public class Keyframe<T> {
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    /**
     * Mutable, but getEndProgress caches its result, so an endFrame set after the first call is
     * not picked up.
     */
    public Float endFrame;

    public final LottieComposition composition;

    /**
     * Float.MIN_VALUE marks these progress caches as not yet computed.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    /**
     * These sentinel values mark the unboxed caches as unfilled; if a real value equals the
     * sentinel, the cast simply repeats on every call.
     */
    public float endValueFloat = -3987645.8f;
    public float startValueFloat = -3987645.8f;
    public int endValueInt = 784923401;
    public int startValueInt = 784923401;

    @Nullable
    public PointF pathCp1;
    @Nullable public PointF pathCp2;

    /**
     * With no composition the progress getters return 0 and 1, so the keyframe spans the whole
     * timeline, and with no interpolators isHold is true.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator,
                    float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator,
                    @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

    public boolean containsProgress(float progress) {
        // Half-open range: a progress equal to the end belongs to the next keyframe, not this one.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            // A missing endFrame stretches the keyframe to the end of the timeline.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: composition start frame 0 and duration 60 frames, startFrame 10,
                // endFrame 40 give a start of 10/60 ≈ 0.167, a span of 30/60 = 0.5 and an end of ≈
                // 0.667.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            // Casts T to Float; a non-Float startValue throws ClassCastException and a null one
            // throws NullPointerException on unboxing.
            startValueFloat = (Float) startValue;
        }

        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            // Same casting rule as the float getters, with Integer instead.
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    /**
     * 返回此关键帧在整个合成中的起始进度（0 到 1），
     * 由 startFrame、合成的起始帧和总帧数计算得出。
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            // Measured from the composition's first frame, not frame zero, and divided by its
            // duration in frames.
            startProgress = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }

        return startProgress;
    }

    /**
     * 没有任何插值器时为保持帧。
     */
    public boolean isHold() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }
}
