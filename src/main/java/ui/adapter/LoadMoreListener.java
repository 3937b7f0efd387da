/*
 * A single no-argument callback; the implementer decides what loading more means.
 */
package ui.adapter;

public interface LoadMoreListener {

    void onLoadMore();
}
