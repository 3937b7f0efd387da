package app.bigfile.list;

import android.content.Context;

/**
 * Inverts ApkCard for selection and support; onItemsLoaded then keeps uninstalled or newer
 * archives instead.
 */
public class ApkInstallerCard extends ApkCard {
    public ApkInstallerCard(Context ctx,int lid,int img) {
        super(ctx, lid,img);
    }

   

   

    @Override
    public boolean shouldKeepSelection() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }



    // keep apks that are not installed (1) or newer than the installed version (2)
    @Override
    public boolean isUpToDate(int type) {
        return type==1||type==2;
    }

   
}
