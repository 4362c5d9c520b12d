/*
 * Holds int constants, one per name, whose values rise by one in declaration order from 2130903040
 * for abs__action_bar_home to 2130903161 for widget_player_layout_4, with no gaps or repeats.
 * Every one is a compile-time constant except main, which is a blank final set in the static
 * block.
 */
package unnamed;

public final class LayoutIds {

	/**
	 * Each initialized value is a compile-time constant, so Java copies it into every class that
	 * reads it; after changing a value those classes must be recompiled or they keep the old
	 * number.
	 */
	public static final int abs__action_bar_home = 2130903040;

	public static final int abs__action_bar_tab = 2130903041;

	public static final int abs__action_bar_tab_bar_view = 2130903042;

	public static final int abs__action_bar_title_item = 2130903043;

	public static final int abs__action_menu_item_layout = 2130903044;

	public static final int abs__action_menu_layout = 2130903045;

	public static final int abs__action_mode_bar = 2130903046;

	public static final int abs__action_mode_close_item = 2130903047;

	public static final int abs__activity_chooser_view = 2130903048;

	public static final int abs__activity_chooser_view_list_item = 2130903049;

	public static final int abs__dialog_title_holo = 2130903050;

	public static final int abs__list_menu_item_checkbox = 2130903051;

	public static final int abs__list_menu_item_icon = 2130903052;

	public static final int abs__list_menu_item_layout = 2130903053;

	public static final int abs__list_menu_item_radio = 2130903054;

	public static final int abs__popup_menu_item_layout = 2130903055;

	public static final int abs__screen_action_bar = 2130903056;

	public static final int abs__screen_action_bar_overlay = 2130903057;

	public static final int abs__screen_simple = 2130903058;

	public static final int abs__screen_simple_overlay_action_mode = 2130903059;

	/**
	 * The activity_ entries follow the twenty abs__ entries directly, from 2130903060 to
	 * 2130903087, so any name's value equals 2130903040 plus its position in this class counted
	 * from zero.
	 */
	public static final int activity_account_info2 = 2130903060;

	public static final int activity_albumart = 2130903061;

	public static final int activity_albumartmanager = 2130903062;

	public static final int activity_albumartsearch2 = 2130903063;

	public static final int activity_albums = 2130903064;

	public static final int activity_artists = 2130903065;

	public static final int activity_artistsearch = 2130903066;

	public static final int activity_buy_ptm_subscription = 2130903067;

	public static final int activity_carsh_reporter_content = 2130903068;

	public static final int activity_crash_reporter = 2130903069;

	public static final int activity_downloaded_products = 2130903070;

	public static final int activity_eq = 2130903071;

	public static final int activity_filebrowser = 2130903072;

	public static final int activity_genres = 2130903073;

	public static final int activity_help = 2130903074;

	public static final int activity_library_music = 2130903075;

	public static final int activity_license = 2130903076;

	public static final int activity_lockscreen = 2130903077;

	public static final int activity_lyrics_show = 2130903078;

	public static final int activity_music_catalog_browser = 2130903079;

	public static final int activity_music_catalog_pager = 2130903080;

	public static final int activity_playlists = 2130903081;

	public static final int activity_ptm_generic_list = 2130903082;

	public static final int activity_ptm_license = 2130903083;

	public static final int activity_ptm_manage_downloads_list = 2130903084;

	public static final int activity_tag_editor = 2130903085;

	public static final int activity_tracks = 2130903086;

	public static final int activity_tracks_draggable = 2130903087;

	/**
	 * The search grid and gallery entries take 2130903088 through 2130903094, right after
	 * activity_tracks_draggable at 2130903087.
	 */
	public static final int albumartsearch_grid_item_2c = 2130903088;

	public static final int albumartsearch_grid_item_3c = 2130903089;

	public static final int albumartsearch_grid_item_error = 2130903090;

	public static final int albumartsearch_grid_item_loading = 2130903091;

	public static final int artistsearch_gallery_item = 2130903092;

	public static final int artistsearch_gallery_item_error = 2130903093;

	public static final int artistsearch_gallery_item_loading = 2130903094;

	/**
	 * The dialog_ entries use 2130903095 through 2130903101, seven consecutive values.
	 */
	public static final int dialog_message = 2130903095;

	public static final int dialog_rate_app = 2130903096;

