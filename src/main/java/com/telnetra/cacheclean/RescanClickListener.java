package com.telnetra.cacheclean;

import android.content.Intent;
import android.view.View;

/**
 * WorkActivity's rescan button: WorkActivity only lists main's last scan, so main scans again.
 */
class RescanClickListener implements View.OnClickListener {
    private WorkActivity activity;

    RescanClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, main.class));
        activity.finish();
    }
}
