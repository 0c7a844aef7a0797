/*
 * Holds named int constants, one per drawable name, which other code can use instead of raw
 * numbers. Every field is public static final with a literal value, so each is a compile-time
 * constant. The compiler copies the value into every class that reads it, so a changed value only
 * takes effect in callers that are recompiled. Because they are constants, they can also serve as
 * switch case labels. No two fields here share a value, and none matches a value in LayoutIds or
 * StringIds.
 */
package app.res;

/**
 * Declared final so no subclass can add or shadow fields; it holds no state and no methods, only
 * the constants below.
 */
public final class DrawableIds
{
	/**
	 * Stands alone: the next value, 2131165193, skips 2131165192, which no field in this class
	 * uses.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha = 2131165191;

	/**
	 * Starts a run that climbs by exactly one per line, from 2131165193 here to 2131165276 at
	 * abc_vector_test, with no gaps across the blank lines.
	 */
	public final static int abc_btn_borderless_material = 2131165193;
	public final static int abc_btn_check_material = 2131165194;
	public final static int abc_btn_check_material_anim = 2131165195;
	public final static int abc_btn_check_to_on_mtrl_000 = 2131165196;
	public final static int abc_btn_check_to_on_mtrl_015 = 2131165197;
	public final static int abc_btn_colored_material = 2131165198;
	public final static int abc_btn_default_mtrl_shape = 2131165199;
	public final static int abc_btn_radio_material = 2131165200;
	public final static int abc_btn_radio_material_anim = 2131165201;
	public final static int abc_btn_radio_to_on_mtrl_000 = 2131165202;
	public final static int abc_btn_radio_to_on_mtrl_015 = 2131165203;
	public final static int abc_btn_switch_to_on_mtrl_00001 = 2131165204;
	public final static int abc_btn_switch_to_on_mtrl_00012 = 2131165205;
	public final static int abc_cab_background_internal_bg = 2131165206;
	public final static int abc_cab_background_top_material = 2131165207;
	public final static int abc_cab_background_top_mtrl_alpha = 2131165208;
	public final static int abc_control_background_material = 2131165209;
	public final static int abc_dialog_material_background = 2131165210;
	public final static int abc_edit_text_material = 2131165211;

	/**
	 * Blank lines split the names into groups only for reading; the numbering carries straight on,
	 * with 2131165211 on the line before this group and 2131165212 here.
	 */
	public final static int abc_ic_ab_back_material = 2131165212;
	public final static int abc_ic_arrow_drop_right_black_24dp = 2131165213;
	public final static int abc_ic_clear_material = 2131165214;
	public final static int abc_ic_commit_search_api_mtrl_alpha = 2131165215;
	public final static int abc_ic_go_search_api_material = 2131165216;
	public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131165217;
	public final static int abc_ic_menu_cut_mtrl_alpha = 2131165218;
	public final static int abc_ic_menu_overflow_material = 2131165219;
	public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131165220;
	public final static int abc_ic_menu_selectall_mtrl_alpha = 2131165221;
	public final static int abc_ic_menu_share_mtrl_alpha = 2131165222;
	public final static int abc_ic_search_api_material = 2131165223;
	public final static int abc_ic_star_black_16dp = 2131165224;
	public final static int abc_ic_star_black_36dp = 2131165225;
	public final static int abc_ic_star_black_48dp = 2131165226;
	public final static int abc_ic_star_half_black_16dp = 2131165227;
	public final static int abc_ic_star_half_black_36dp = 2131165228;
	public final static int abc_ic_star_half_black_48dp = 2131165229;
	public final static int abc_ic_voice_search_api_material = 2131165230;
	public final static int abc_item_background_holo_dark = 2131165231;
	public final static int abc_item_background_holo_light = 2131165232;

	public final static int abc_list_divider_material = 2131165233;
	public final static int abc_list_divider_mtrl_alpha = 2131165234;
	public final static int abc_list_focused_holo = 2131165235;
	public final static int abc_list_longpressed_holo = 2131165236;
	public final static int abc_list_pressed_holo_dark = 2131165237;
	public final static int abc_list_pressed_holo_light = 2131165238;
	public final static int abc_list_selector_background_transition_holo_dark = 2131165239;
	public final static int abc_list_selector_background_transition_holo_light = 2131165240;
	public final static int abc_list_selector_disabled_holo_dark = 2131165241;
	public final static int abc_list_selector_disabled_holo_light = 2131165242;
	public final static int abc_list_selector_holo_dark = 2131165243;
	public final static int abc_list_selector_holo_light = 2131165244;

