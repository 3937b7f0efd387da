/*
 * Each call to categorizeFiles builds fresh maps keyed by type, extension and parent folder, so
 * every item lands in exactly one group of each kind. It also points each item's parentGroup at
 * its folder group and fills selectedGroup. After the loop it stamps each group's count, then
 * copies the groups into the three shared list fields. sortGroups only reorders what the last
 * categorizeFiles left in those lists, so it must run after it, and the next categorizeFiles
 * replaces that order with first-seen order.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.content.Context;

import app.storage.ScanConfig;

import com.telnetra.cacheclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the file browser's items for its tabs: by type, by folder, by extension, and the new
 * (selected) files. The group lists are refilled in place, so adapters bound to them stay valid.
 */
public class FileCategorizer {

    // Type groups are listed in this order.
    public static final int[] TYPE_ORDER = {
            BigFileItem.TYPE_IMAGE, BigFileItem.TYPE_VIDEO, BigFileItem.TYPE_AUDIO, BigFileItem.TYPE_DOC,
            BigFileItem.TYPE_APK, BigFileItem.TYPE_ARCHIVE, BigFileItem.TYPE_OTHER
    };

    /**
     * One object for the whole life of the categorizer: its name is null and its title resource
     * sits in the order slot; only its items and count change.
     */
    public FileGroup selectedGroup = new FileGroup(BigFileItem.TYPE_OTHER, null, R.string.newfile, 0);
    /**
     * These three list objects are never replaced, only cleared and refilled, so callers may keep
     * references to them.
     */
    public List<FileGroup> typeGroups = new ArrayList<>();
    public List<FileGroup> extensionGroups = new ArrayList<>();
    public List<FileGroup> pathGroups = new ArrayList<>();

    /**
     * Regroups files, sets each file's folder group, and refills the new-files group from the
     * selected files.
     */
    public void categorizeFiles(Context context, List<BigFileItem> files) {
        // LinkedHashMap keeps first-seen order; for files a.jpg, b.mp4 and c.jpg the extension
        // groups come out as jpg then mp4.
        Map<Integer, FileGroup> types = new LinkedHashMap<>();
        Map<String, FileGroup> extensions = new LinkedHashMap<>();
        Map<String, FileGroup> folders = new LinkedHashMap<>();
        // Cleared before the null check, so a null file list leaves an empty selected group with
        // count 0.
        selectedGroup.items.clear();
        if (files != null) {
            for (BigFileItem item : files) {
                FileGroup typeGroup = types.get(item.getType());
                if (typeGroup == null) {
                    typeGroup = new FileGroup(item.getType(), null, titleOf(item.getType()), iconOf(item.getType()));
                    types.put(item.getType(), typeGroup);
                }
                typeGroup.items.add(item);

                // Folders and dotless names both have the extension "", so they share one group
                // named "".
                FileGroup extensionGroup = extensions.get(item.getExtension());
                if (extensionGroup == null) {
                    // The group takes the type of the first item with this extension; later items
                    // with the same extension but another category still join it.
                    extensionGroup = new FileGroup(item.getType(), item.getExtension(), 0, 0);
                    extensions.put(item.getExtension(), extensionGroup);
                }
                extensionGroup.items.add(item);

                // Grouped by the parent path string; for /sdcard/Download/a.zip the key is
                // /sdcard/Download and the group name is Download.
                String folder = new File(item.getPath()).getParent();
                FileGroup folderGroup = folders.get(folder);
                if (folderGroup == null) {
                    folderGroup = new FileGroup(BigFileItem.TYPE_OTHER, new File(folder).getName(), 0, 0);
                    folderGroup.path = folder;
                    folders.put(folder, folderGroup);
                }
                folderGroup.items.add(item);
                // Overwritten on every run, so after a regroup it points at this run's folder
                // group, not an older one.
                item.parentGroup = folderGroup;

                if (ScanConfig.isSelected(item)) {
                    selectedGroup.items.add(item);
                }
            }
        }
        // Counts are a snapshot taken once all items are placed; removing items from a group later
        // does not update count.
        selectedGroup.count = selectedGroup.items.size();
        for (Map<?, FileGroup> groups : new Map[]{types, extensions, folders}) {
            for (FileGroup group : groups.values()) {
                group.count = group.items.size();
            }
        }
        // Only types that occurred get a tab, in TYPE_ORDER's order; a category value outside
        // TYPE_ORDER gets a map entry but no tab.
        typeGroups.clear();
        for (int type : TYPE_ORDER) {
            if (types.containsKey(type)) {
                typeGroups.add(types.get(type));
            }
        }
        refill(extensionGroups, new ArrayList<>(extensions.values()));
        refill(pathGroups, new ArrayList<>(folders.values()));
    }

