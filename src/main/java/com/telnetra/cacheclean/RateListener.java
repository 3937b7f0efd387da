package com.telnetra.cacheclean;

import android.content.DialogInterface;

/**
 * "Rate" in WorkActivity's rate dialog: stores "rate" and opens this app's store page through
 * main's rate page.
 */
class RateListener implements DialogInterface.OnClickListener {
    private WorkActivity activity;

    RateListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.rated = true;
        activity.prefs.edit().putBoolean("rate", true).commit();
        main.openRateAppPage(activity);
    }
}
