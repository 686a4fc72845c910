package com.alridex.morph;

public final class R {
    private R() {}
    public static final class anim {
        public static final int left_to_right_layout = 2130771997;
        public static final int right_to_left_layout = 2130772013;
        public static final int shimmer_alpha = 2130772014;
        public static final int shimmer_animation = 2130772015;
        public static final int slide_left = 2130772016;
        public static final int slide_right = 2130772017;
        public static final int slide_up = 2130772018;
        private anim() {}

    }

    public static final class array {
        public static final int default_colors = 2130903040;
        private array() {}

    }

    public static final class attr {
        public static final int author = 2130968639;
        public static final int buttonColor = 2130968723;
        public static final int cornerRadius = 2130968921;
        public static final int description = 2130968960;
        public static final int glowColor = 2130969110;
        public static final int pressedGlowSize = 2130969489;
        public static final int switcher_checked = 2130969645;
        public static final int switcher_height = 2130969646;
        public static final int switcher_icon_color = 2130969647;
        public static final int switcher_off_color = 2130969648;
        public static final int switcher_on_color = 2130969649;
        public static final int switcher_width = 2130969650;
        public static final int unpressedGlowSize = 2130969825;
        private attr() {}

    }

    public static final class color {
        public static final int bl_background = 2131099681;
        public static final int bl_dark_blue = 2131099682;
        public static final int bl_dark_grey = 2131099683;
        public static final int bl_grey_semi_transparent = 2131099684;
        public static final int bl_light_blue = 2131099685;
        public static final int bl_light_grey = 2131099686;
        public static final int bl_main = 2131099687;
        public static final int bl_white = 2131099688;
        public static final int black = 2131099689;
        public static final int blackLight = 2131099690;
        public static final int blackLight2 = 2131099691;
        public static final int black_50_transparent = 2131099692;
        public static final int black_70_transparent = 2131099693;
        public static final int black_de = 2131099694;
        public static final int black_semi_transparent = 2131099695;
        public static final int buble_colorAccent = 2131099706;
        public static final int buble_colorPrimary = 2131099707;
        public static final int buble_colorPrimaryDark = 2131099708;
        public static final int color1 = 2131099715;
        public static final int color10 = 2131099716;
        public static final int color11 = 2131099717;
        public static final int color12 = 2131099718;
        public static final int color13 = 2131099719;
        public static final int color14 = 2131099720;
        public static final int color15 = 2131099721;
        public static final int color16 = 2131099722;
        public static final int color17 = 2131099723;
        public static final int color18 = 2131099724;
        public static final int color19 = 2131099725;
        public static final int color2 = 2131099726;
        public static final int color20 = 2131099727;
        public static final int color21 = 2131099728;
        public static final int color22 = 2131099729;
        public static final int color23 = 2131099730;
        public static final int color24 = 2131099731;
        public static final int color3 = 2131099732;
        public static final int color4 = 2131099733;
        public static final int color5 = 2131099734;
        public static final int color6 = 2131099735;
        public static final int color7 = 2131099736;
        public static final int color8 = 2131099737;
        public static final int color9 = 2131099738;
        public static final int first = 2131099794;
        public static final int green = 2131099797;
        public static final int grey = 2131099798;
        public static final int grey_semi_transparent = 2131099799;
        public static final int ic_launcher_background = 2131099802;
        public static final int lite_blue = 2131099803;
        public static final int new_bg_white = 2131100455;
        public static final int new_icon_1 = 2131100456;
        public static final int new_icon_2 = 2131100457;
        public static final int new_icon_3 = 2131100458;
        public static final int new_icon_4 = 2131100459;
        public static final int new_recycler_bg_grey = 2131100460;
        public static final int or_grey = 2131100463;
        public static final int or_orange = 2131100464;
        public static final int or_white = 2131100465;
        public static final int purple_200 = 2131100474;
        public static final int purple_500 = 2131100475;
        public static final int purple_700 = 2131100476;
        public static final int red = 2131100477;
        public static final int red_semi_transparent = 2131100478;
        public static final int second = 2131100481;
        public static final int shimmer_color = 2131100486;
        public static final int switch_track_color = 2131100493;
        public static final int teal_200 = 2131100494;
        public static final int teal_700 = 2131100495;
        public static final int text = 2131100496;
        public static final int third = 2131100497;
        public static final int tk_active = 2131100498;
        public static final int tk_black = 2131100499;
        public static final int tk_inactive = 2131100500;
        public static final int transparent = 2131100503;
        public static final int white = 2131100504;
        public static final int white_c = 2131100505;
        public static final int white_semi_transparent = 2131100506;
        public static final int window_background = 2131100507;
        public static final int yelow = 2131100508;
        public static final int zero = 2131100509;
        private color() {}

    }

