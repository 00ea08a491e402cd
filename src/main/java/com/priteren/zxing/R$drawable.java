/*
 * Holds one int constant per named drawable, shared statically, so code can refer to a drawable by
 * field name instead of a raw number. Nothing is computed here: every field is a static final int
 * with a literal initializer, the values rise strictly from top to bottom, and the class cannot be
 * instantiated. These fields are constant variables, so Java copies their values into any class
 * that reads them when that class is built. A changed value here reaches callers only after they
 * are rebuilt.
 */
package com.priteren.zxing;

/**
 * Marked final so no subclass can add or shadow constants; the dollar sign is an ordinary
 * identifier character in Java, so code names this class exactly as R$drawable.
 */
public final class R$drawable {
  /**
   * The private, empty constructor stops code outside the class from creating an instance; the
   * class is used only through its static fields, which need no object.
   */
  private R$drawable() {}

  /**
   * First and smallest value, 2131230734; each later field is larger, up to 2131231417 on the last
   * one, so all 171 values are distinct and any two can be told apart by a plain int comparison.
   * Every value is far below Integer.MAX_VALUE (2147483647), so all stay positive.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230734;

  public static final int abc_action_bar_item_background_material = 2131230735;

  public static final int abc_btn_borderless_material = 2131230736;

  public static final int abc_btn_check_material = 2131230737;

  public static final int abc_btn_check_material_anim = 2131230738;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230739;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230740;

  public static final int abc_btn_colored_material = 2131230741;

  public static final int abc_btn_default_mtrl_shape = 2131230742;

  public static final int abc_btn_radio_material = 2131230743;

  public static final int abc_btn_radio_material_anim = 2131230744;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230745;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230746;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230747;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230748;

  public static final int abc_cab_background_internal_bg = 2131230749;

  public static final int abc_cab_background_top_material = 2131230750;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230751;

  public static final int abc_control_background_material = 2131230752;

  public static final int abc_dialog_material_background = 2131230753;

  public static final int abc_edit_text_material = 2131230754;

  public static final int abc_ic_ab_back_material = 2131230755;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230756;

  public static final int abc_ic_clear_material = 2131230757;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230758;

  public static final int abc_ic_go_search_api_material = 2131230759;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230760;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230761;

  public static final int abc_ic_menu_overflow_material = 2131230762;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230763;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230764;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230765;

  public static final int abc_ic_search_api_material = 2131230766;

  public static final int abc_ic_voice_search_api_material = 2131230767;

  public static final int abc_item_background_holo_dark = 2131230768;

  public static final int abc_item_background_holo_light = 2131230769;

  public static final int abc_list_divider_material = 2131230770;

  public static final int abc_list_divider_mtrl_alpha = 2131230771;

  public static final int abc_list_focused_holo = 2131230772;

  public static final int abc_list_longpressed_holo = 2131230773;

  public static final int abc_list_pressed_holo_dark = 2131230774;

  public static final int abc_list_pressed_holo_light = 2131230775;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230776;

  public static final int abc_list_selector_background_transition_holo_light = 2131230777;

  public static final int abc_list_selector_disabled_holo_dark = 2131230778;

  public static final int abc_list_selector_disabled_holo_light = 2131230779;

  public static final int abc_list_selector_holo_dark = 2131230780;

  public static final int abc_list_selector_holo_light = 2131230781;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230782;

  public static final int abc_popup_background_mtrl_mult = 2131230783;

  public static final int abc_ratingbar_indicator_material = 2131230784;

  public static final int abc_ratingbar_material = 2131230785;

  public static final int abc_ratingbar_small_material = 2131230786;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230788;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230789;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230790;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230791;

  public static final int abc_seekbar_thumb_material = 2131230792;

  public static final int abc_seekbar_tick_mark_material = 2131230793;

  public static final int abc_seekbar_track_material = 2131230794;

  /**
   * The value skips from 2131230794 on the previous field to 2131230796 here, so the IDs are not
   * consecutive; never derive one drawable's ID by adding an offset to another's, always name the
   * field.
   */
  public static final int abc_spinner_mtrl_am_alpha = 2131230796;

