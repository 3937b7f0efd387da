/*
 * Binder callback handed to the hidden cache-freeing call in WorkActivity.freeStorage; when the
 * system reports completion it only logs the package name under tag "p".
 */
package com.telnetra.cacheclean;

import android.content.pm.IPackageDataObserver;
import android.util.Log;

class PackageDataObserver extends IPackageDataObserver.Stub {
    private WorkActivity activity;

    PackageDataObserver(WorkActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
        Log.d("p" , "remove " + packageName);

    }
}
