package com.telnetra.cacheclean;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Rate" in WorkActivity's rate dialog: stores "rate" and opens this app's store page, as main's
 * rate menu item does.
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
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
