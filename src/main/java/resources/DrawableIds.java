/*
 * Holds one int constant per drawable name, so other code can refer to a drawable by a named field
 * instead of a bare number. There are only fields and no methods, so no call order or shared
 * mutable state is involved. The 232 values rise strictly in declaration order from 2131165190 to
 * 2131165658, which makes every value distinct. The run has gaps, so a constant's value cannot be
 * derived from its position in the whole table or from another constant. Each field is a static
 * final int set from a literal, which Java treats as a compile-time constant and copies into every
 * class that reads it.
 */
package resources;

/**
 * Because the fields are compile-time constants, editing a value here does not change classes
 * already compiled against the old value; every class that reads a constant must be recompiled
 * with this one, or the two disagree. Renaming or removing a field breaks each reference to it at
 * compile time rather than at run time.
 */
public final class DrawableIds
{
  /**
   * Lowest value in the table. The abc_ entries that follow occupy 2131165190 through 2131165268:
   * of those 79 possible values, 72 are used and 7 are skipped, so counting fields from here does
   * not give a later value.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  public static final int abc_action_bar_item_background_material = 2131165191;
  public static final int abc_btn_borderless_material = 2131165192;
  public static final int abc_btn_check_material = 2131165193;
  /**
   * The value jumps by two here. 2131165194 lies between abc_btn_check_material and this field and
   * belongs to no constant, so adding 1 to 2131165193 would not reach this drawable.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  public static final int abc_btn_colored_material = 2131165197;
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  public static final int abc_btn_radio_material = 2131165199;
  /**
   * Another skipped value: 2131165200 sits between abc_btn_radio_material at 2131165199 and this
   * field at 2131165201 and is not assigned to any field.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  /**
   * From here through abc_spinner_textfield_background_material the values are contiguous: 50
   * fields hold 2131165203 to 2131165252, one step each, which is the longest unbroken stretch in
   * the abc_ group.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  public static final int abc_cab_background_internal_bg = 2131165205;
  public static final int abc_cab_background_top_material = 2131165206;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  public static final int abc_control_background_material = 2131165208;
  public static final int abc_dialog_material_background = 2131165209;
  public static final int abc_edit_text_material = 2131165210;
  public static final int abc_ic_ab_back_material = 2131165211;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  public static final int abc_ic_clear_material = 2131165213;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  public static final int abc_ic_go_search_api_material = 2131165215;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  public static final int abc_ic_menu_overflow_material = 2131165218;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  public static final int abc_ic_search_api_material = 2131165222;
  public static final int abc_ic_voice_search_api_material = 2131165223;
  public static final int abc_item_background_holo_dark = 2131165224;
  public static final int abc_item_background_holo_light = 2131165225;
  public static final int abc_list_divider_material = 2131165226;
  public static final int abc_list_divider_mtrl_alpha = 2131165227;
  public static final int abc_list_focused_holo = 2131165228;
  public static final int abc_list_longpressed_holo = 2131165229;
  public static final int abc_list_pressed_holo_dark = 2131165230;
  public static final int abc_list_pressed_holo_light = 2131165231;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
  public static final int abc_list_selector_background_transition_holo_light = 2131165233;
  public static final int abc_list_selector_disabled_holo_dark = 2131165234;
  public static final int abc_list_selector_disabled_holo_light = 2131165235;
  public static final int abc_list_selector_holo_dark = 2131165236;
  public static final int abc_list_selector_holo_light = 2131165237;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  public static final int abc_popup_background_mtrl_mult = 2131165239;
  public static final int abc_ratingbar_indicator_material = 2131165240;
  public static final int abc_ratingbar_material = 2131165241;
  public static final int abc_ratingbar_small_material = 2131165242;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
  public static final int abc_seekbar_thumb_material = 2131165248;
  public static final int abc_seekbar_tick_mark_material = 2131165249;
  public static final int abc_seekbar_track_material = 2131165250;
  public static final int abc_spinner_mtrl_am_alpha = 2131165251;
  public static final int abc_spinner_textfield_background_material = 2131165252;
  /**
   * Two values, 2131165253 and 2131165254, are skipped before this field, so it is 3 above the
   * previous constant rather than 1.
   */
  public static final int abc_switch_thumb_material = 2131165255;
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  public static final int abc_tab_indicator_material = 2131165257;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  public static final int abc_text_cursor_material = 2131165259;
  /**
   * Three values, 2131165260 to 2131165262, are skipped before this field;
   * abc_text_cursor_material at 2131165259 is followed directly by 2131165263.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  public static final int abc_textfield_search_material = 2131165267;
  /**
   * Highest value in the abc_ group. The next constant is 173 higher, so the 172 values 2131165269
   * through 2131165440 have no field in this class.
   */
  public static final int abc_vector_test = 2131165268;
  /**
   * Start of the notification entries. These 12 fields span 2131165441 to 2131165453: 11
   * contiguous values run up to notification_tile_bg, and one is skipped before
   * notify_panel_notification_icon_bg.
   */
  public static final int notification_action_background = 2131165441;
  public static final int notification_bg = 2131165442;
  public static final int notification_bg_low = 2131165443;
  public static final int notification_bg_low_normal = 2131165444;
  public static final int notification_bg_low_pressed = 2131165445;
  public static final int notification_bg_normal = 2131165446;
  public static final int notification_bg_normal_pressed = 2131165447;
  public static final int notification_icon_background = 2131165448;
  public static final int notification_template_icon_bg = 2131165449;
  public static final int notification_template_icon_low_bg = 2131165450;
  public static final int notification_tile_bg = 2131165451;
  /**
   * 2131165452 is skipped before this field, which ends the notification run at 2131165453.
   */
  public static final int notify_panel_notification_icon_bg = 2131165453;
  /**
   * The two tooltip_frame_ constants are adjacent, 2131165510 and 2131165511, after a jump of 57
   * from the previous field.
   */
  public static final int tooltip_frame_dark = 2131165510;
  public static final int tooltip_frame_light = 2131165511;
  /**
   * 2131165512 is skipped before this field. From here to the end of the class the tt_ entries
   * form one unbroken run of 146 fields holding 2131165513 through 2131165658 in declaration
   * order. Within this run a field's value equals 2131165513 plus its position counted from zero,
   * but that holds only as long as no field is inserted or removed.
   */
  public static final int tt_ad_arrow_backward = 2131165513;
  public static final int tt_ad_arrow_forward = 2131165514;
  public static final int tt_ad_closed_background_300_250 = 2131165515;
  public static final int tt_ad_closed_background_320_50 = 2131165516;
  public static final int tt_ad_closed_logo_red = 2131165517;
  public static final int tt_ad_cover_btn_begin_bg = 2131165518;
  public static final int tt_ad_cover_btn_draw_begin_bg = 2131165519;
  public static final int tt_ad_download_progress_bar_horizontal = 2131165520;
  /**
   * Worked check of the tt_ run: this field sits at position 8 counted from zero from
   * tt_ad_arrow_backward, and 2131165513 + 8 gives 2131165521, the value shown.
   */
  public static final int tt_ad_feedback = 2131165521;
  public static final int tt_ad_landing_loading_three_left = 2131165522;
  public static final int tt_ad_landing_loading_three_mid = 2131165523;
  public static final int tt_ad_landing_loading_three_right = 2131165524;
  public static final int tt_ad_link = 2131165525;
  public static final int tt_ad_loading_rect = 2131165526;
  public static final int tt_ad_loading_three_left = 2131165527;
  public static final int tt_ad_loading_three_mid = 2131165528;
  public static final int tt_ad_loading_three_right = 2131165529;
  public static final int tt_ad_logo = 2131165530;
  public static final int tt_ad_logo_new = 2131165531;
  public static final int tt_ad_logo_reward_full = 2131165532;
  public static final int tt_ad_refresh = 2131165533;
  public static final int tt_ad_report_info_bg = 2131165534;
  public static final int tt_ad_report_info_button_bg = 2131165535;
  public static final int tt_ad_skip_btn_bg = 2131165536;
  public static final int tt_ad_skip_btn_bg2 = 2131165537;
  public static final int tt_ad_threedots = 2131165538;
  public static final int tt_ad_xmark = 2131165539;
  public static final int tt_app_open_top_bg = 2131165540;
  public static final int tt_back_video = 2131165541;
  public static final int tt_backup_btn_1 = 2131165542;
  public static final int tt_backup_btn_2 = 2131165543;
  public static final int tt_browser_download_selector = 2131165544;
  public static final int tt_browser_progress_style = 2131165545;
  public static final int tt_button_back = 2131165546;
  public static final int tt_circle_solid_mian = 2131165547;
  public static final int tt_close_move_detail = 2131165548;
  public static final int tt_close_move_details_normal = 2131165549;
  public static final int tt_close_move_details_pressed = 2131165550;
  public static final int tt_custom_dialog_bg = 2131165551;
  public static final int tt_detail_video_btn_bg = 2131165552;
  public static final int tt_dislike_bottom_seletor = 2131165553;
  public static final int tt_dislike_cancle_bg_selector = 2131165554;
  public static final int tt_dislike_dialog_bg = 2131165555;
  public static final int tt_dislike_icon = 2131165556;
  public static final int tt_dislike_icon2 = 2131165557;
  public static final int tt_dislike_middle_seletor = 2131165558;
  public static final int tt_dislike_top_bg = 2131165559;
  public static final int tt_dislike_top_seletor = 2131165560;
  public static final int tt_download_corner_bg = 2131165561;
  public static final int tt_enlarge_video = 2131165562;
  public static final int tt_forward_video = 2131165563;
  public static final int tt_full_reward_loading_progress_style = 2131165564;
  public static final int tt_interact_circle = 2131165565;
  public static final int tt_interact_oval = 2131165566;
  public static final int tt_item_background_material = 2131165567;
  public static final int tt_leftbackbutton_titlebar_photo_preview = 2131165568;
  public static final int tt_leftbackicon_selector = 2131165569;
  /**
   * The _for_dark variant is a distinct constant one above the plain field before it, 2131165570
   * against 2131165569. Choosing between the two is left to whatever code reads them, since
   * nothing here links them.
   */
  public static final int tt_leftbackicon_selector_for_dark = 2131165570;
  public static final int tt_lefterbackicon_titlebar = 2131165571;
  public static final int tt_lefterbackicon_titlebar_for_dark = 2131165572;
  public static final int tt_lefterbackicon_titlebar_press = 2131165573;
  public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131165574;
  public static final int tt_mute = 2131165575;
  public static final int tt_mute_btn_bg = 2131165576;
  public static final int tt_new_pause_video = 2131165577;
  public static final int tt_new_pause_video_press = 2131165578;
  public static final int tt_new_play_video = 2131165579;
  public static final int tt_normalscreen_loading = 2131165580;
  public static final int tt_pangle_ad_close_btn_bg = 2131165581;
  public static final int tt_pangle_ad_close_drawable = 2131165582;
  public static final int tt_pangle_ad_mute_btn_bg = 2131165583;
  public static final int tt_pangle_banner_btn_bg = 2131165584;
  public static final int tt_pangle_btn_bg = 2131165585;
  public static final int tt_pangle_close_icon = 2131165586;
  public static final int tt_pangle_logo_white = 2131165587;
  public static final int tt_pangle_star_empty_bg = 2131165588;
  public static final int tt_pangle_star_full_bg = 2131165589;
  public static final int tt_play_movebar_textpage = 2131165590;
  public static final int tt_playable_btn_bk = 2131165591;
  public static final int tt_playable_progress_style = 2131165592;
  public static final int tt_privacy_back_icon = 2131165593;
  public static final int tt_privacy_bg = 2131165594;
  public static final int tt_privacy_btn_bg = 2131165595;
  public static final int tt_privacy_progress_style = 2131165596;
  public static final int tt_privacy_webview_bg = 2131165597;
  public static final int tt_refreshing_video_textpage = 2131165598;
  public static final int tt_refreshing_video_textpage_normal = 2131165599;
  public static final int tt_refreshing_video_textpage_pressed = 2131165600;
  public static final int tt_reward_countdown_bg = 2131165601;
  public static final int tt_reward_dislike_icon = 2131165602;
  public static final int tt_reward_full_new_bar_bg = 2131165603;
  public static final int tt_reward_full_new_bar_btn_bg = 2131165604;
  public static final int tt_reward_full_video_backup_btn_bg = 2131165605;
  public static final int tt_reward_video_download_btn_bg = 2131165606;
  public static final int tt_seek_progress = 2131165607;
  public static final int tt_seek_thumb = 2131165608;
  public static final int tt_seek_thumb_fullscreen = 2131165609;
  public static final int tt_seek_thumb_fullscreen_press = 2131165610;
  public static final int tt_seek_thumb_fullscreen_selector = 2131165611;
  public static final int tt_seek_thumb_normal = 2131165612;
  public static final int tt_seek_thumb_press = 2131165613;
  public static final int tt_shadow_btn_back = 2131165614;
  public static final int tt_shadow_btn_back_withoutnight = 2131165615;
  public static final int tt_shadow_fullscreen_top = 2131165616;
  public static final int tt_shadow_lefterback_titlebar = 2131165617;
  public static final int tt_shadow_lefterback_titlebar_press = 2131165618;
  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131165619;
  public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131165620;
  public static final int tt_shrink_fullscreen = 2131165621;
  public static final int tt_shrink_video = 2131165622;
  public static final int tt_splash_hand = 2131165623;
  public static final int tt_splash_hand2 = 2131165624;
  public static final int tt_splash_mute = 2131165625;
  public static final int tt_splash_rock = 2131165626;
  public static final int tt_splash_slide_right_bg = 2131165627;
  public static final int tt_splash_slide_right_circle = 2131165628;
  public static final int tt_splash_slide_up_arrow = 2131165629;
  public static final int tt_splash_slide_up_bg = 2131165630;
  public static final int tt_splash_slide_up_circle = 2131165631;
  public static final int tt_splash_slide_up_finger = 2131165632;
  public static final int tt_splash_twist = 2131165633;
  public static final int tt_splash_unmute = 2131165634;
  public static final int tt_star = 2131165635;
  public static final int tt_star_thick = 2131165636;
  public static final int tt_stop_movebar_textpage = 2131165637;
  public static final int tt_suggestion_logo = 2131165638;
  /**
   * Near-identical names such as tt_titlebar_close, tt_titlebar_close_drawable and
   * tt_titlebar_close_seletor are separate constants with different values, 2131165639, 2131165640
   * and 2131165644. Code must name the exact field it needs; a similar name gives a different
   * drawable.
   */
  public static final int tt_titlebar_close = 2131165639;
  public static final int tt_titlebar_close_drawable = 2131165640;
  public static final int tt_titlebar_close_for_dark = 2131165641;
  public static final int tt_titlebar_close_press = 2131165642;
  public static final int tt_titlebar_close_press_for_dark = 2131165643;
  public static final int tt_titlebar_close_seletor = 2131165644;
  public static final int tt_titlebar_close_seletor_for_dark = 2131165645;
  public static final int tt_unmute = 2131165646;
  public static final int tt_up_slide = 2131165647;
  public static final int tt_user = 2131165648;
  public static final int tt_user_info = 2131165649;
  public static final int tt_video_black_desc_gradient = 2131165650;
  public static final int tt_video_close = 2131165651;
  public static final int tt_video_close_drawable = 2131165652;
  public static final int tt_video_loading_progress_bar = 2131165653;
  public static final int tt_video_progress = 2131165654;
  public static final int tt_video_progress_drawable = 2131165655;
  public static final int tt_white_lefterbackicon_titlebar = 2131165656;
  public static final int tt_white_lefterbackicon_titlebar_press = 2131165657;
  /**
   * Last field and highest value, 2131165658. Taking 2131165658 minus 2131165513 plus 1 gives the
   * 146 tt_ fields, and adding the 72 abc_, 12 notification and 2 tooltip fields gives the 232
   * constants in the class.
   */
  public static final int tt_white_righterbackicon_titlebar = 2131165658;
}
