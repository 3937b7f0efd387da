/*
 * Styleable attribute ids for an autofit text view, with each attribute's index into that array.
 */
package app.ui.attrs;

public final class AutofitTextViewAttrs {
    public static final int[] AutofitTextView = {2130903707, 2130903804, 2130903879};
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;
}