  public static final int abc_spinner_textfield_background_material = 2131230797;

  public static final int abc_star_black_48dp = 2131230798;

  public static final int abc_star_half_black_48dp = 2131230799;

  public static final int abc_switch_thumb_material = 2131230800;

  public static final int abc_switch_track_mtrl_alpha = 2131230801;

  public static final int abc_tab_indicator_material = 2131230802;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230803;

  public static final int abc_text_cursor_material = 2131230804;

  public static final int abc_text_select_handle_left_mtrl = 2131230805;

  public static final int abc_text_select_handle_middle_mtrl = 2131230806;

  public static final int abc_text_select_handle_right_mtrl = 2131230807;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230808;

  public static final int abc_textfield_default_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230811;

  public static final int abc_textfield_search_material = 2131230812;

  public static final int abc_vector_test = 2131230813;

  /**
   * Another gap, from 2131230813 to 2131230817: ordering by value matches declaration order, but
   * neighboring fields differ by varying amounts.
   */
  public static final int avd_hide_password = 2131230817;

  public static final int avd_show_password = 2131230818;

  /**
   * The four btn_checkbox fields take 2131230869 through 2131230872 with no hole, so these four
   * happen to be consecutive; that holds for this block only, not for the class as a whole.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230869;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230870;

  public static final int btn_checkbox_unchecked_mtrl = 2131230871;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230872;

  public static final int btn_radio_off_mtrl = 2131230875;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230876;

  public static final int btn_radio_on_mtrl = 2131230877;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230878;

  /**
   * The five design_ fields sit back to back at 2131230935 through 2131230939, after a step of 57
   * from 2131230878 on the field above.
   */
  public static final int design_fab_background = 2131230935;

  public static final int design_ic_visibility = 2131230936;

  public static final int design_ic_visibility_off = 2131230937;

  public static final int design_password_eye = 2131230938;

  public static final int design_snackbar_background = 2131230939;

  /**
   * ic_back stands alone at 2131230977, 38 above design_snackbar_background (2131230939), which
   * shows how wide the gaps between groups can be.
   */
  public static final int ic_back = 2131230977;

  public static final int ic_mtrl_checked_circle = 2131231043;

  public static final int ic_mtrl_chip_checked_black = 2131231044;

  public static final int ic_mtrl_chip_checked_circle = 2131231045;

  public static final int ic_mtrl_chip_close_circle = 2131231046;

  /**
   * ic_qrcode (2131231054) and ic_scan (2131231057) are three apart, while the four ic_scan fields
   * that follow run 2131231057 to 2131231060 without a break.
   */
  public static final int ic_qrcode = 2131231054;

  public static final int ic_scan = 2131231057;

  public static final int ic_scan_border = 2131231058;

  public static final int ic_scan_line = 2131231059;

  public static final int ic_scan_mask = 2131231060;

  public static final int ic_vin = 2131231065;

  public static final int material_ic_calendar_black_24dp = 2131231112;

  public static final int material_ic_clear_black_24dp = 2131231113;

  public static final int material_ic_edit_black_24dp = 2131231114;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231115;

  /**
   * Here the value jumps by 3, from 2131231115 on material_ic_keyboard_arrow_left_black_24dp to
   * 2131231118, even though the two names differ only in their direction word.
   */
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231118;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231119;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231120;

  public static final int mtrl_dialog_background = 2131231137;

  public static final int mtrl_dropdown_arrow = 2131231138;

  public static final int mtrl_ic_arrow_drop_down = 2131231139;

  public static final int mtrl_ic_arrow_drop_up = 2131231140;

  public static final int mtrl_ic_cancel = 2131231141;

  public static final int mtrl_ic_error = 2131231142;

