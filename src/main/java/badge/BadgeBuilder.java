/*
 * Implements Badge with one TextView styled once in the constructor. The setters change its text,
 * its layout params or its background, and refresh decides whether it is shown. It appears only
 * after attachTo adds it to a container. setGravity and setOffset edit the same params object in
 * place.
 */
package badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

/**
 * The badge is a rounded TextView added to the target (or, for a plain view, to its parent) and
 * placed there by gravity and offset. It is shown only while it is visible and has text, so the
 * number 0 hides it.
 */
public class BadgeBuilder implements Badge {
    public final TextView badgeView;
    public final GradientDrawable background;
    public final FrameLayout.LayoutParams params;
    public String text = "";
    public boolean exactMode;
    public boolean visible = true;
    public boolean animated;

    public BadgeBuilder(Context context) {
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badgeView.setGravity(Gravity.CENTER);
        // dpToPx reads badgeView's resources, so the view must be created before these sizes are
        // computed.
        badgeView.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        badgeView.setMinWidth(dpToPx(18));
        badgeView.setMinHeight(dpToPx(18));
        background = new GradientDrawable();
        // A 9 dp radius is half the 18 dp minimum height, so one digit sits in a circle and longer
        // text in a pill.
        background.setCornerRadius(dpToPx(9));
        background.setColor(0xFFF4671E);
        badgeView.setBackground(background);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        badgeView.setLayoutParams(params);
        refresh();
    }

    @Override
    public Badge attachTo(View target) {
        // A view can have only one parent, so the badge is removed from its old parent before it
        // is added again.
        if (badgeView.getParent() != null) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }
        // A plain target cannot hold children, so the badge goes into the target's parent. The
        // gravity in params is honoured when that container is a FrameLayout.
        ViewGroup container = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        container.addView(badgeView, params);
        return this;
    }

    /**
     * Without exact mode numbers above 99 read "99+".
     */
    @Override
    public Badge setNumber(int number) {
        // Example: 0 or -3 give empty text and hide the badge; 150 gives "99+", or "150" in exact
        // mode.
        if (number <= 0) {
            text = "";
        } else if (!exactMode && number > 99) {
            text = "99+";
        } else {
            text = String.valueOf(number);
        }
        refresh();
        return this;
    }

    @Override
    public Badge setText(String text) {
        this.text = text == null ? "" : text;
        refresh();
        return this;
    }

    @Override
    public Badge setGravity(int gravity) {
        params.gravity = gravity;
        badgeView.requestLayout();
        return this;
    }

    @Override
    public Badge setOffset(float x, float y, boolean isDp) {
        int offsetX = isDp ? dpToPx(x) : (int) x;
        int offsetY = isDp ? dpToPx(y) : (int) y;
        // The same margin goes on both sides, so the offset applies whichever edges the gravity
        // picks.
        params.setMargins(offsetX, offsetY, offsetX, offsetY);
        badgeView.requestLayout();
        return this;
    }

    @Override
    public Badge setColor(int color) {
        background.setColor(color);
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        ViewCompat.setElevation(badgeView, showShadow ? dpToPx(2) : 0);
        return this;
    }

    @Override
    public Badge setExactMode(boolean exactMode) {
        // Only later setNumber calls use the new mode; the text already shown is left as it is.
        this.exactMode = exactMode;
        return this;
    }

    @Override
    public Badge setVisible(boolean visible) {
        this.visible = visible;
        refresh();
        return this;
    }

    @Override
    public Badge setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public void refresh() {
        boolean show = visible && text.length() > 0;
        // This is read before setVisibility, so the pop-in animation runs only when the badge goes
        // from hidden to shown.
        boolean wasShown = badgeView.getVisibility() == View.VISIBLE;
        badgeView.setText(text);
        badgeView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (animated && show && !wasShown) {
            badgeView.setScaleX(0f);
            badgeView.setScaleY(0f);
            badgeView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 18 dp at density 2.75 is 49.5 and becomes
        // 50.
        return (int) (dp * badgeView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
