/*
 * Turns MediaStore cursor rows into BigFileItem objects. A row is kept only if its id is not 0 or
 * -1 and its path names an existing, non-empty, non-directory file. Each kept item gets a content
 * URI and a MIME type, and its category is resolved from them.
 */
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


    public static BigFileItem parseMediaFile(Cursor cursor, Context context) {
        BigFileItem item =  new BigFileItem();
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        if (id == 0 || id == -1)
            return null;
        item.setId(id);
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
        item.setFile(file);
        Uri uri = MediaStore.Files.getContentUri("external");
        item.setUri(Uri.withAppendedPath(uri, ""+id));
        try {
            // getColumnIndexOrThrow throws when the column is absent; the catch stores an empty
            // MIME type so the item is still returned.
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            item.setMimeType(mimeType);
        } catch (Exception e) {
            item.setMimeType("");
        }
        // Runs last, so resolveCategory receives an item whose file, URI and MIME type are already
        // set.
        item.category = FileCategoryUtils.resolveCategory(item);

        return item;
    }

    public static List<BigFileItem> parseMediaFiles(Context context, Cursor cursor) {
        List<BigFileItem> list = new ArrayList<>();
        // A closed or empty cursor yields an empty list.
        if (cursor.isClosed() || !cursor.moveToFirst()) {
            return list;
        }

        BigFileItem item;
        do {
            // In a do-while, continue jumps to the loop condition, so rejected rows are skipped
            // and the cursor still advances.
            item = parseMediaFile(cursor, context); if (item == null)
            continue;
            list.add(item);
        } while (!cursor.isClosed() && cursor.moveToNext());
        return list;
    }

}
