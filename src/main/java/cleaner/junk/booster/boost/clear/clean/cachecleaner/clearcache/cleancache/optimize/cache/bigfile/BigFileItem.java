package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.content.Context;
import android.net.Uri;

import app.storage.FileCategoryUtils;
import app.storage.FormatUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One file or folder found by a scan. Items from MediaStore carry their row id and content URI;
 * items from a directory walk are built from the File alone.
 */
public class BigFileItem {

    // Values of category, as returned by getType.
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOC = 4;
    public static final int TYPE_APK = 5;
    public static final int TYPE_ARCHIVE = 6;

    public File file;
    public String path;
    public String name;
    public String extension = "";
    public long size;
    public long lastModified;
    public boolean folder;
    public long id;
    public Uri uri;
    public String mimeType;
    public int category;
    public boolean checked;
    public boolean thumbLoaded;
    public boolean thumbFailed;
    public FileCategorizer.FileGroup parentGroup;
    // APK details, filled by ApkCard.parseApkInfo.
    public String label;
    public int versionCode;
    /**
     * 1 not installed, 2 newer than the installed version, 3 same or older than the installed one.
     */
    public int installState;
    public boolean clip;
    public boolean excluded;

    public BigFileItem() {
    }

    public BigFileItem(File file) {
        setFile(file);
        category = FileCategoryUtils.resolveCategory(this);
    }

    /**
     * Path, name, extension, size and time all come from the file. A folder has no extension and
     * a size of 0.
     */
    public void setFile(File file) {
        this.file = file;
        path = file.getAbsolutePath();
        name = file.getName();
        folder = file.isDirectory();
        int dot = name.lastIndexOf('.');
        extension = folder || dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        size = folder ? 0 : file.length();
        lastModified = file.lastModified();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The parent folder's path, shown as the file's location.
     */
    public String getPathText() {
        return file == null ? path : file.getParent();
    }

    /**
     * Lower case, without the dot; empty when the name has none.
     */
    public String getExtension() {
        return extension;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText(Context context) {
        return FormatUtils.formatFileSize(context, size);
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getDateText() {
        return FormatUtils.formatDateTime(lastModified);
    }

    public int getType() {
        return category;
    }

    public boolean isImage() {
        return category == TYPE_IMAGE;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Only items read from MediaStore carry a content URI.
     */
    public boolean isInMediaStore() {
        return uri != null;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean hasThumbnail() {
        return thumbLoaded;
    }

    public void setThumbLoaded(boolean loaded) {
        this.thumbLoaded = loaded;
    }

    public void setThumbFailed(boolean failed) {
        this.thumbFailed = failed;
    }

    public FileCategorizer.FileGroup getParentGroup() {
        return parentGroup;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isApk() {
        return "apk".equals(extension);
    }

    public boolean isTmp() {
        return "tmp".equals(extension) || "temp".equals(extension);
    }

    public boolean isLog() {
        return "log".equals(extension);
    }

    public boolean isEmptyFolder() {
        return folder;
    }

    public boolean isClip() {
        return clip;
    }

    /**
     * Sorts in place. Codes follow the sort menu's six labels: 0 size descending, 1 size
     * ascending, 2 date descending, 3 date ascending, 4 name ascending, 5 name descending. Any
     * other code keeps the current order.
     */
    public static void sort(List<BigFileItem> list, final int sortType) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<BigFileItem>() {
            @Override
            public int compare(BigFileItem a, BigFileItem b) {
                switch (sortType) {
                    case 0:
                        return Long.compare(b.size, a.size);
                    case 1:
                        return Long.compare(a.size, b.size);
                    case 2:
                        return Long.compare(b.lastModified, a.lastModified);
                    case 3:
                        return Long.compare(a.lastModified, b.lastModified);
                    case 4:
                        return compareNames(a, b);
                    case 5:
                        return compareNames(b, a);
                }
                return 0;
            }
        });
    }

    public static int compareNames(BigFileItem a, BigFileItem b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a.name == null ? "" : a.name, b.name == null ? "" : b.name);
    }

    @Override
    public String toString() {
        return "BigFileItem{path=" + path + ", size=" + size + ", type=" + category + ", checked=" + checked + "}";
    }

    /**
     * Count and total size of a scan's result.
     */
    public static class ScanResult {
        public int count;
        public long size;

        public ScanResult(int count, long size) {
            this.count = count;
            this.size = size;
        }

        public ScanResult(List<BigFileItem> items) {
            if (items != null) {
                count = items.size();
                for (BigFileItem item : items) {
                    size += item.getSize();
                }
            }
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
