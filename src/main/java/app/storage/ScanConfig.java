package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The extension and folder lists the scans use, and opening a found file in another app.
 * Extensions are lower case, without the dot.
 */
public class ScanConfig {

    // image extensions
    public static List<String> imageExtensions = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");

    // video extensions, matched beside the "video/" MIME prefix
    public static List<String> videoExtensions = Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "flv", "wmv", "m4v", "ts");

    // audio extensions, matched beside the "audio/" MIME prefix
    public static List<String> audioTypes = Arrays.asList(
            "mp3", "wav", "aac", "m4a", "ogg", "oga", "flac", "amr", "wma", "opus", "mid", "midi");

    // archive extensions
    public static List<String> archiveExtensions = Arrays.asList(
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz");

    // document extensions
    public static List<String> documentExtensions = Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv", "epub");

    // folders under DCIM searched for similar photos
    public static List<String> SCREENSHOT_DIRS = Arrays.asList("Camera", "Screenshots");

    // folders under DCIM searched for blurry photos
    public static List<String> FOLDER_NAMES = Arrays.asList("Camera");

    /**
     * An item is selected when its card's selector checked it as new.
     */
    public static boolean isSelected(BigFileItem item) {
        return item != null && item.isChecked();
    }

    /**
     * Opens the file in a viewer chosen by the system for its MIME type. Failures, such as no app
     * for the type, are ignored.
     */
    public static void openFile(Activity activity, BigFileItem item) {
        String mimeType = item.getMimeType();
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.getExtension());
        }
        Uri uri = item.getUri() != null ? item.getUri() : getContentUri(activity, item.getPath());
        startViewer(activity, uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
    }

    public static void playVideo(Activity activity, String path) {
        startViewer(activity, getContentUri(activity, path), "video/*");
    }

    public static void startViewer(Activity activity, Uri uri, String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.log("open failed " + uri + " " + e);
        }
    }

    /**
     * The MediaStore URI of the file at path; a file:// URI when MediaStore has no row for it.
     */
    public static Uri getContentUri(Activity activity, String path) {
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = activity.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(files, "" + cursor.getLong(0));
            }
        } catch (Exception e) {
            AppLogger.log("no media row for " + path);
        }
        return Uri.fromFile(new File(path));
    }
}