    public static final class dimen {
        public static final int action_button_height = 2131165265;
        public static final int action_button_min_width = 2131165266;
        public static final int action_button_padding_horizontal = 2131165267;
        public static final int action_button_text_size = 2131165268;
        public static final int activity_horizontal_margin = 2131165269;
        public static final int activity_vertical_margin = 2131165270;
        public static final int corner_radius = 2131165285;
        public static final int default_corner_radius = 2131165287;
        public static final int default_pressed_glow_size = 2131165288;
        public static final int default_unpressed_glow_size = 2131165289;
        public static final int switcher_elevation = 2131165991;
        public static final int switcher_height = 2131165992;
        public static final int switcher_width = 2131165993;
        private dimen() {}

    }

    public static final class drawable {
        public static final int _1 = 2131230761;
        public static final int _2 = 2131230762;
        public static final int _3 = 2131230763;
        public static final int ad = 2131230843;
        public static final int arrow = 2131230846;
        public static final int arrow_resized = 2131230847;
        public static final int baseline_adjust_24 = 2131230850;
        public static final int baseline_arrow_circle_left_24 = 2131230851;
        public static final int baseline_arrow_drop_up_24 = 2131230852;
        public static final int baseline_center_focus_strong_24 = 2131230853;
        public static final int baseline_do_not_disturb_on_24 = 2131230854;
        public static final int baseline_download_24 = 2131230855;
        public static final int baseline_folder_open_24 = 2131230856;
        public static final int baseline_help_outline_24 = 2131230857;
        public static final int baseline_more_vert_24 = 2131230858;
        public static final int baseline_save_as_24 = 2131230859;
        public static final int bg_button_normal = 2131230860;
        public static final int bg_button_pressed = 2131230861;
        public static final int button = 2131230870;
        public static final int c_arrow = 2131230871;
        public static final int c_filters = 2131230872;
        public static final int c_gallery = 2131230873;
        public static final int c_mask_happy = 2131230874;
        public static final int c_photo = 2131230875;
        public static final int c_settings = 2131230876;
        public static final int c_video = 2131230877;
        public static final int circle_with_shadow = 2131230878;
        public static final int divider = 2131230905;
        public static final int ic_launcher_background = 2131230912;
        public static final int ic_launcher_foreground = 2131230913;
        public static final int loading = 2131230923;
        public static final int logo_null = 2131230924;
        public static final int m_arrow_up = 2131230936;
        public static final int m_gallery = 2131230937;
        public static final int m_photo = 2131230938;
        public static final int m_settings = 2131230939;
        public static final int m_video = 2131230940;
        public static final int main_scrollview_background = 2131230941;
        public static final int morph_hero = 2131230952;
        public static final int n_ic_baseline_close_24 = 2131230990;
        public static final int padlock_locked = 2131231004;
        public static final int padlock_unlocked = 2131231005;
        public static final int ripple_purple = 2131231006;
        public static final int ripple_purple_squere = 2131231007;
        public static final int round_corners = 2131231008;
        public static final int seekbar_progress = 2131231010;
        public static final int seekbar_thumb = 2131231011;
        public static final int seekbar_thumb_big = 2131231012;
        public static final int shimmer_gradient_effects = 2131231014;
        public static final int shimmer_gradient_filters = 2131231015;
        public static final int shimmer_gradient_masks = 2131231016;
        public static final int swipe_button_round_edges = 2131231017;
        public static final int toolbar_transparent = 2131231019;
        public static final int x_a_heart = 2131231022;
        public static final int x_a_heart_fill = 2131231023;
        private drawable() {}

    }

    public static final class font {
        public static final int tenada = 2131296256;
        private font() {}

    }

