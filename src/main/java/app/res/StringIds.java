/*
 * Names int constants for text entries, each public static final and so inlined as a compile-time
 * constant into any class that reads it. Values are distinct from each other and from those in
 * DrawableIds and LayoutIds.
 */
package app.res;

public final class StringIds
{
	/**
	 * First of 27 consecutive values, running from 2131689486 through 2131689512 at
	 * abc_toolbar_collapse_description.
	 */
	public final static int abc_action_bar_home_description = 2131689486;
	public final static int abc_action_bar_up_description = 2131689487;
	public final static int abc_action_menu_overflow_description = 2131689488;
	public final static int abc_action_mode_done = 2131689489;
	public final static int abc_activity_chooser_view_see_all = 2131689490;
	public final static int abc_activitychooserview_choose_application = 2131689491;
	/**
	 * The off and on labels sit on adjacent values, 2131689492 and 2131689493.
	 */
	public final static int abc_capital_off = 2131689492;
	public final static int abc_capital_on = 2131689493;
	public final static int abc_menu_alt_shortcut_label = 2131689494;
	public final static int abc_menu_ctrl_shortcut_label = 2131689495;
	public final static int abc_menu_delete_shortcut_label = 2131689496;
	public final static int abc_menu_enter_shortcut_label = 2131689497;
	public final static int abc_menu_function_shortcut_label = 2131689498;
	public final static int abc_menu_meta_shortcut_label = 2131689499;
	public final static int abc_menu_shift_shortcut_label = 2131689500;
	public final static int abc_menu_space_shortcut_label = 2131689501;
	public final static int abc_menu_sym_shortcut_label = 2131689502;
	public final static int abc_prepend_shortcut_label = 2131689503;
	public final static int abc_search_hint = 2131689504;
	public final static int abc_searchview_description_clear = 2131689505;
	public final static int abc_searchview_description_query = 2131689506;
	public final static int abc_searchview_description_search = 2131689507;
	public final static int abc_searchview_description_submit = 2131689508;
	public final static int abc_searchview_description_voice = 2131689509;
	public final static int abc_shareactionprovider_share_with = 2131689510;
	public final static int abc_shareactionprovider_share_with_application = 2131689511;
	public final static int abc_toolbar_collapse_description = 2131689512;
	/**
	 * The last two fields jump to 2131690074 and 2131690075, well past the run above, so code must
	 * not treat string values as contiguous.
	 */
	public final static int search_menu_title = 2131690074;
	public final static int status_bar_notification_info_overflow = 2131690075;
}
