/*
 * Outcome of a thumbnail request, delivered through the given handler when there is one.
 */
package thumbnail;

public interface ThumbnailCallback {

    void onLoaded();

    void onFailed();
}
