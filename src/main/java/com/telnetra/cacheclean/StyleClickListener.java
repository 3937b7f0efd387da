package com.telnetra.cacheclean;

import android.view.View;

/**
 * WorkActivity's style button: switches between list (0) and grid (1) and stores it under "style".
 */
class StyleClickListener implements View.OnClickListener {
    private WorkActivity activity;

    StyleClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.style = activity.style == 1 ? 0 : 1;
        activity.prefs.edit().putInt("style", activity.style).commit();
        activity.showLayout();
    }
}