    /**
     * groups and values must be different lists: if they were the same, clear would empty the
     * values before addAll.
     */
    public static void refill(List<FileGroup> groups, List<FileGroup> values) {
        groups.clear();
        groups.addAll(values);
    }

    public List<FileGroup> getTypeGroups() {
        return typeGroups;
    }

    public List<FileGroup> getExtensionGroups() {
        return extensionGroups;
    }

    /**
     * Sorts the groups of every tab and the files inside each group, with BigFileItem.sort's
     * codes. A group's date is its newest file's.
     */
    public void sortGroups(final int sortType) {
        // Group sizes and dates are recomputed from the items on every comparison, not cached.
        Comparator<FileGroup> comparator = new Comparator<FileGroup>() {
            @Override
            public int compare(FileGroup a, FileGroup b) {
                switch (sortType) {
                    case 0:
                        return Long.compare(b.totalSize(), a.totalSize());
                    case 1:
                        return Long.compare(a.totalSize(), b.totalSize());
                    case 2:
                        return Long.compare(b.lastModified(), a.lastModified());
                    case 3:
                        return Long.compare(a.lastModified(), b.lastModified());
                    case 4:
                        // Folder groups compare by folder name, not full path, and type groups all
                        // have a null name, so for codes 4 and 5 they compare equal and keep their
                        // order, since Collections.sort is stable.
                        return String.CASE_INSENSITIVE_ORDER.compare(a.nameText(), b.nameText());
                    case 5:
                        return String.CASE_INSENSITIVE_ORDER.compare(b.nameText(), a.nameText());
                }
                return 0;
            }
        };
        // selectedGroup is not part of these lists, so it is left unsorted; an item sits in three
        // groups and is sorted in each.
        for (List<FileGroup> groups : new List[]{typeGroups, extensionGroups, pathGroups}) {
            Collections.sort(groups, comparator);
            for (FileGroup group : groups) {
                BigFileItem.sort(group.items, sortType);
            }
        }
    }

    /**
     * TYPE_OTHER and any unknown value fall through to the "other" title.
     */
    public static int titleOf(int type) {
        switch (type) {
            case BigFileItem.TYPE_IMAGE:
                return R.string.image;
            case BigFileItem.TYPE_VIDEO:
                return R.string.video;
            case BigFileItem.TYPE_AUDIO:
                return R.string.audio;
            case BigFileItem.TYPE_DOC:
                return R.string.doc;
            case BigFileItem.TYPE_APK:
                return R.string.apk;
            case BigFileItem.TYPE_ARCHIVE:
                return R.string.zip_archive;
        }
        return R.string.other;
    }

    /**
     * Same mapping as titleOf but for icons; the fallback is the generic big-file icon.
     */
    public static int iconOf(int type) {
        switch (type) {
            case BigFileItem.TYPE_IMAGE:
                return R.drawable.screenshot;
            case BigFileItem.TYPE_VIDEO:
                return R.drawable.videomain;
            case BigFileItem.TYPE_AUDIO:
                return R.drawable.musicmain;
            case BigFileItem.TYPE_DOC:
                return R.drawable.docnew;
            case BigFileItem.TYPE_APK:
                return R.drawable.apkobsol;
            case BigFileItem.TYPE_ARCHIVE:
                return R.drawable.zip;
        }
        return R.drawable.bigfile;
    }

    /**
     * Files of one type, extension or folder. A group without a name shows the string resource
     * in order; typeId is its icon (0 for none).
     */
    public static class FileGroup {
        public List<BigFileItem> items = new ArrayList<>();
        /**
         * Set only by categorizeFiles, so it can differ from items.size() if items change
         * afterwards.
         */
        public int count;
        public int type;
        public String name;
        /**
         * The string resource used as the title when name is null; 0 for extension and folder
         * groups.
         */
        public int order;
        public int typeId;
        public String path;

        public FileGroup(int type, String name, int order, int typeId) {
            this.type = type;
            this.name = name;
            this.order = order;
            this.typeId = typeId;
        }

        /**
         * An empty group sums to 0; sizes are summed as long, so totals above 2 GB are kept.
         */
        public long totalSize() {
            long size = 0;
            for (BigFileItem item : items) {
                size += item.getSize();
            }
            return size;
        }

        /**
         * Starts at 0, so an empty group has date 0 and sorts as the oldest.
         */
        public long lastModified() {
            long time = 0;
            for (BigFileItem item : items) {
                time = Math.max(time, item.getLastModified());
            }
            return time;
        }

        public String nameText() {
            return name == null ? "" : name;
        }

        /**
         * The folder path of a folder group, null for the others.
         */
        public String getPath() {
            return path;
        }

        /**
         * The type of the group's files; folder groups are TYPE_OTHER.
         */
        public int key() {
            return type;
        }
    }
}
