/*
 * Selects media rows whose stored path lies under the external storage "bluetooth" folder,
 * disables selection, and leaves loaded items unchanged.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

public class BluetoothCard extends BigFileScan{
    public BluetoothCard(Context ctx, int lid, int img) {
        super(ctx, lid, img);
    }


    @Override
    public void onItemsLoaded(List<BigFileItem> cachedResult) {

    }

    @Override
    public String getSelectionClause() {
        // Prefix match on the lowercased path, e.g. "/storage/emulated/0/bluetooth%", so files in
        // nested folders also match.
        return  "_data LIKE '" + new File(Environment.getExternalStorageDirectory(), "bluetooth").getAbsolutePath().toLowerCase() + "%'";
    }

    @Override
    public boolean canSelect() {
        return false;
    }


}
