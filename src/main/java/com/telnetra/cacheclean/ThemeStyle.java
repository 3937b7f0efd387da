/*
 * Holds the look of one theme as public fields: color ints, drawable and layout resource ids, and
 * background and text colors as hex strings. Three shared instances are built in the static block:
 * lightTheme and darkTheme start from the field defaults and overwrite chosen fields, while
 * blueTheme comes from ThemeStyle(int), which derives most fields from a single color. The
 * instances are public static and mutable, so a change to one is seen by every reader.
 */
package com.telnetra.cacheclean;

import android.graphics.Color;

public class ThemeStyle {
    /**
     * Set true only for darkTheme.
     */
    public boolean hasHeaderShadow;
    public int itemBackground2;
    public int margin;
    /**
     * Negative color ints are ARGB with the alpha byte set.
     */
    public int progressColor = Color.WHITE;
    /**
     * Set true only for lightTheme.
     */
    public boolean showBanner;
    /**
     * Only ThemeStyle(int) turns this on.
     */
    public boolean showTitle = false;
    public int sortIcon = R.drawable.sortll;
    public int listIcon = R.drawable.style;
    public int appsIcon = R.drawable.style2;
    public int paletteIcon = R.drawable.palette;
    public int settingsIcon = R.drawable.notify;
    public int deleteIcon = R.drawable.clean;
    public int trashIcon = R.drawable.cleaned;
    public int doneIcon = R.drawable.succ;
    /**
     * Built in the static block below; Java runs that block before any outside code can read these
     * fields.
     */
    public static ThemeStyle lightTheme;
    public static ThemeStyle blueTheme;
    public static ThemeStyle darkTheme;
    /**
     * Written as '#' plus six hex digits, as in "#f3f0e6"; ThemeStyle(int) builds it from its
     * color.
     */
    public String backgroundHex;
    public int backgroundDrawable = R.drawable.backr_white;
    public int buttonColor;
    public int cardColor;
    public int textColor = -11711155;
    public int itemLayout2;
    public int itemTextColor;
    /**
     * Holds a drawable id in lightTheme and darkTheme but a raw color int in themes built by
     * ThemeStyle(int); selectorDrawable is split the same way.
     */
    public int itemBackground;
    public int highlightColor;
    public int strokeColor;
    public int headLayoutAlt = R.layout.head;
    public int headLayout = R.layout.head;
    public int titleColor = Color.BLACK;
    public int nativeLayoutOneImage = R.layout.nativelayout_oneimg;
    public int nativeLayout = R.layout.nativelayout;

    public int nativeTextColor = Color.WHITE;
    public int dividerColor = Color.LTGRAY;
    public String textHex;
    public int shadowDrawable = R.drawable.shadow_3260;
    public int itemLayout;
    public int selectorDrawable;
    public int tintColor;
    public int borderColor;
    public int toolbarColor;
    public int giftIcon = R.drawable.gift;
    public int giftIcon2 = R.drawable.gift2;
    public int popIcon = R.drawable.pop;
    public int subtitleColor;
    public int iconPadding;
    public int resultLayout;
    public int resultLayoutNew;
    public int countColor;
    public int tabColor;
    public int tabSelectedColor;
    public int primaryColor;
    public int summaryColor;
    public int footerColor;

