/*
 * Supplies a replacement value for an animated property. getValueForFrame packs the current
 * keyframe's frames, values and progress into one FrameInfo held by this callback and passes it to
 * getValue. By default getValue ignores that data and returns the fixed value; subclasses override
 * getValue to compute from the frame data.
 */
package animation.keyframe;

import animation.animator.KeyframeAnimation;

/**
 * 替换动画关键帧值的对象，
 * 忽略动画提供的值。
 */
public class ValueCallback<T> {

    public KeyframeAnimation<?, ?> animation;

    public final FrameInfo<T> frameInfo = new FrameInfo<>();
    public T value = null;

    public ValueCallback() {
    }

    public ValueCallback(T value) {
        this.value = value;
    }

    /**
     * 设置此回调所属的动画。
     */
    public final void setAnimation(KeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

    /**
     * 默认返回固定的值。
     */
    public T getValue(FrameInfo<T> frameInfo) {
        return value;
    }

    /**
     * 将帧参数填入帧信息后取值。
     */
    public final T getValueForFrame(float startFrame, float endFrame, T startValue, T endValue,
                                    float linearKeyframeProgress, float interpolatedKeyframeProgress,
                                    float overallProgress) {
        return getValue(
                frameInfo.set(
                        startFrame,
                        endFrame,
                        startValue,
                        endValue,
                        linearKeyframeProgress,
                        interpolatedKeyframeProgress,
                        overallProgress));
    }
}
