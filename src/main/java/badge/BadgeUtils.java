package badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The count shown on the launcher icon; 0 removes it.
 */
public class BadgeUtils {

    public static void setCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }
}
