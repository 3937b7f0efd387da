package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileQuery {


    /**
     * Reads the current row. Returns null for id 0 or -1, an empty path, or a file that is
     * missing, empty or a directory. Each row costs file-system checks.
     */
    public static BigFileItem parseMediaFile(Cursor cursor, Context context) {
        BigFileItem d =  new BigFileItem();
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        if (id == 0 || id == -1)
            return null;
        d.setId(id);
        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        if (TextUtils.isEmpty(filePath))
            return null;
        File file = new File(filePath);
        if (!file.exists())
            return null;
        if (file.length() == 0)
            return null;
        if (file.isDirectory())
            return null;
        d.setFile(file);
        Uri uri = MediaStore.Files.getContentUri("external");
        d.setUri(Uri.withAppendedPath(uri, ""+id));
        // If the MIME_TYPE column is missing or unreadable, the type is set to "" and the item is
        // kept.
        try {
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            d.setMimeType(mimeType);
        } catch (Exception e) {
            d.setMimeType("");
        }
        // Set last, once file, URI and MIME type are filled in.
        d.category = FileCategoryUtils.resolveCategory(d);

        return d;
    }

    /**
     * A closed or empty cursor gives an empty list. The cursor is left open at its end.
     */
    public static List<BigFileItem> parseMediaFiles(Context context, Cursor cursor) {
        List<BigFileItem> list = new ArrayList<>();
        List<String> listPath = new ArrayList<>();
        if (cursor.isClosed() || !cursor.moveToFirst()) {
            return list;
        }

        BigFileItem d;
        do {
            d = parseMediaFile(cursor, context); if (d == null)
            continue;
            list.add(d);
        } while (!cursor.isClosed() && cursor.moveToNext());
        return list;
    }

}
