/*
 * Builds EmptyActivity through setup and expects three things: the fullscreen system UI flag set
 * on its decor view, MainActivity2 started with FLAG_ACTIVITY_NO_ANIMATION, and the activity
 * finishing itself.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

    @Test
    public void fullScreenPrologueThenTheHub() {
        EmptyActivity e = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        // A non-zero masked result means the fullscreen bit is among the decor view's flags.
        assertTrue((e.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        Intent hub = shadowOf(e).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), hub.getComponent().getClassName());
        assertTrue((hub.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(e.isFinishing());
    }
}
