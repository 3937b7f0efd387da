/*
 * Maps file extensions to ARGB tag colours, filled once in the static block. Lookups fold case and
 * fall back to DEFAULT_COLOR for unknown or null extensions.
 */
package filecolors;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The tag colour of a file extension; extensions of one kind share a colour.
 */
public class FileTypeColors {
    public static final int DEFAULT_COLOR = 0xFF9E9E9E;
    public static final Map<String, Integer> colors = new HashMap<>();

    static {
        put(0xFF43A047, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
        put(0xFFE53935, "mp4", "mkv", "avi", "3gp", "mov", "wmv", "flv", "webm", "m4v", "ts");
        put(0xFF8E24AA, "mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma", "opus", "mid");
        put(0xFF1E88E5, "doc", "docx", "txt", "rtf", "odt");
        put(0xFF00897B, "xls", "xlsx", "csv", "ods");
        put(0xFFFB8C00, "ppt", "pptx", "odp");
        put(0xFFD32F2F, "pdf");
        put(0xFF6D4C41, "zip", "rar", "7z", "tar", "gz", "bz2", "xz");
        put(0xFF7CB342, "apk", "xapk", "apks");
        put(0xFF546E7A, "log", "tmp", "bak", "cache");
    }

    /**
     * A later put overwrites an earlier one, so an extension listed twice takes the last colour.
     * Keys are stored as given, so they must be lowercase for getColor to find them.
     */
    public static void put(int color, String... extensions) {
        for (String extension : extensions) {
            colors.put(extension, color);
        }
    }

    public static int getColor(Context context, String extension) {
        // Locale.ROOT keeps the lowercasing independent of the device language, so "JPG" finds
        // "jpg". A null extension skips the lookup.
        Integer color = extension == null ? null : colors.get(extension.toLowerCase(Locale.ROOT));
        return color == null ? DEFAULT_COLOR : color;
    }
}
