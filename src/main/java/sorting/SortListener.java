/*
 * Callback for a new sort type, the index of the chosen popup label.
 */
package sorting;

public interface SortListener {

    void onSortChanged(int sortType);
}
