package com.telnetra.cacheclean;

/**
 * Colors, layout ids and drawable ids for one visual theme. The three presets are shared static
 * instances with public mutable fields, so writing to one changes it for every user. Fields a
 * preset leaves unset keep the initializer values below.
 */
public class ThemeStyle {
    public boolean hasHeaderShadow;
    public int itemBackground2;
    public int margin;
    /**
     * Negative color ints are ARGB with the alpha byte set; -1 is opaque white and -16777216
     * opaque black.
     */
    public int progressColor = -1;
    public boolean showBanner;
    public boolean showTitle = false;
    public int sortIcon = R.drawable.sortll;
    public int listIcon = R.drawable.style;
    public int appsIcon = R.drawable.style2;
    public int paletteIcon = R.drawable.palette;
    public int settingsIcon = R.drawable.notify;
    public int deleteIcon = R.drawable.clean;
    public int trashIcon = R.drawable.cleaned;
    public int doneIcon = R.drawable.succ;
    public static ThemeStyle lightTheme;
    public static ThemeStyle blueTheme;
    public static ThemeStyle darkTheme;
    public String backgroundHex;
    public int backgroundDrawable = R.drawable.backr_white;
    public int buttonColor;
    public int cardColor;
    public int textColor = -11711155;
    public int itemLayout2;
    public int itemTextColor;
    public int itemBackground;
    public int highlightColor;
    public int strokeColor;
    public int headLayoutAlt = R.layout.head;
    public int headLayout = R.layout.head;
    public int titleColor = -16777216;
    public int nativeLayoutOneImage = R.layout.nativelayout_oneimg;
    public int nativeLayout = R.layout.nativelayout;

    public int nativeTextColor = -1;
    public int dividerColor = -3355444;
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
        // The presets are built once, when the class is first loaded, in the order light, dark,
        // blue.
        ThemeStyle themeStyle = new ThemeStyle();
        lightTheme = themeStyle;


        themeStyle.backgroundHex = "#f3f0e6";
        // themeStyle2 is the same object as lightTheme, so everything below configures the light
        // preset.
        ThemeStyle themeStyle2 = lightTheme;
        themeStyle2.textHex = "#000000";
        themeStyle2.cardColor = -16777216;
        themeStyle2.buttonColor = -16777216;
        themeStyle2.strokeColor = -2;
        themeStyle2.highlightColor = -1;
        themeStyle2.itemLayout = R.layout.item;
        themeStyle2.itemLayout2 = R.layout.item2;
        themeStyle2.itemTextColor = -2;
        themeStyle2.itemBackground = R.drawable.s_corner;
        themeStyle2.itemBackground2 = R.drawable.s_corner;
        themeStyle2.selectorDrawable = R.drawable.s_white;
        themeStyle2.tabColor = -1;
        themeStyle2.tabSelectedColor = -1;
        themeStyle2.showBanner = true;
        themeStyle2.tintColor = -16777216;
        themeStyle2.borderColor = -2;

        themeStyle2.toolbarColor = -921103;
        themeStyle2.iconPadding = 8;
        themeStyle2.summaryColor = -7951301;
        themeStyle2.primaryColor = -13615201;
        themeStyle2.resultLayout = R.layout.head_blue_result;
        themeStyle2.resultLayoutNew = R.layout.head_blue_result_newlayout;
        themeStyle2.countColor = -6306778;
        // Later assignments win: summaryColor ends as -6306778, not the value set above.
        themeStyle2.summaryColor = -6306778;
        themeStyle2.headLayout = R.layout.head;
        themeStyle2.headLayoutAlt = R.layout.head;
        themeStyle2.footerColor = -6306778;
        themeStyle2.progressColor = -263432;
        themeStyle2.backgroundDrawable = R.drawable.backr_black;


        ThemeStyle ThemeStyle3 = new ThemeStyle();
        darkTheme = ThemeStyle3;
        ThemeStyle3.backgroundHex = "#353535";
        ThemeStyle3.textHex = "#ffffff";
        ThemeStyle3.cardColor = -2;
        ThemeStyle3.buttonColor = -2;
        ThemeStyle3.strokeColor = -14145496;
        ThemeStyle3.highlightColor = -16777216;
        ThemeStyle3.itemLayout = R.layout.item_black;
        ThemeStyle3.itemLayout2 = R.layout.item2_black;
        ThemeStyle3.itemTextColor = -10526624;
        ThemeStyle3.itemBackground = R.drawable.black;
        ThemeStyle3.itemBackground2 = R.drawable.black;
        ThemeStyle3.selectorDrawable = R.drawable.s_black;
        ThemeStyle3.tabColor = -14145496;
        ThemeStyle3.tabSelectedColor = -14145496;
        ThemeStyle3.tintColor = -16777216;
        ThemeStyle3.borderColor = -11711155;
        ThemeStyle3.toolbarColor = -13092807;
        ThemeStyle3.subtitleColor = -10526624;
        ThemeStyle3.iconPadding = 0;
        ThemeStyle3.summaryColor = -7951301;
        ThemeStyle3.primaryColor = -13615201;
        ThemeStyle3.countColor = -6306778;
        ThemeStyle3.summaryColor = -6306778;
        ThemeStyle3.dividerColor = -3355444;
        ThemeStyle3.headLayout = R.layout.header_black;


        ThemeStyle3.margin = R.layout.header_black;
        ThemeStyle3.giftIcon = R.drawable.gift_b;
        ThemeStyle3.giftIcon2 = R.drawable.giftb2;
        ThemeStyle3.headLayoutAlt = R.layout.header_black;
        ThemeStyle3.hasHeaderShadow = true;
        ThemeStyle3.resultLayout = R.layout.header_black_result;
        ThemeStyle3.resultLayoutNew = R.layout.header_black_result_newlayout;
        ThemeStyle3.popIcon = R.drawable.popw;
        ThemeStyle3.nativeLayoutOneImage = R.layout.nativelayout_black_oneimg;
        ThemeStyle3.nativeLayout = R.layout.nativelayout_black;
        ThemeStyle3.nativeTextColor = -13421773;
        ThemeStyle3.footerColor = -13092807;

        // The blue preset is derived from one color. -12627531 is 0xFF3F51B5, so its background
        // hex becomes "#3f51b5".
        blueTheme = new ThemeStyle(-12627531);
    }


    /**
     * Builds a theme from a single ARGB color. The color goes straight into most color fields, and
     * the icons switch to the 36dp black set. Field initializers run first, so these assignments
     * replace their defaults.
     */
    public ThemeStyle(int color) {
        // Six-digit hex form of the color, zero padded
        String hexString = Integer.toHexString(16777215 & color);
        this.backgroundHex = hexString;
        hexString.replace("0x", "");
        int length = this.backgroundHex.length();
        // Masking with 16777215 (0xFFFFFF) drops alpha, so at most six digits remain. Shorter
        // results are left-padded: 0x0000ff gives "ff", which becomes "0000ff".
        for (int i = 0; i < 6 - length; i++) {
            this.backgroundHex = "0" + this.backgroundHex;
        }
        this.backgroundHex = "#" + this.backgroundHex;
        this.textHex = "#ffffff";
        this.cardColor = -2;
        this.buttonColor = -14540254;
        this.showTitle = true;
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

    /**
     * Leaves every field at its initializer; the light and dark presets set their fields after
     * construction.
     */
    public ThemeStyle() {
    }
}
