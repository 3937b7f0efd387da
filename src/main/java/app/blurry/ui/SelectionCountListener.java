package app.blurry.ui;

/**
 * Hears how many photos are selected and their formatted total size.
 */
public interface SelectionCountListener {
    void onCountChanged(int count, String formattedSize);
}