    static {
        // Fields not set here, such as the icon ids and nativeLayout, keep the initializer values
        // above.
        lightTheme = new ThemeStyle();


        lightTheme.backgroundHex = "#f3f0e6";
        lightTheme.textHex = "#000000";
        lightTheme.cardColor = Color.BLACK;
        lightTheme.buttonColor = Color.BLACK;
        lightTheme.strokeColor = -2;
        lightTheme.highlightColor = Color.WHITE;
        lightTheme.itemLayout = R.layout.item;
        lightTheme.itemLayout2 = R.layout.item2;
        lightTheme.itemTextColor = -2;
        lightTheme.itemBackground = R.drawable.s_corner;
        lightTheme.itemBackground2 = R.drawable.s_corner;
        lightTheme.selectorDrawable = R.drawable.s_white;
        lightTheme.tabColor = Color.WHITE;
        lightTheme.tabSelectedColor = Color.WHITE;
        lightTheme.showBanner = true;
        lightTheme.tintColor = Color.BLACK;
        lightTheme.borderColor = -2;

        lightTheme.toolbarColor = -921103;
        lightTheme.iconPadding = 8;
        lightTheme.summaryColor = -7951301;
        lightTheme.primaryColor = -13615201;
        lightTheme.resultLayout = R.layout.head_blue_result;
        lightTheme.resultLayoutNew = R.layout.head_blue_result_newlayout;
        lightTheme.countColor = -6306778;
        lightTheme.summaryColor = -6306778;
        lightTheme.headLayout = R.layout.head;
        lightTheme.headLayoutAlt = R.layout.head;
        lightTheme.footerColor = -6306778;
        lightTheme.progressColor = -263432;
        lightTheme.backgroundDrawable = R.drawable.backr_black;


        // Swaps layouts, item backgrounds and the gift and pop icons for their black variants; the
        // other icons keep their defaults.
        darkTheme = new ThemeStyle();
        darkTheme.backgroundHex = "#353535";
        darkTheme.textHex = "#ffffff";
        darkTheme.cardColor = -2;
        darkTheme.buttonColor = -2;
        darkTheme.strokeColor = -14145496;
        darkTheme.highlightColor = Color.BLACK;
        darkTheme.itemLayout = R.layout.item_black;
        darkTheme.itemLayout2 = R.layout.item2_black;
        darkTheme.itemTextColor = -10526624;
        darkTheme.itemBackground = R.drawable.black;
        darkTheme.itemBackground2 = R.drawable.black;
        darkTheme.selectorDrawable = R.drawable.s_black;
        darkTheme.tabColor = -14145496;
        darkTheme.tabSelectedColor = -14145496;
        darkTheme.tintColor = Color.BLACK;
        darkTheme.borderColor = -11711155;
        darkTheme.toolbarColor = -13092807;
        darkTheme.subtitleColor = -10526624;
        darkTheme.iconPadding = 0;
        darkTheme.summaryColor = -7951301;
        darkTheme.primaryColor = -13615201;
        darkTheme.countColor = -6306778;
        darkTheme.summaryColor = -6306778;
        darkTheme.dividerColor = Color.LTGRAY;
        darkTheme.headLayout = R.layout.header_black;


        darkTheme.margin = R.layout.header_black;
        darkTheme.giftIcon = R.drawable.gift_b;
        darkTheme.giftIcon2 = R.drawable.giftb2;
        darkTheme.headLayoutAlt = R.layout.header_black;
        darkTheme.hasHeaderShadow = true;
        darkTheme.resultLayout = R.layout.header_black_result;
        darkTheme.resultLayoutNew = R.layout.header_black_result_newlayout;
        darkTheme.popIcon = R.drawable.popw;
        darkTheme.nativeLayoutOneImage = R.layout.nativelayout_black_oneimg;
        darkTheme.nativeLayout = R.layout.nativelayout_black;
        darkTheme.nativeTextColor = -13421773;
        darkTheme.footerColor = -13092807;

        // Only this theme goes through the color constructor, so most of its fields follow from
        // this one argument.
        blueTheme = new ThemeStyle(-12627531);
    }


    /**
     * Field initializers run first, then this body overwrites most of them; fields it skips, such
     * as nativeLayout and giftIcon, keep their defaults.
     */
    public ThemeStyle(int color) {
        // Six-digit hex form of the color, zero padded
        String hexString = Integer.toHexString(16777215 & color);
        // The mask 16777215 (0xFFFFFF) keeps only the RGB bytes, so at most six digits remain.
        this.backgroundHex = hexString;
        hexString.replace("0x", "");
        // The length is read once before the loop, so 6 − length zeros are prepended. Example:
        // color 0xFF0000FF masks to 0xFF, written "ff"; four zeros give "0000ff", then "#0000ff".
        int length = this.backgroundHex.length();
        for (int i = 0; i < 6 - length; i++) {
            this.backgroundHex = "0" + this.backgroundHex;
        }
        this.backgroundHex = "#" + this.backgroundHex;
        // Text stays white whatever the color, and buttonColor and the -2 fields are fixed too.
        this.textHex = "#ffffff";
        this.cardColor = -2;
        this.buttonColor = -14540254;
        this.showTitle = true;
        // From here most color fields take the argument itself, so one int sets the stroke,
        // highlight, tint, border, count, text, title, primary, toolbar and footer colors.
        this.strokeColor = color;
        this.highlightColor = color;
        this.itemLayout = R.layout.item;
        this.itemLayout2 = R.layout.item2_blue;
        this.itemTextColor = color;
        this.itemBackground = color;
        this.itemBackground2 = -2;
        this.selectorDrawable = color;
        this.tabColor = -2;
        this.tabSelectedColor = -2;
        this.resultLayout = R.layout.head_blue_result;
        this.resultLayoutNew = R.layout.head_blue_result_newlayout;
        this.tintColor = color;
        this.borderColor = color;
        this.subtitleColor = color;
        this.iconPadding = 0;
        this.countColor = color;
        // Icons switch to the ic_*_black_36dp drawables, with deleteIcon and trashIcon sharing
        // one.
        this.sortIcon = R.drawable.ic_sort_black_36dp;
        this.listIcon = R.drawable.ic_list_black_36dp;
        this.appsIcon = R.drawable.ic_apps_black_36dp;
        this.paletteIcon = R.drawable.ic_color_lens_black_36dp;
        this.settingsIcon = R.drawable.ic_settings_black_36dp;
        this.deleteIcon = R.drawable.ic_delete_black_36dp;
        this.trashIcon = R.drawable.ic_delete_black_36dp;
        this.doneIcon = R.drawable.ic_done_black_36dp;
        this.textColor = color;
        this.titleColor = color;
        this.summaryColor = -2;
        this.primaryColor = color;
        this.toolbarColor = color;
        this.headLayout = R.layout.head_blue;
        this.headLayoutAlt = R.layout.head_blue;
        this.popIcon = R.drawable.popw;
        this.footerColor = color;
    }

    public ThemeStyle() {
    }
}
