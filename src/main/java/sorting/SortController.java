/*
 * Wires a popup sort menu to an anchor view and keeps the choice in the "settings" preferences.
 * setup must run before getSortType, because it sets the key and default that getSortType reads.
 * The popup is rebuilt on each tap, and label i gets item id i, so the chosen id is the sort type.
 */
package sorting;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * A tap on the anchor pops up the sort labels. The sort type is the index of the chosen label; it
 * is saved under the preference key and handed to the listener.
 */
public class SortController {
    /**
     * This is null until setup runs.
     */
    public String prefKey;
    public int defaultType;

    public void setup(final Activity activity, int anchorId, String prefKey, int defaultType,
                      final SortListener listener, final int... labelRes) {
        this.prefKey = prefKey;
        this.defaultType = defaultType;
        final View anchor = activity.findViewById(anchorId);
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, anchor);
                for (int i = 0; i < labelRes.length; i++) {
                    // Item id and order are both i, so labels appear in the given order. For
                    // example, the third label yields sort type 2.
                    popup.getMenu().add(Menu.NONE, i, i, labelRes[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int sortType = item.getItemId();
                        // apply writes to disk later, but the in-memory preferences change at
                        // once, so getSortType called from the listener already sees the new type.
                        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                                .putInt(SortController.this.prefKey, sortType).apply();
                        listener.onSortChanged(sortType);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    public int getSortType(Context context) {
        // Until a choice has been saved, this returns defaultType.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt(prefKey, defaultType);
    }
}
