/*
 * Drives one BadgeBuilder through a series of numbers and reads its badgeView after each step. The
 * test expects a badge hidden by setVisible(false) to stay hidden when a number is set. It also
 * expects counts above 99 to show "99+" unless exact mode is on, and zero to hide the badge.
 */
package badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeBuilderTest {

    /**
     * Both INVISIBLE and GONE map to "hidden", so the assertions do not tell those two apart.
     */
    static String shown(BadgeBuilder badge) {
        return badge.badgeView.getVisibility() == View.VISIBLE ? badge.badgeView.getText().toString() : "hidden";
    }

    @Test
    public void numberTextAndVisibility() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        View target = new View(context);
        container.addView(target);
        // As the screens build it: hidden first, then attached to a plain view, which puts it in the view's parent.
        BadgeBuilder badge = new BadgeBuilder(context);
        badge.setVisible(false);
        badge.attachTo(target);
        // The badge is expected to join the target's FrameLayout parent, not wrap the target.
        assertSame(container, badge.badgeView.getParent());

        badge.setNumber(7);
        assertEquals("hidden", shown(badge));
        badge.setVisible(true);
        assertEquals("7", shown(badge));
        badge.setNumber(120);
        assertEquals("99+", shown(badge));
        badge.setExactMode(true).setNumber(120);
        assertEquals("120", shown(badge));
        badge.setNumber(0);
        assertEquals("hidden", shown(badge));
    }
}
