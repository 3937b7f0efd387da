/*
 * Exercises FileUtils' size sum and recursive delete on folders made inside a JUnit temporary
 * folder, which JUnit removes after each test.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File f, int n) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[n]); }
        return f;
    }

    @Test
    public void cacheSizeSumsFilesAndFolders() throws IOException {
        File root = tmp.newFolder("cache");
        write(new File(root, "a"), 100);
        File sub = new File(root, "sub");
        write(new File(sub, "b"), 50);
        // The sum counts file bytes plus the subfolder's own File.length(), but not the root's:
        // 100 + sub.length() + 50.
        assertEquals(100 + sub.length() + 50, FileUtils.getCacheSize(root));
        // A null path and a plain file both give 0 from getDirSize.
        assertEquals(0, FileUtils.getDirSize(null));
        assertEquals(0, FileUtils.getDirSize(new File(root, "a")));
    }

    @Test
    public void deletePathKeepsOrDropsTheTopFolder() throws IOException {
        File root = tmp.newFolder("c");
        write(new File(root, "x/y/z"), 10);
        // With false the top folder stays, emptied of everything beneath it; with true the folder
        // goes too.
        FileUtils.deletePath(root.getPath(), false);
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);
        write(new File(root, "q"), 1);
        FileUtils.deletePath(root.getPath(), true);
        assertFalse(root.exists());
    }
}