    public static final class id {
        public static final int attributions = 2131361880;
        public static final int bottom_sheet_main = 2131361892;
        public static final int bottom_sheet_title_bar = 2131361893;
        public static final int button_backgrounds_alt = 2131361905;
        public static final int button_face_filters_alt = 2131361906;
        public static final int button_masks_alt = 2131361907;
        public static final int button_models_alt = 2131361908;
        public static final int button_msk = 2131361909;
        public static final int button_presets_alt = 2131361910;
        public static final int button_screen_filters_alt = 2131361911;
        public static final int button_tag1 = 2131361912;
        public static final int button_tag2 = 2131361913;
        public static final int button_tag3 = 2131361914;
        public static final int button_tag4 = 2131361915;
        public static final int camera_seek_settings = 2131361918;
        public static final int card_animation_view = 2131361920;
        public static final int card_image = 2131361921;
        public static final int card_view = 2131361922;
        public static final int centerGuide = 2131361926;
        public static final int chapters_title_main = 2131361933;
        public static final int checkbox_camera_image = 2131361935;
        public static final int checkbox_enable_glossy_effect = 2131361936;
        public static final int checkbox_get_skin_color = 2131361937;
        public static final int checkbox_get_skin_tone = 2131361938;
        public static final int chip_group = 2131361940;
        public static final int close_message_box = 2131361947;
        public static final int count_img_view = 2131361960;
        public static final int debug_seek_settings = 2131361969;
        public static final int expandableListView = 2131362012;
        public static final int eyes_seek_settings = 2131362014;
        public static final int folder_help = 2131362028;
        public static final int folder_info_layout = 2131362029;
        public static final int fps_view = 2131362031;
        public static final int fragment_container = 2131362032;
        public static final int galleryButton = 2131362036;
        public static final int generated_seekbars_linear_layout_placeholder = 2131362037;
        public static final int itemFavButton = 2131362068;
        public static final int item_db_id = 2131362069;
        public static final int items_settings_scroll = 2131362071;
        public static final int maessage_box_experimental = 2131362087;
        public static final int maessage_box_text1 = 2131362088;
        public static final int mainSettingsView = 2131362089;
        public static final int mainSettingsViewScroll = 2131362090;
        public static final int main_coordinator = 2131362091;
        public static final int main_effects = 2131362092;
        public static final int mask_recycler = 2131362094;
        public static final int mask_seek_settings = 2131362095;
        public static final int message_box_title = 2131362121;
        public static final int more_ = 2131362130;
        public static final int more_masks = 2131362131;
        public static final int mouth_seek_settings = 2131362133;
        public static final int nav_bar_layout = 2131362158;
        public static final int new_unified_recycler = 2131362169;
        public static final int photoButton = 2131362209;
        public static final int privacy_options = 2131362215;
        public static final int privacy_policy = 2131362216;
        public static final int progressBarAd = 2131362217;
        public static final int progressBarCommunityPreset = 2131362218;
        public static final int quick_settings_scroll = 2131362221;
        public static final int rate = 2131362224;
        public static final int recording_indicator = 2131362226;
        public static final int settings_main_layout = 2131362262;
        public static final int share = 2131362263;
        public static final int show_bottom_settings = 2131362270;
        public static final int show_seek_settings = 2131362271;
        public static final int surfaceFrame = 2131362305;
        public static final int switchToSixty = 2131362306;
        public static final int switch_autofocus = 2131362307;
        public static final int switch_enable_nice_effect = 2131362308;
        public static final int switch_enable_tensor_selfie_gpu = 2131362309;
        public static final int switch_enable_tensor_selfie_trackers = 2131362310;
        public static final int switch_enable_tensor_selfie_trackers_cartoon = 2131362311;
        public static final int switch_enable_tensor_selfie_trackers_transparent = 2131362312;
        public static final int switch_enable_trackers = 2131362313;
        public static final int switch_show_fps = 2131362314;
        public static final int switch_track_nose = 2131362315;
        public static final int tags_group = 2131362330;
        public static final int toggle_item_group = 2131362352;
        public static final int toggle_settings_group = 2131362353;
        public static final int toggle_tag_group = 2131362354;
        public static final int ui_curtain = 2131362367;
        public static final int videoButton = 2131362374;
        public static final int webView_back = 2131362383;
        public static final int webviewcontent = 2131362384;
        private id() {}

    }

    public static final class layout {
        public static final int ar_compatible = 2131558430;
        public static final int card_view = 2131558433;
        public static final int customize_layout = 2131558435;
        public static final int mask_fragment = 2131558456;
        public static final int webview_fragment = 2131558514;
        private layout() {}

    }

    public static final class menu {
        public static final int menu_more = 2131689472;
        private menu() {}

    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_foreground = 2131755009;
        public static final int ic_launcher_round = 2131755010;
        private mipmap() {}

    }

