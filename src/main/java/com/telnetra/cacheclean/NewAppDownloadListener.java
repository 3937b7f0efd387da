package com.telnetra.cacheclean;

import android.content.DialogInterface;

/**
 * "Free Download" in WorkActivity's "New App Of Mine" dialogs: opens the developer's store page
 * through main's "more apps" item.
 */
class NewAppDownloadListener implements DialogInterface.OnClickListener {
    private WorkActivity activity;

    NewAppDownloadListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        main.openDeveloperMarket(activity);
    }
}
