/*
 * Debug logging controlled by a global static flag that is off by default. Messages go to Log.d
 * under a fixed tag, and null messages or null lists are skipped.
 */
package app.storage;

import android.util.Log;

import java.util.List;

public class AppLogger {
    public static boolean enabled  = false;

    public static void log( String message){
        if(!enabled)
            return;
        if( message ==null)
            return;
        Log.d( "aaa", message);
    }

    public static void logList(String strMessage, List lst ) {
        if (!enabled)
            return;
        if (lst == null)
            return;

        AppLogger.logListHeader( strMessage, lst);

        AppLogger.log( "\n\n");

        // Null elements are skipped; every other element is logged as a separate entry through its
        // toString.
        for( Object item : lst) {
            if(item== null)
                continue;
            AppLogger.log( item.toString());
        }
    }

    public static void logListHeader(String strMessage, List lst ) {
        if (!enabled)
            return;
        if (lst == null)
            return;
        AppLogger.log( "\n\n");

        AppLogger.log( strMessage);

        AppLogger.log( "size=" + lst.size());

    }



}
