/*
 * A chainable badge API: every setter returns the same badge, so a caller can attach it and set
 * its number, colour and placement in one expression.
 */
package badge;

import android.view.View;

/**
 * A small number badge drawn over a target view.
 */
public interface Badge {

    Badge attachTo(View target);

    Badge setNumber(int number);

    Badge setText(String text);

    Badge setGravity(int gravity);

    Badge setOffset(float x, float y, boolean isDp);

    Badge setColor(int color);

    Badge setShowShadow(boolean showShadow);

    Badge setExactMode(boolean exactMode);

    Badge setVisible(boolean visible);

    Badge setAnimated(boolean animated);
}
