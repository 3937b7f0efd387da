package com.telnetra.cacheclean;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Free Download" in WorkActivity's "New App Of Mine" dialogs: opens the developer's store page,
 * as main's "more apps" menu item does.
 */
class NewAppDownloadListener implements DialogInterface.OnClickListener {
    private WorkActivity activity;

    NewAppDownloadListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=pub:Example Studio")));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
