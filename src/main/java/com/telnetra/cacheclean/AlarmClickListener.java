package com.telnetra.cacheclean;

import android.view.View;

/**
 * WorkActivity's reminder button: shows the reminder interval dialog (id 1).
 */
class AlarmClickListener implements View.OnClickListener {
    private WorkActivity activity;

    AlarmClickListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(1);
    }
}
