package com.telnetra.cacheclean;

import android.view.View;

/**
 * WorkActivity's clear button: asks the system to free the app caches.
 */
class ClearClickListener implements View.OnClickListener {
    private WorkActivity activity;

    ClearClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.freeStorage(activity);
    }
}