    public static final class string {
        public static final int CameraEnhancements = 2131951616;
        public static final int Debug = 2131951617;
        public static final int Eyes = 2131951618;
        public static final int MainSettings = 2131951619;
        public static final int MaskEnhancements = 2131951620;
        public static final int MaskSize = 2131951621;
        public static final int MaskSmoothing = 2131951622;
        public static final int Mouth = 2131951623;
        public static final int app_name = 2131951657;
        public static final int attributions = 2131951659;
        public static final int backgrounds = 2131951660;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951671;
        public static final int connection_problem = 2131951690;
        public static final int default_label = 2131951692;
        public static final int default_web_client_id = 2131951693;
        public static final int download_complete = 2131951694;
        public static final int effects = 2131951695;
        public static final int error = 2131951696;
        public static final int experimental_mesage = 2131951699;
        public static final int fab = 2131951701;
        public static final int face_filters = 2131951704;
        public static final int gcm_defaultSenderId = 2131951708;
        public static final int google_api_key = 2131951709;
        public static final int google_app_id = 2131951710;
        public static final int google_crash_reporting_api_key = 2131951711;
        public static final int google_storage_bucket = 2131951712;
        public static final int license = 2131951717;
        public static final int mask_is_now_available = 2131951734;
        public static final int masks = 2131951735;
        public static final int models = 2131951758;
        public static final int navigation_drawer_close = 2131951824;
        public static final int navigation_drawer_open = 2131951825;
        public static final int new_slot_unlocked = 2131951826;
        public static final int no_more_presets_to_load = 2131951827;
        public static final int notification = 2131951828;
        public static final int pref_category_automl = 2131951844;
        public static final int pref_category_barcode_scanning = 2131951845;
        public static final int pref_category_face_detection = 2131951846;
        public static final int pref_category_info = 2131951847;
        public static final int pref_category_key_camera = 2131951848;
        public static final int pref_category_object_detection = 2131951849;
        public static final int pref_category_pose_detection = 2131951850;
        public static final int pref_category_segmentation = 2131951851;
        public static final int pref_category_text_recognition = 2131951852;
        public static final int pref_category_title_camera = 2131951853;
        public static final int pref_dialog_message_face_detector_min_face_size = 2131951854;
        public static final int pref_entries_face_detector_classification_mode_all_classifications = 2131951855;
        public static final int pref_entries_face_detector_classification_mode_no_classifications = 2131951856;
        public static final int pref_entries_face_detector_contour_mode_all_contours = 2131951857;
        public static final int pref_entries_face_detector_contour_mode_no_contours = 2131951858;
        public static final int pref_entries_face_detector_landmark_mode_all_landmarks = 2131951859;
        public static final int pref_entries_face_detector_landmark_mode_no_landmarks = 2131951860;
        public static final int pref_entries_face_detector_performance_mode_accurate = 2131951861;
        public static final int pref_entries_face_detector_performance_mode_fast = 2131951862;
        public static final int pref_entries_pose_detector_performance_mode_accurate = 2131951863;
        public static final int pref_entries_pose_detector_performance_mode_fast = 2131951864;
        public static final int pref_entry_values_face_detector_classification_mode_all_classifications = 2131951865;
        public static final int pref_entry_values_face_detector_classification_mode_no_classifications = 2131951866;
        public static final int pref_entry_values_face_detector_contour_mode_all_contours = 2131951867;
        public static final int pref_entry_values_face_detector_contour_mode_no_contours = 2131951868;
        public static final int pref_entry_values_face_detector_landmark_mode_all_landmarks = 2131951869;
        public static final int pref_entry_values_face_detector_landmark_mode_no_landmarks = 2131951870;
        public static final int pref_entry_values_face_detector_performance_mode_accurate = 2131951871;
        public static final int pref_entry_values_face_detector_performance_mode_fast = 2131951872;
        public static final int pref_entry_values_pose_detector_performance_mode_accurate = 2131951873;
        public static final int pref_entry_values_pose_detector_performance_mode_fast = 2131951874;
        public static final int pref_group_title_face_mesh = 2131951875;
        public static final int pref_key_camera_live_viewport = 2131951876;
        public static final int pref_key_camerax_front_camera_target_resolution = 2131951877;
        public static final int pref_key_camerax_rear_camera_target_resolution = 2131951878;
        public static final int pref_key_enable_auto_zoom = 2131951879;
        public static final int pref_key_face_mesh_use_case = 2131951880;
        public static final int pref_key_front_camera_picture_size = 2131951881;
        public static final int pref_key_front_camera_preview_size = 2131951882;
        public static final int pref_key_group_recognized_text_in_blocks = 2131951883;
        public static final int pref_key_info_hide = 2131951884;
        public static final int pref_key_live_preview_face_detection_classification_mode = 2131951885;
        public static final int pref_key_live_preview_face_detection_contour_mode = 2131951886;
        public static final int pref_key_live_preview_face_detection_face_tracking = 2131951887;
        public static final int pref_key_live_preview_face_detection_landmark_mode = 2131951888;
        public static final int pref_key_live_preview_face_detection_min_face_size = 2131951889;
        public static final int pref_key_live_preview_face_detection_performance_mode = 2131951890;
        public static final int pref_key_live_preview_object_detector_enable_classification = 2131951891;
        public static final int pref_key_live_preview_object_detector_enable_multiple_objects = 2131951892;
        public static final int pref_key_live_preview_pose_detection_performance_mode = 2131951893;
        public static final int pref_key_live_preview_pose_detector_show_in_frame_likelihood = 2131951894;
        public static final int pref_key_pose_detector_prefer_gpu = 2131951895;
        public static final int pref_key_pose_detector_rescale_z = 2131951896;
        public static final int pref_key_pose_detector_run_classification = 2131951897;
        public static final int pref_key_pose_detector_visualize_z = 2131951898;
        public static final int pref_key_rear_camera_picture_size = 2131951899;
        public static final int pref_key_rear_camera_preview_size = 2131951900;
        public static final int pref_key_segmentation_raw_size_mask = 2131951901;
        public static final int pref_key_show_language_tag = 2131951902;
        public static final int pref_key_show_text_confidence = 2131951903;
        public static final int pref_key_still_image_object_detector_enable_classification = 2131951904;
        public static final int pref_key_still_image_object_detector_enable_multiple_objects = 2131951905;
        public static final int pref_key_still_image_pose_detection_performance_mode = 2131951906;
        public static final int pref_key_still_image_pose_detector_show_in_frame_likelihood = 2131951907;
        public static final int pref_screen = 2131951908;
        public static final int pref_screen_title_camerax_live_preview = 2131951909;
        public static final int pref_screen_title_cameraxsource_demo = 2131951910;
        public static final int pref_screen_title_live_preview = 2131951911;
        public static final int pref_screen_title_still_image = 2131951912;
        public static final int pref_summary_camera_live_viewport = 2131951913;
        public static final int pref_summary_pose_detector_prefer_gpu = 2131951914;
        public static final int pref_summary_pose_detector_run_classification = 2131951915;
        public static final int pref_title_camera_live_viewport = 2131951916;
        public static final int pref_title_camerax_front_camera_target_resolution = 2131951917;
        public static final int pref_title_camerax_rear_camera_target_resolution = 2131951918;
        public static final int pref_title_enable_auto_zoom = 2131951919;
        public static final int pref_title_face_detector_classification_mode = 2131951920;
        public static final int pref_title_face_detector_contour_mode = 2131951921;
        public static final int pref_title_face_detector_face_tracking = 2131951922;
        public static final int pref_title_face_detector_landmark_mode = 2131951923;
        public static final int pref_title_face_detector_min_face_size = 2131951924;
        public static final int pref_title_face_detector_performance_mode = 2131951925;
        public static final int pref_title_face_mesh_use_case = 2131951926;
        public static final int pref_title_front_camera_preview_size = 2131951927;
        public static final int pref_title_group_recognized_text_in_blocks = 2131951928;
        public static final int pref_title_info_hide = 2131951929;
        public static final int pref_title_object_detector_enable_classification = 2131951930;
        public static final int pref_title_object_detector_enable_multiple_objects = 2131951931;
        public static final int pref_title_pose_detector_performance_mode = 2131951932;
        public static final int pref_title_pose_detector_prefer_gpu = 2131951933;
        public static final int pref_title_pose_detector_rescale_z = 2131951934;
        public static final int pref_title_pose_detector_run_classification = 2131951935;
        public static final int pref_title_pose_detector_show_in_frame_likelihood = 2131951936;
        public static final int pref_title_pose_detector_visualize_z = 2131951937;
        public static final int pref_title_rear_camera_preview_size = 2131951938;
        public static final int pref_title_segmentation_raw_size_mask = 2131951939;
        public static final int pref_title_show_language_tag = 2131951940;
        public static final int pref_title_show_text_confidence = 2131951941;
        public static final int pref_toast_invalid_min_face_size = 2131951942;
        public static final int preset_max_reached = 2131951943;
        public static final int presets = 2131951944;
        public static final int privacy_options = 2131951945;
        public static final int privacy_policy = 2131951946;
        public static final int project_id = 2131951947;
        public static final int rate = 2131951948;
        public static final int save = 2131951956;
        public static final int screen_filters = 2131951957;
        public static final int share = 2131951962;
        public static final int uSeekBarEight = 2131951966;
        public static final int uSeekBarEighteen = 2131951967;
        public static final int uSeekBarEleven = 2131951968;
        public static final int uSeekBarFifteen = 2131951969;
        public static final int uSeekBarFive = 2131951970;
        public static final int uSeekBarFour = 2131951971;
        public static final int uSeekBarFourteen = 2131951972;
        public static final int uSeekBarNine = 2131951973;
        public static final int uSeekBarNineteen = 2131951974;
        public static final int uSeekBarOne = 2131951975;
        public static final int uSeekBarSeven = 2131951976;
        public static final int uSeekBarSeventeen = 2131951977;
        public static final int uSeekBarSix = 2131951978;
        public static final int uSeekBarSixteen = 2131951979;
        public static final int uSeekBarTen = 2131951980;
        public static final int uSeekBarThirteen = 2131951981;
        public static final int uSeekBarThirty = 2131951982;
        public static final int uSeekBarThirtyOne = 2131951983;
        public static final int uSeekBarThirtyThree = 2131951984;
        public static final int uSeekBarThirtyTwo = 2131951985;
        public static final int uSeekBarThree = 2131951986;
        public static final int uSeekBarTwelve = 2131951987;
        public static final int uSeekBarTwenty = 2131951988;
        public static final int uSeekBarTwentyEight = 2131951989;
        public static final int uSeekBarTwentyFive = 2131951990;
        public static final int uSeekBarTwentyFour = 2131951991;
        public static final int uSeekBarTwentyNine = 2131951992;
        public static final int uSeekBarTwentyOne = 2131951993;
        public static final int uSeekBarTwentySeven = 2131951994;
        public static final int uSeekBarTwentySix = 2131951995;
        public static final int uSeekBarTwentyThree = 2131951996;
        public static final int uSeekBarTwentyTwo = 2131951997;
        public static final int uSeekBarTwo = 2131951998;
        public static final int your_preset_is_now_saved = 2131952000;
        private string() {}

    }