	public static final int dialog_recommendation_level = 2130903097;

	public static final int dialog_redownload_all_view = 2130903098;

	public static final int dialog_sleeptimer = 2130903099;

	public static final int dialog_trial_expired = 2130903100;

	public static final int dialog_what_new = 2130903101;

	public static final int eq_band = 2130903102;

	public static final int filebrowser_details = 2130903103;

	public static final int fragment_help_multitouch = 2130903104;

	public static final int header_artist_list = 2130903105;

	public static final int header_playall = 2130903106;

	public static final int header_track_list = 2130903107;

	/**
	 * The list_element_ entries run from 2130903108 to 2130903119, the last value before main.
	 */
	public static final int list_element_albums_grid = 2130903108;

	public static final int list_element_divisor_grid = 2130903109;

	public static final int list_element_divisor_list = 2130903110;

	public static final int list_element_downloaded_track = 2130903111;

	public static final int list_element_now_playing = 2130903112;

	public static final int list_element_now_playing_error = 2130903113;

	public static final int list_element_now_playing_loading = 2130903114;

	public static final int list_element_now_playing_loadingrecommendations = 2130903115;

	public static final int list_element_ptm_downloaded_product = 2130903116;

	public static final int list_element_ptm_package_info = 2130903117;

	public static final int list_element_ptm_subscription_info = 2130903118;

	public static final int list_element_track = 2130903119;

	/**
	 * Declared without an initializer, main is a blank final: the static block must assign it
	 * exactly once, it is not copied into other classes, and it cannot serve as a switch case
	 * label, which needs a constant expression.
	 */
	public static final int main;

	public static final int main_controls_landscape = 2130903121;

	public static final int main_controls_landscape_play = 2130903122;

	public static final int main_controls_nowplaying = 2130903123;

	public static final int main_controls_nowplaying_mini = 2130903124;

	public static final int main_controls_right = 2130903125;

	public static final int main_controls_tracks = 2130903126;

	public static final int main_controls_unithelper = 2130903127;

	public static final int main_nowplay_header = 2130903128;

	public static final int notification = 2130903129;

	public static final int notification_download = 2130903130;

	/**
	 * The row_ entries span 2130903131 to 2130903148, continuing the run without gaps.
	 */
	public static final int row_all_categories = 2130903131;

	public static final int row_filebrowser = 2130903132;

	public static final int row_fragment_album = 2130903133;

	public static final int row_fragment_artists = 2130903134;

	public static final int row_genre = 2130903135;

	public static final int row_library_music = 2130903136;

	public static final int row_playlist = 2130903137;

	public static final int row_playlistspecials = 2130903138;

	public static final int row_ptm_album = 2130903139;

	public static final int row_ptm_artist = 2130903140;

	public static final int row_ptm_error = 2130903141;

	public static final int row_ptm_loading = 2130903142;

	public static final int row_ptm_more_data = 2130903143;

	public static final int row_ptm_track = 2130903144;

	public static final int row_search_result = 2130903145;

	public static final int row_tag_editor = 2130903146;

	public static final int row_track = 2130903147;

	public static final int row_track_draggable = 2130903148;

	/**
	 * The sherlock_ entries hold 2130903149 and 2130903150, between row_track_draggable and test.
	 */
	public static final int sherlock_spinner_dropdown_item = 2130903149;

	public static final int sherlock_spinner_item = 2130903150;

	public static final int test = 2130903151;

	public static final int toast = 2130903152;

	public static final int view_ptm_action_bar_main = 2130903153;

	public static final int view_ptm_action_item_double = 2130903154;

	public static final int view_ptm_action_item_shop = 2130903155;

	public static final int view_ptm_text_header = 2130903156;

	public static final int view_ptm_text_header_left = 2130903157;

	public static final int view_ptm_track_info_full = 2130903158;

	public static final int widget_player_layout_1 = 2130903159;

	public static final int widget_player_layout_2 = 2130903160;

	/**
	 * Last and highest value; the 122 names cover 2130903040 through 2130903161 with one value
	 * each.
	 */
	public static final int widget_player_layout_4 = 2130903161;

	static {
		// 2130903120 lies between list_element_track at 2130903119 and main_controls_landscape at
		// 2130903121, keeping the run unbroken.
		main = 2130903120;
	}

}
