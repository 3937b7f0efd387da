/*
 * Maps a found file to one BigFileItem type constant by testing image, video, audio, APK, archive
 * and document in that order. The first match wins, and anything else is TYPE_OTHER.
 */
package app.storage;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

/**
 * Finds an item's type from its MIME type, or else from its extension and the ScanConfig lists.
 */
public class FileCategoryUtils {

    public static int resolveCategory(BigFileItem item) {
        // A null MIME type becomes empty, so only the extension decides. Lower-casing lets
        // "Video/MP4" match, while the extension is compared as given against the lower-case
        // lists.
        String mime = item.getMimeType() == null ? "" : item.getMimeType().toLowerCase();
        String ext = item.getExtension();
        if (mime.startsWith("image/") || ScanConfig.imageExtensions.contains(ext)) {
            return BigFileItem.TYPE_IMAGE;
        }
        if (mime.startsWith("video/") || ScanConfig.videoExtensions.contains(ext)) {
            return BigFileItem.TYPE_VIDEO;
        }
        if (mime.startsWith("audio/") || ScanConfig.audioTypes.contains(ext)) {
            return BigFileItem.TYPE_AUDIO;
        }
        if ("apk".equals(ext)) {
            return BigFileItem.TYPE_APK;
        }
        if (ScanConfig.archiveExtensions.contains(ext)) {
            return BigFileItem.TYPE_ARCHIVE;
        }
        if (ScanConfig.documentExtensions.contains(ext)) {
            return BigFileItem.TYPE_DOC;
        }
        return BigFileItem.TYPE_OTHER;
    }
}