  /**
   * 2131231143 is skipped between mtrl_ic_error and this field, another hole in the sequence.
   */
  public static final int mtrl_popupmenu_background = 2131231144;

  public static final int mtrl_popupmenu_background_dark = 2131231145;

  public static final int mtrl_tabs_default_indicator = 2131231146;

  public static final int navigation_empty_icon = 2131231147;

  /**
   * The notification and notify fields run 2131231149 to 2131231160 without a break, twelve fields
   * in a row.
   */
  public static final int notification_action_background = 2131231149;

  public static final int notification_bg = 2131231150;

  public static final int notification_bg_low = 2131231151;

  public static final int notification_bg_low_normal = 2131231152;

  public static final int notification_bg_low_pressed = 2131231153;

  public static final int notification_bg_normal = 2131231154;

  public static final int notification_bg_normal_pressed = 2131231155;

  public static final int notification_icon_background = 2131231156;

  public static final int notification_template_icon_bg = 2131231157;

  public static final int notification_template_icon_low_bg = 2131231158;

  public static final int notification_tile_bg = 2131231159;

  public static final int notify_panel_notification_icon_bg = 2131231160;

  /**
   * The qmui block runs without a hole from 2131231186 here to 2131231218 at qmui_tips_point: 33
   * consecutive values for 33 fields.
   */
  public static final int qmui_divider = 2131231186;

  public static final int qmui_divider_bottom_bitmap = 2131231187;

  public static final int qmui_divider_top_bitmap = 2131231188;

  public static final int qmui_icon_checkbox_checked = 2131231189;

  public static final int qmui_icon_checkbox_normal = 2131231190;

  public static final int qmui_icon_checkmark = 2131231191;

  public static final int qmui_icon_chevron = 2131231192;

  public static final int qmui_icon_notify_done = 2131231193;

  public static final int qmui_icon_notify_error = 2131231194;

  public static final int qmui_icon_notify_info = 2131231195;

  public static final int qmui_icon_popup_close = 2131231196;

  public static final int qmui_icon_popup_close_with_bg = 2131231197;

  public static final int qmui_icon_pull_down = 2131231198;

  public static final int qmui_icon_quick_action_more_arrow_left = 2131231199;

  public static final int qmui_icon_quick_action_more_arrow_right = 2131231200;

  public static final int qmui_icon_scroll_bar = 2131231201;

  public static final int qmui_icon_switch_checked = 2131231202;

  public static final int qmui_icon_switch_normal = 2131231203;

  public static final int qmui_icon_tip_new = 2131231204;

  public static final int qmui_icon_topbar_back = 2131231205;

  public static final int qmui_popup_arrow_down = 2131231206;

  public static final int qmui_popup_bg = 2131231207;

  public static final int qmui_s_checkbox = 2131231208;

  public static final int qmui_s_icon_switch = 2131231209;

  public static final int qmui_s_list_item_bg_1 = 2131231210;

  public static final int qmui_s_list_item_bg_2 = 2131231211;

  public static final int qmui_s_switch_thumb = 2131231212;

  public static final int qmui_s_switch_track = 2131231213;

  public static final int qmui_switch_thumb = 2131231214;

  public static final int qmui_switch_thumb_checked = 2131231215;

  public static final int qmui_switch_track = 2131231216;

  public static final int qmui_switch_track_checked = 2131231217;

  public static final int qmui_tips_point = 2131231218;

  /**
   * After the qmui block the step widens sharply: 2131231218 to 2131231274 is 56, and the next
   * field is 140 further on at 2131231414.
   */
  public static final int shape_gradient_nav = 2131231274;

  public static final int test_custom_background = 2131231414;

  public static final int tooltip_frame_dark = 2131231416;

  /**
   * Last and largest value; a constant added after it must stay within int range and be larger
   * than 2131231417 to keep the ascending order the rest of the class follows.
   */
  public static final int tooltip_frame_light = 2131231417;
}