	public final static int abc_menu_hardkey_panel_mtrl_mult = 2131165245;
	public final static int abc_popup_background_mtrl_mult = 2131165246;
	/**
	 * The three rating bar variants take three consecutive values, 2131165247 to 2131165249, in
	 * the order declared.
	 */
	public final static int abc_ratingbar_indicator_material = 2131165247;
	public final static int abc_ratingbar_material = 2131165248;
	public final static int abc_ratingbar_small_material = 2131165249;

	public final static int abc_scrubber_control_off_mtrl_alpha = 2131165250;
	public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165251;
	public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165252;
	public final static int abc_scrubber_primary_mtrl_alpha = 2131165253;
	public final static int abc_scrubber_track_mtrl_alpha = 2131165254;
	public final static int abc_seekbar_thumb_material = 2131165255;
	public final static int abc_seekbar_tick_mark_material = 2131165256;
	public final static int abc_seekbar_track_material = 2131165257;
	public final static int abc_spinner_mtrl_am_alpha = 2131165258;
	public final static int abc_spinner_textfield_background_material = 2131165259;
	public final static int abc_switch_thumb_material = 2131165260;
	public final static int abc_switch_track_mtrl_alpha = 2131165261;
	public final static int abc_tab_indicator_material = 2131165262;
	public final static int abc_tab_indicator_mtrl_alpha = 2131165263;

	public final static int abc_text_cursor_material = 2131165264;
	/**
	 * The left, middle and right handles each come as a dark and a light field with adjacent
	 * values, dark first, for example 2131165265 and 2131165266.
	 */
	public final static int abc_text_select_handle_left_mtrl_dark = 2131165265;
	public final static int abc_text_select_handle_left_mtrl_light = 2131165266;
	public final static int abc_text_select_handle_middle_mtrl_dark = 2131165267;
	public final static int abc_text_select_handle_middle_mtrl_light = 2131165268;
	public final static int abc_text_select_handle_right_mtrl_dark = 2131165269;
	public final static int abc_text_select_handle_right_mtrl_light = 2131165270;

	public final static int abc_textfield_activated_mtrl_alpha = 2131165271;
	public final static int abc_textfield_default_mtrl_alpha = 2131165272;
	public final static int abc_textfield_search_activated_mtrl_alpha = 2131165273;
	public final static int abc_textfield_search_default_mtrl_alpha = 2131165274;
	public final static int abc_textfield_search_material = 2131165275;
	/**
	 * Last of the first run at 2131165276; the next field jumps to 2131165284, so the seven values
	 * 2131165277 to 2131165283 are not defined here.
	 */
	public final static int abc_vector_test = 2131165276;
	/**
	 * Eight consecutive values, 2131165284 to 2131165291, cover the checkbox and radio fields,
	 * including the animation names between states.
	 */
	public final static int btn_checkbox_checked_mtrl = 2131165284;
	public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165285;
	public final static int btn_checkbox_unchecked_mtrl = 2131165286;
	public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165287;
	public final static int btn_radio_off_mtrl = 2131165288;
	public final static int btn_radio_off_to_on_mtrl_animation = 2131165289;
	public final static int btn_radio_on_mtrl = 2131165290;
	public final static int btn_radio_on_to_off_mtrl_animation = 2131165291;
	/**
	 * Another jump, from 2131165291 to 2131165374; the twelve fields through
	 * notify_panel_notification_icon_bg take 2131165374 to 2131165385 in order.
	 */
	public final static int notification_action_background = 2131165374;
	public final static int notification_bg = 2131165375;
	public final static int notification_bg_low = 2131165376;
	public final static int notification_bg_low_normal = 2131165377;
	public final static int notification_bg_low_pressed = 2131165378;
	public final static int notification_bg_normal = 2131165379;
	public final static int notification_bg_normal_pressed = 2131165380;
	public final static int notification_icon_background = 2131165381;
	public final static int notification_template_icon_bg = 2131165382;
	public final static int notification_template_icon_low_bg = 2131165383;
	public final static int notification_tile_bg = 2131165384;
	public final static int notify_panel_notification_icon_bg = 2131165385;
	/**
	 * The two highest values in the class, 2131165392 and 2131165393, come after a further gap
	 * from 2131165385.
	 */
	public final static int tooltip_frame_dark = 2131165392;
	public final static int tooltip_frame_light = 2131165393;
}
