/*
 * Finds files larger than 10485760 bytes (10 MiB) in two ways that run side by side: a MediaStore
 * query through a LoaderManager, and a recursive walk of external storage. The walk updates
 * counters and passes them to the ScanProgress listener after each directory. The parsed query
 * result becomes the list that is delivered; files found by the walk only feed the progress
 * counters. Delivery needs both the loader result (hasLoaded) and the walk's completion
 * (scanDone), so whichever of the two finishes last triggers it.
 */
package app.bigfile.scan;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.query.ArrayJoiner;
import app.storage.AppLogger;
import app.storage.MediaFileQuery;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BigFileScanner extends ScanTask<BigFileItem> {

    /**
     * Makes onLoadFinished parse the cursor only the first time, even if the loader reports again.
     */
    public boolean loaderDone;
    public List<File> bigFiles = new ArrayList<>();
    /**
     * Starts at 1 to count the root directory; each subdirectory found during the walk adds one.
     */
    public int dirTotal = 1;
    public int bigFileCount;
    public long bigFileBytes;
    public int dirsVisited;
    public int filesVisited;
    /**
     * These two flags are the gates checked by deliverResults; both must be true before results go
     * out.
     */
    public transient boolean hasLoaded;
    public transient boolean scanDone;
    public ExecutorService executor;
    public List<BigFileItem> results;

    public BigFileScanner(AppCompatActivity context, ScanProgress listener, ScanCallback<BigFileItem> callback) {
        super(context, listener, callback);
    }

    @Override
    public void onHook() {
        super.onHook();
        try {
            stopExecutor();
        } catch (Exception ignored) {
        }

    }

    @Override
    public void runScan() {
        queryBigFiles();
        scanExternalStorage();
    }


    /**
     * Synchronized on the scanner, so the loader callback and the walk check the pair of flags one
     * at a time rather than interleaved.
     */
    public synchronized void deliverResults() {
        if (hasLoaded && scanDone) {
            deliver(results);
        }
    }


    public void stopExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }

    }


    public void queryBigFiles() {
        LoaderManager loaderManager = LoaderManager.getInstance(context);
        // Builds the id from the current time plus a random int, cast to int, so one call is
        // unlikely to reuse a loader id from an earlier call.
        int loaderId = (int) (System.currentTimeMillis() + (long) (new Random()).nextInt());
        loaderManager.initLoader(loaderId, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            public void onLoaderReset(Loader<Cursor> loader) {
                AppLogger.log("onLoaderReset");
            }

            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                AppLogger.log("onCreateLoader");
                String selection = ArrayJoiner.sizeSelection(10485760L);
                AppLogger.log("selection="+selection);
                // Queries the external files content URI and sorts by size, largest first, with
                // the same byte threshold as the walk.
                return new CursorLoader(context, MediaStore.Files.getContentUri("external"), ArrayJoiner.PROJECTION, selection, null, "_size DESC");
            }

            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                AppLogger.log("onLoadFinished");
                if (!loaderDone) {
                    loaderDone = true;
                    List<BigFileItem> files = new ArrayList<>();
                    files = MediaFileQuery.parseMediaFiles(loader.getContext(), data);
                    hasLoaded = true;
                    results = files;
                    deliverResults();
                }

            }
        });
    }


    /**
     * Counts all subdirectories before recursing into any of them, so dirTotal already includes a
     * directory's children when their visits start. Returns early with no progress update or
     * completion check when listFiles yields null. The weight argument is not read.
     */
    public void scanDirectory(File dir, double weight) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        File[] entries = files;
        int count = files.length;

        // first pass: count subdirectories so completion can be detected
        for (int index = 0; index < count; ++index) {
            File entry = entries[index];
            if (entry.isDirectory()) {
                ++dirTotal;
            }
        }

        entries = files;
        count = files.length;

        File child;
        for (int index = 0; index < count; ++index) {
            child = entries[index];
            if (child.isDirectory()) {
                // Increments before recursing. Example: a root with two empty subdirectories
                // raises dirTotal from 1 to 3, and the visits raise dirsVisited from 1 to 3, so
                // the check after the second subdirectory sees 3 >= 3.
                ++dirsVisited;
                scanDirectory(child, 1.0D);
            } else {
                ++filesVisited;
                long length = child.length();
                // The comparison is strict, so a file of exactly 10485760 bytes is not counted.
                if (length > 10485760L) {
                    // Locks on the list, so the count, the byte total and the list are changed
                    // together.
                    synchronized (bigFiles) {
                        ++bigFileCount;
                        bigFileBytes += length;
                        bigFiles.add(child);
                        AppLogger.log("foundbig="+bigFiles.size()+child);
                    }
                }
            }
        }

        // The listener's bigCount receives the number of entries visited, and its fileCount
        // receives the number of big files.
        listener.setBigCount(dirsVisited + filesVisited);
        listener.setFileCount(bigFileCount);
        listener.setTotalSize(bigFileBytes);
        listener.updateView();
        if (dirsVisited >= dirTotal) {
            scanDone = true;
            deliverResults();
        }

    }


    public void scanExternalStorage() {
        File root = Environment.getExternalStorageDirectory();
        // Creates a pool of ten threads that onHook shuts down. The walk below runs on the calling
        // thread.
        executor = Executors.newFixedThreadPool(10);
        // The root is in dirTotal from the start, so it counts as visited like each subdirectory.
        ++dirsVisited;
        scanDirectory(root, 1.0D);
    }
}
