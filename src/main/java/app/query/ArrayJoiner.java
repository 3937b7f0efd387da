package app.query;

import android.database.DatabaseUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds MediaStore Files selections from the scans' own lists. The loaders pass no selection
 * arguments, so every text value is quoted into the clause with sqlEscapeString. LIKE matches
 * ASCII letters in any case.
 */
public class ArrayJoiner {

    public static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE
    };

    public static String like(String column, String pattern) {
        return column + " LIKE " + DatabaseUtils.sqlEscapeString(pattern);
    }

    /**
     * Files whose name ends in one of the extensions, e.g. "apk" matches "a.apk".
     */
    public static String buildNameSelection(String... extensions) {
        List<String> terms = new ArrayList<>();
        for (String extension : extensions) {
            terms.add(like(MediaStore.MediaColumns.DATA, "%." + extension));
        }
        return TextUtils.join(" OR ", terms);
    }

    /**
     * Files whose MIME type starts with mimePrefix (e.g. "video/"), or whose extension is listed.
     */
    public static String buildMimeSelection(String mimePrefix, List<String> extensions) {
        return like(MediaStore.MediaColumns.MIME_TYPE, mimePrefix + "%") + " OR "
                + buildNameSelection(extensions.toArray(new String[0]));
    }

    /**
     * Files anywhere under one of the folder paths; each path ends with "/".
     */
    public static String buildPathSelection(String... paths) {
        List<String> terms = new ArrayList<>();
        for (String path : paths) {
            terms.add(like(MediaStore.MediaColumns.DATA, path + "%"));
        }
        return TextUtils.join(" OR ", terms);
    }

    /**
     * Images under dir/name/ for each folder name, e.g. dir "/sdcard/DCIM" and name "Camera".
     */
    public static String join(String dir, String[] names) {
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = dir + "/" + names[i] + "/";
        }
        return "(" + buildPathSelection(paths) + ") AND " + like(MediaStore.MediaColumns.MIME_TYPE, "image/%");
    }

    /**
     * Files larger than minSize bytes.
     */
    public static String sizeSelection(long minSize) {
        return MediaStore.MediaColumns.SIZE + " > " + minSize;
    }
}
