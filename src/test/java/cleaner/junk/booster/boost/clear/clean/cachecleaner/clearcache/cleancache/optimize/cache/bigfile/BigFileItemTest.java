/*
 * Tests BigFileItem and FileCategorizer on files written into a temporary folder with chosen sizes
 * and modification times. BigFileItem reads its name, lower-cased extension, size, time, parent
 * path and type from a File, and its static sort orders a list by a menu code. FileCategorizer
 * splits a list of items into groups by type, extension and parent folder, tracks the checked
 * items, and sorts its groups by a code. A second categorizeFiles call refills the same group
 * lists in place.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigFileItemTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders, writes n zero bytes and sets the modification time, so size and
     * time are known exactly.
     */
    private File write(String path, int n, long time) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[n]); }
        f.setLastModified(time);
        return f;
    }

    private static List<String> names(List<BigFileItem> items) {
        List<String> names = new ArrayList<>();
        for (BigFileItem item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void fileItemTakesItsDetailsFromTheFile() throws IOException {
        BigFileItem item = new BigFileItem(write("a/Photo.JPG", 30, 5000L));
        assertEquals("Photo.JPG", item.getName());
        // The extension comes back lower-cased: "JPG" gives "jpg".
        assertEquals("jpg", item.getExtension());
        assertEquals(30, item.getSize());
        assertEquals(5000L, item.getLastModified());
        assertEquals(BigFileItem.TYPE_IMAGE, item.getType());
        assertTrue(item.isImage());
        assertFalse(item.isInMediaStore());
        // The path text is the folder holding the file, not the file's own path.
        assertEquals(new File(tmp.getRoot(), "a").getPath(), item.getPathText());

        assertEquals(BigFileItem.TYPE_APK, new BigFileItem(write("b.apk", 1, 0)).getType());
        assertTrue(new BigFileItem(write("c.tmp", 1, 0)).isTmp());
        assertTrue(new BigFileItem(write("d.log", 1, 0)).isLog());
        assertEquals(BigFileItem.TYPE_ARCHIVE, new BigFileItem(write("e.zip", 1, 0)).getType());
        assertEquals(BigFileItem.TYPE_DOC, new BigFileItem(write("f.pdf", 1, 0)).getType());

        // A folder has an empty extension, size 0 and the "other" type.
        BigFileItem folder = new BigFileItem(tmp.newFolder("empty.dir"));
        assertTrue(folder.isEmptyFolder());
        assertEquals("", folder.getExtension());
        assertEquals(0, folder.getSize());
        assertEquals(BigFileItem.TYPE_OTHER, folder.getType());
    }

    @Test
    public void sortFollowsTheSixMenuCodes() throws IOException {
        // Sizes 10, 30, 20 and times 3000, 1000, 2000: size order and reverse time order match
        // here, so codes 0 to 3 are told apart only by direction.
        BigFileItem a = new BigFileItem(write("b.txt", 10, 3000L));
        BigFileItem b = new BigFileItem(write("C.txt", 30, 1000L));
        BigFileItem c = new BigFileItem(write("a.txt", 20, 2000L));
        List<BigFileItem> list = new ArrayList<>(Arrays.asList(a, b, c));
        BigFileItem.sort(list, 0);
        assertEquals(Arrays.asList("C.txt", "a.txt", "b.txt"), names(list));
        BigFileItem.sort(list, 1);
        assertEquals(Arrays.asList("b.txt", "a.txt", "C.txt"), names(list));
        BigFileItem.sort(list, 2);
        assertEquals(Arrays.asList("b.txt", "a.txt", "C.txt"), names(list));
        BigFileItem.sort(list, 3);
        assertEquals(Arrays.asList("C.txt", "a.txt", "b.txt"), names(list));
        BigFileItem.sort(list, 4);
        // Code 4 puts "C.txt" after "b.txt", so names compare without regard to case; code 5 is
        // the reverse.
        assertEquals(Arrays.asList("a.txt", "b.txt", "C.txt"), names(list));
        BigFileItem.sort(list, 5);
        assertEquals(Arrays.asList("C.txt", "b.txt", "a.txt"), names(list));
        // An unknown code leaves the list in its previous order.
        BigFileItem.sort(list, 9);
        assertEquals(Arrays.asList("C.txt", "b.txt", "a.txt"), names(list));
    }

    @Test
    public void categorizerGroupsByTypeExtensionAndFolder() throws IOException {
        // Sizes 10, 20, 40 and 5 across three folders give 3 types (the image group holding 30
        // bytes), 4 extensions and 3 folders.
        BigFileItem p1 = new BigFileItem(write("dcim/p1.jpg", 10, 1000L));
        BigFileItem p2 = new BigFileItem(write("dcim/p2.png", 20, 2000L));
        BigFileItem v = new BigFileItem(write("movies/v.mp4", 40, 3000L));
        BigFileItem d = new BigFileItem(write("docs/d.pdf", 5, 4000L));
        // The one checked item ends up alone in selectedGroup.
        v.setChecked(true);
        List<BigFileItem> all = new ArrayList<>(Arrays.asList(p1, p2, v, d));

        FileCategorizer categorizer = new FileCategorizer();
        categorizer.categorizeFiles(null, all);
        List<FileCategorizer.FileGroup> types = categorizer.getTypeGroups();
        assertEquals(3, types.size());
        assertEquals(BigFileItem.TYPE_IMAGE, types.get(0).key());
        assertEquals(2, types.get(0).count);
        assertEquals(30, types.get(0).totalSize());
        assertEquals(4, categorizer.getExtensionGroups().size());
        assertEquals(3, categorizer.pathGroups.size());
        assertSame(p1.getParentGroup(), p2.getParentGroup());
        assertEquals(new File(tmp.getRoot(), "dcim").getPath(), p1.getParentGroup().getPath());
        assertEquals(Arrays.asList(v), categorizer.selectedGroup.items);

        // After a delete the same lists are refilled, so bound adapters see the change.
        List<FileCategorizer.FileGroup> folders = categorizer.pathGroups;
        all.remove(d);
        categorizer.categorizeFiles(null, all);
        assertSame(folders, categorizer.pathGroups);
        assertEquals(2, folders.size());

        // After the delete the images hold 30 bytes and the video 40: code 1 (ascending) keeps
        // images first with items 10 then 20, and code 0 (descending) puts the video first.
        categorizer.sortGroups(1);
        assertEquals(BigFileItem.TYPE_IMAGE, types.get(0).key());
        assertEquals(Arrays.asList("p1.jpg", "p2.png"), names(types.get(0).items));
        categorizer.sortGroups(0);
        assertEquals(BigFileItem.TYPE_VIDEO, types.get(0).key());
    }
}
