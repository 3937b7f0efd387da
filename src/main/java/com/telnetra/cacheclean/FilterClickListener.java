package com.telnetra.cacheclean;

import android.view.View;
import android.widget.SimpleAdapter;

import java.util.Collections;

/**
 * WorkActivity's filter button: switches between every app (0) and the apps with cache (1), stores
 * the choice under "filter" and refills shownApps in place in the current sort order.
 */
class FilterClickListener implements View.OnClickListener {
    private WorkActivity activity;

    FilterClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.filterMode = activity.filterMode == 0 ? 1 : 0;
        activity.prefs.edit().putInt("filter", activity.filterMode).commit();
        activity.shownApps.clear();
        activity.shownApps.addAll(activity.filterMode == 0 ? activity.allApps : activity.cacheApps);
        Collections.sort(activity.shownApps, activity.sortMode == 0 ? new SizeComparator() : new NameComparator());
        ((SimpleAdapter) activity.gridView.getAdapter()).notifyDataSetChanged();
        activity.showLayout();
    }
}
