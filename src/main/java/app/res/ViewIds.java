/*
 * Holds view resource ids as named int constants, listed by name and ascending in value, so no two
 * names share an id. As static final ints, they are compile-time constants that javac copies into
 * each reading class. A changed value therefore reaches those classes only after they are
 * recompiled, and the constants can also serve as switch case labels.
 */
package app.res;

public final class ViewIds {
    /**
     * action_bar through action_bar_title are consecutive, 2131230779 to 2131230785. The next
     * value skips 2131230786, and such gaps recur throughout.
     */
    public static final int action_bar = 2131230779;
    public static final int action_bar_activity_content = 2131230780;
    public static final int action_bar_container = 2131230781;
    public static final int action_bar_root = 2131230782;
    public static final int action_bar_spinner = 2131230783;
    public static final int action_bar_subtitle = 2131230784;
    public static final int action_bar_title = 2131230785;
    /**
     * Gaps widen from here: action_context_bar is 2131230787 and action_menu_divider is
     * 2131230790, so no value can be inferred from a neighbour.
     */
    public static final int action_context_bar = 2131230787;
    public static final int action_menu_divider = 2131230790;
    public static final int action_menu_presenter = 2131230791;
    public static final int action_mode_bar = 2131230792;
    public static final int action_mode_bar_stub = 2131230793;
    public static final int action_mode_close_button = 2131230794;
    public static final int activity_chooser_view_content = 2131230797;
    /**
     * Example: add is 2131230817, twenty above activity_chooser_view_content at 2131230797, with
     * no constants in between.
     */
    public static final int add = 2131230817;
    public static final int alertTitle = 2131230822;
    public static final int buttonPanel = 2131230910;
    public static final int checkbox = 2131230939;
    public static final int checked = 2131230941;
    public static final int content = 2131230977;
    public static final int contentPanel = 2131230978;
    public static final int custom = 2131231005;
    public static final int customPanel = 2131231006;
    public static final int decor_content_parent = 2131231016;
    public static final int default_activity_button = 2131231017;
    public static final int edit_query = 2131231060;
    public static final int expand_activities_button = 2131231068;
    public static final int expanded_menu = 2131231069;
    public static final int group_divider = 2131231108;
    public static final int home = 2131231114;
    /**
     * icon at 2131231118 and image at 2131231128 differ by ten, even though no constant lies
     * between them.
     */
    public static final int icon = 2131231118;
    public static final int image = 2131231128;
    public static final int listMode = 2131231168;
    public static final int list_item = 2131231169;
    public static final int message = 2131231202;
    public static final int multiply = 2131231236;
    public static final int none = 2131231255;
    public static final int normal = 2131231256;
    public static final int off = 2131231262;
    public static final int on = 2131231263;
    public static final int parentPanel = 2131231281;
    public static final int progress_circular = 2131231300;
    public static final int progress_horizontal = 2131231301;
    public static final int radio = 2131231302;
    public static final int screen = 2131231342;
    public static final int scrollIndicatorDown = 2131231354;
    public static final int scrollIndicatorUp = 2131231355;
    public static final int scrollView = 2131231356;
    /**
     * search_badge through search_voice_btn form an unbroken run, 2131231361 to 2131231370.
     */
    public static final int search_badge = 2131231361;
    public static final int search_bar = 2131231362;
    public static final int search_button = 2131231363;
    public static final int search_close_btn = 2131231364;
    public static final int search_edit_frame = 2131231365;
    public static final int search_go_btn = 2131231366;
    public static final int search_mag_icon = 2131231367;
    public static final int search_plate = 2131231368;
    public static final int search_src_text = 2131231369;
    public static final int search_voice_btn = 2131231370;
    public static final int select_dialog_listview = 2131231380;
    public static final int shortcut = 2131231390;
    public static final int spacer = 2131231415;
    public static final int split_action_bar = 2131231418;
    /**
     * src_atop, src_in and src_over are consecutive, 2131231424 to 2131231426.
     */
    public static final int src_atop = 2131231424;
    public static final int src_in = 2131231425;
    public static final int src_over = 2131231426;
    public static final int submenuarrow = 2131231439;
    public static final int submit_area = 2131231440;
    public static final int tabMode = 2131231444;
    public static final int textSpacerNoButtons = 2131231467;
    public static final int textSpacerNoTitle = 2131231468;
    public static final int title = 2131231494;
    public static final int titleDividerNoCustom = 2131231495;
    public static final int title_template = 2131231496;
    public static final int topPanel = 2131231508;
    /**
     * A large jump from topPanel's 2131231508 to 2131231784, which keeps the ascending order.
     */
    public static final int unchecked = 2131231784;
    public static final int uniform = 2131231785;
    public static final int up = 2131231788;
    /**
     * The highest value in the class, 2131231817.
     */
    public static final int wrap_content = 2131231817;
}
