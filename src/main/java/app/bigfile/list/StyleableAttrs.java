/*
 * Holds styleable attribute tables for seven custom views. Each table is an int[] of attribute
 * resource ids, followed by int constants that give the position of one attribute in that array.
 * Context.obtainStyledAttributes takes an array in this form, and the returned TypedArray is read
 * at a position constant, so each constant must equal the index of its attribute in its own array.
 * Every array here lists its ids in ascending order and has exactly one constant per entry,
 * numbered from 0.
 */
package app.bigfile.list;

public final class StyleableAttrs {
    /**
     * Three entries, indexed 0 to 2 by the constants below; reading a TypedArray at
     * AutofitTextView_precision returns the value for the second id.
     */
    public static final int[] AutofitTextView = {2130903707, 2130903804, 2130903879};
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;
    /**
     * Thirteen entries. The two ids that sort first sit at positions 0 and 1 and belong to the two
     * android_ constants, and the rest follow at positions 2 to 12.
     */
    public static final int[] CardView = {16843071, 16843072, 2130903176, 2130903177, 2130903178, 2130903180, 2130903181, 2130903182, 2130903279, 2130903280, 2130903282, 2130903283, 2130903285};
    /**
     * Written before minWidth but points at position 1, since the constants follow the array
     * order, not the order in which they are declared.
     */
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
    /**
     * Thirty-two entries with constants 0 to 31. The ids run consecutively except for one gap
     * after position 20, so a position can't be worked out by subtracting the first id.
     */
    public static final int[] CommonTabLayout = {2130904039, 2130904040, 2130904041, 2130904042, 2130904043, 2130904044, 2130904045, 2130904046, 2130904047, 2130904048, 2130904049, 2130904050, 2130904051, 2130904052, 2130904053, 2130904054, 2130904055, 2130904056, 2130904057, 2130904058, 2130904059, 2130904061, 2130904062, 2130904063, 2130904064, 2130904065, 2130904066, 2130904067, 2130904068, 2130904069, 2130904070, 2130904071};
    /**
     * The same id heads CommonTabLayout and SlidingTabLayout, so tl_divider_color is position 0 in
     * both, while SegmentTabLayout holds that id at position 3. Always use the constant prefixed
     * with the array being read.
     */
    public static final int CommonTabLayout_tl_divider_color = 0;
    public static final int CommonTabLayout_tl_divider_padding = 1;
    public static final int CommonTabLayout_tl_divider_width = 2;
    public static final int CommonTabLayout_tl_iconGravity = 3;
    public static final int CommonTabLayout_tl_iconHeight = 4;
    public static final int CommonTabLayout_tl_iconMargin = 5;
    public static final int CommonTabLayout_tl_iconVisible = 6;
    public static final int CommonTabLayout_tl_iconWidth = 7;
    public static final int CommonTabLayout_tl_indicator_anim_duration = 8;
    public static final int CommonTabLayout_tl_indicator_anim_enable = 9;
    public static final int CommonTabLayout_tl_indicator_bounce_enable = 10;
    public static final int CommonTabLayout_tl_indicator_color = 11;
    public static final int CommonTabLayout_tl_indicator_corner_radius = 12;
    public static final int CommonTabLayout_tl_indicator_gravity = 13;
    public static final int CommonTabLayout_tl_indicator_height = 14;
    public static final int CommonTabLayout_tl_indicator_margin_bottom = 15;
    public static final int CommonTabLayout_tl_indicator_margin_left = 16;
    public static final int CommonTabLayout_tl_indicator_margin_right = 17;
    public static final int CommonTabLayout_tl_indicator_margin_top = 18;
    public static final int CommonTabLayout_tl_indicator_style = 19;
    public static final int CommonTabLayout_tl_indicator_width = 20;
    public static final int CommonTabLayout_tl_tab_padding = 21;
    public static final int CommonTabLayout_tl_tab_space_equal = 22;
    public static final int CommonTabLayout_tl_tab_width = 23;
    public static final int CommonTabLayout_tl_textAllCaps = 24;
    public static final int CommonTabLayout_tl_textBold = 25;
    public static final int CommonTabLayout_tl_textSelectColor = 26;
    public static final int CommonTabLayout_tl_textUnselectColor = 27;
    public static final int CommonTabLayout_tl_textsize = 28;
    public static final int CommonTabLayout_tl_underline_color = 29;
    public static final int CommonTabLayout_tl_underline_gravity = 30;
    public static final int CommonTabLayout_tl_underline_height = 31;
    /**
     * Six entries with consecutive ids, read through the MsgView_ constants 0 to 5.
     */
    public static final int[] MsgView = {2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744};
    public static final int MsgView_mv_backgroundColor = 0;
    public static final int MsgView_mv_cornerRadius = 1;
    public static final int MsgView_mv_isRadiusHalfHeight = 2;
    public static final int MsgView_mv_isWidthHeightEqual = 3;
    public static final int MsgView_mv_strokeColor = 4;
    public static final int MsgView_mv_strokeWidth = 5;
    /**
     * Twenty-four entries drawn from the same id range as the other tab layouts, but with three
     * leading ids that no other array here holds. That is why its shared attributes start at
     * position 3 rather than 0.
     */
    public static final int[] SegmentTabLayout = {2130904036, 2130904037, 2130904038, 2130904039, 2130904040, 2130904041, 2130904047, 2130904048, 2130904049, 2130904050, 2130904051, 2130904053, 2130904054, 2130904055, 2130904056, 2130904057, 2130904061, 2130904062, 2130904063, 2130904064, 2130904065, 2130904066, 2130904067, 2130904068};
    public static final int SegmentTabLayout_tl_bar_color = 0;
    public static final int SegmentTabLayout_tl_bar_stroke_color = 1;
    public static final int SegmentTabLayout_tl_bar_stroke_width = 2;
    public static final int SegmentTabLayout_tl_divider_color = 3;
    public static final int SegmentTabLayout_tl_divider_padding = 4;
    public static final int SegmentTabLayout_tl_divider_width = 5;
    /**
     * Position 6 here holds the same id that CommonTabLayout reads at position 8, so the two
     * constants can't be swapped between arrays.
     */
    public static final int SegmentTabLayout_tl_indicator_anim_duration = 6;
    public static final int SegmentTabLayout_tl_indicator_anim_enable = 7;
    public static final int SegmentTabLayout_tl_indicator_bounce_enable = 8;
    public static final int SegmentTabLayout_tl_indicator_color = 9;
    public static final int SegmentTabLayout_tl_indicator_corner_radius = 10;
    public static final int SegmentTabLayout_tl_indicator_height = 11;
    public static final int SegmentTabLayout_tl_indicator_margin_bottom = 12;
    public static final int SegmentTabLayout_tl_indicator_margin_left = 13;
    public static final int SegmentTabLayout_tl_indicator_margin_right = 14;
    public static final int SegmentTabLayout_tl_indicator_margin_top = 15;
    public static final int SegmentTabLayout_tl_tab_padding = 16;
    public static final int SegmentTabLayout_tl_tab_space_equal = 17;
    public static final int SegmentTabLayout_tl_tab_width = 18;
    public static final int SegmentTabLayout_tl_textAllCaps = 19;
    public static final int SegmentTabLayout_tl_textBold = 20;
    public static final int SegmentTabLayout_tl_textSelectColor = 21;
    public static final int SegmentTabLayout_tl_textUnselectColor = 22;
    public static final int SegmentTabLayout_tl_textsize = 23;
    /**
     * Twenty-five entries. The first three ids match CommonTabLayout, then the array skips ahead,
     * so tl_indicator_color is position 3 here but 11 in CommonTabLayout for the same id.
     */
    public static final int[] SlidingTabLayout = {2130904039, 2130904040, 2130904041, 2130904050, 2130904051, 2130904052, 2130904053, 2130904054, 2130904055, 2130904056, 2130904057, 2130904058, 2130904059, 2130904060, 2130904061, 2130904062, 2130904063, 2130904064, 2130904065, 2130904066, 2130904067, 2130904068, 2130904069, 2130904070, 2130904071};
    public static final int SlidingTabLayout_tl_divider_color = 0;
    public static final int SlidingTabLayout_tl_divider_padding = 1;
    public static final int SlidingTabLayout_tl_divider_width = 2;
    public static final int SlidingTabLayout_tl_indicator_color = 3;
    public static final int SlidingTabLayout_tl_indicator_corner_radius = 4;
    public static final int SlidingTabLayout_tl_indicator_gravity = 5;
    public static final int SlidingTabLayout_tl_indicator_height = 6;
    public static final int SlidingTabLayout_tl_indicator_margin_bottom = 7;
    public static final int SlidingTabLayout_tl_indicator_margin_left = 8;
    public static final int SlidingTabLayout_tl_indicator_margin_right = 9;
    public static final int SlidingTabLayout_tl_indicator_margin_top = 10;
    public static final int SlidingTabLayout_tl_indicator_style = 11;
    public static final int SlidingTabLayout_tl_indicator_width = 12;
    /**
     * Only this array has this attribute; its id at position 13 is the one that falls in the gap
     * in CommonTabLayout's run.
     */
    public static final int SlidingTabLayout_tl_indicator_width_equal_title = 13;
    public static final int SlidingTabLayout_tl_tab_padding = 14;
    public static final int SlidingTabLayout_tl_tab_space_equal = 15;
    public static final int SlidingTabLayout_tl_tab_width = 16;
    public static final int SlidingTabLayout_tl_textAllCaps = 17;
    public static final int SlidingTabLayout_tl_textBold = 18;
    public static final int SlidingTabLayout_tl_textSelectColor = 19;
    public static final int SlidingTabLayout_tl_textUnselectColor = 20;
    public static final int SlidingTabLayout_tl_textsize = 21;
    public static final int SlidingTabLayout_tl_underline_color = 22;
    public static final int SlidingTabLayout_tl_underline_gravity = 23;
    public static final int SlidingTabLayout_tl_underline_height = 24;
    /**
     * Thirteen widely spaced ids, read by constants 0 to 12. The constants follow the ids'
     * ascending order rather than any grouping by name, so icon_five is position 1 and icon_one is
     * position 3.
     */
    public static final int[] SpaceTabLayout = {2130903175, 2130903481, 2130903482, 2130903483, 2130903484, 2130903485, 2130903755, 2130903898, 2130903952, 2130903989, 2130903990, 2130903991, 2130903992};
    public static final int SpaceTabLayout_button_color = 0;
    public static final int SpaceTabLayout_icon_five = 1;
    public static final int SpaceTabLayout_icon_four = 2;
    public static final int SpaceTabLayout_icon_one = 3;
    public static final int SpaceTabLayout_icon_three = 4;
    public static final int SpaceTabLayout_icon_two = 5;
    public static final int SpaceTabLayout_number_of_tabs = 6;
    public static final int SpaceTabLayout_starting_position = 7;
    public static final int SpaceTabLayout_tab_color = 8;
    public static final int SpaceTabLayout_text_color = 9;
    public static final int SpaceTabLayout_text_one = 10;
    public static final int SpaceTabLayout_text_three = 11;
    /**
     * The last constant is 12, one below the array length of 13, so every index stays inside its
     * array.
     */
    public static final int SpaceTabLayout_text_two = 12;
}
