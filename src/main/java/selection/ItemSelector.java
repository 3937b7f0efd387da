package selection;

import android.content.Context;
import android.content.SharedPreferences;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.util.List;

/**
 * Selects a card's new items: files changed after the card's items were last shown. That time is
 * kept per card class in prefs "selector"; the first selector of a card stores the current time,
 * so nothing counts as new on the very first scan.
 */
public class ItemSelector {
    public SharedPreferences prefs;
    public String key;
    public long lastShown;
    public int selectedCount;

    public ItemSelector(Context context, ScanItemBase card) {
        prefs = context.getSharedPreferences("selector", Context.MODE_PRIVATE);
        key = "lastshown" + card.getClass().getName();
        lastShown = prefs.getLong(key, -1);
        if (lastShown == -1) {
            lastShown = System.currentTimeMillis();
            prefs.edit().putLong(key, lastShown).apply();
        }
    }

    public boolean select(BigFileItem item) {
        if (item != null && item.getLastModified() > lastShown) {
            selectedCount++;
            return true;
        }
        return false;
    }

    /**
     * True while selected items wait to be shown.
     */
    public boolean hasSelection() {
        return selectedCount > 0;
    }

    /**
     * Told when the card's items are shown: from then on only later changes count as new.
     */
    public void notifyListener(List<BigFileItem> shown) {
        lastShown = System.currentTimeMillis();
        selectedCount = 0;
        prefs.edit().putLong(key, lastShown).apply();
    }
}