    public static final class style {
        public static final int AlertDialogCustom = 2132017154;
        public static final int AppTheme_PopupOverlay = 2132017164;
        public static final int Base_Theme_Morph = 2132017274;
        public static final int CustomCheckboxStyle = 2132017452;
        public static final int IconOnlyNoOutline = 2132017453;
        public static final int IndividualButtonStyle = 2132017454;
        public static final int RobotoTextViewStyle = 2132017489;
        public static final int SplatSeekbar = 2132017569;
        public static final int Switcher = 2132017570;
        public static final int ThemeOverlay_App_Snackbar = 2132017799;
        public static final int Theme_Morph = 2132017794;
        public static final int Theme_Splash = 2132017795;
        public static final int Widget_App_Button_OutlinedButton_IconOnly = 2132017914;
        public static final int Widget_App_Button_OutlinedButton_IconOnly2 = 2132017915;
        public static final int Widget_App_Snackbar = 2132017916;
        public static final int Widget_App_SnackbarButton = 2132017917;
        public static final int circle = 2132018295;
        public static final int roundedImageView = 2132018296;
        public static final int roundedImageViewTwo = 2132018297;
        private style() {}

    }

    public static final class styleable {
        public static final int GlowButton_buttonColor = 0;
        public static final int GlowButton_cornerRadius = 1;
        public static final int GlowButton_glowColor = 2;
        public static final int GlowButton_pressedGlowSize = 3;
        public static final int GlowButton_unpressedGlowSize = 4;
        public static final int[] GlowButton = { 2130968723, 2130968921, 2130969110, 2130969489, 2130969825 };
        public static final int Switcher_android_elevation = 0;
        public static final int Switcher_switcher_checked = 1;
        public static final int Switcher_switcher_height = 2;
        public static final int Switcher_switcher_icon_color = 3;
        public static final int Switcher_switcher_off_color = 4;
        public static final int Switcher_switcher_on_color = 5;
        public static final int Switcher_switcher_width = 6;
        public static final int[] Switcher = { 16843840, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650 };
        public static final int ds_author = 0;
        public static final int ds_description = 1;
        public static final int[] ds = { 2130968639, 2130968960 };
        private styleable() {}

    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;
        public static final int remote_config_defaults = 2132148229;
        private xml() {}

    }

}
