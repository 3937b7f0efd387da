package com.telnetra.cacheclean;

import android.view.View;

/**
 * WorkActivity's sort button: switches between size and name order.
 */
class SortClickListener implements View.OnClickListener {
    private WorkActivity activity;

    SortClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSort(true);
    }
}
