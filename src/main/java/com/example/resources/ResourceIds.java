/*
 * Holds integer resource identifiers, grouped by resource kind into nested classes that callers
 * read directly as static fields. Nothing runs except static initializers, which assign some
 * fields and, in Styleable, build attribute-id arrays. Each Styleable index constant gives a
 * position within one of those arrays. The arrays repeat Attr values as literals rather than
 * referring to the Attr fields, so Attr and Styleable must be changed together or the lookups
 * drift apart. The only shared state is these static finals, each set once when its nested class
 * is initialized.
 */
package com.example.resources;

/**
 * Resource identifiers of the app and its bundled libraries.
 */
public final class ResourceIds {

    /**
     * Attribute identifiers. Several of these values reappear as literals inside the Styleable
     * arrays. For example, centered (2130968673) sits at index 2 of Styleable.CirclePageIndicator
     * and at index 1 of Styleable.LinePageIndicator, so a changed value here must also be changed
     * in every array that lists it.
     */
    public static final class Attr {
        public static final int centered = 2130968673;
        public static final int clipPadding = 2130968680;
        public static final int coordinatorLayoutStyle = 2130968712;
        public static final int fadeDelay = 2130968752;
        public static final int fadeLength = 2130968754;
        public static final int fades = 2130968755;
        public static final int fillColor = 2130968761;
        public static final int font = 2130968762;
        public static final int fontProviderAuthority = 2130968764;
        public static final int fontProviderCerts = 2130968765;
        public static final int fontProviderFetchStrategy = 2130968766;
        public static final int fontProviderFetchTimeout = 2130968767;
        public static final int fontProviderPackage = 2130968768;
        public static final int fontProviderQuery = 2130968769;
        public static final int fontStyle = 2130968770;
        public static final int fontWeight = 2130968771;
        public static final int footerColor = 2130968772;
        public static final int footerIndicatorHeight = 2130968773;
        public static final int footerIndicatorStyle = 2130968774;
        public static final int footerIndicatorUnderlinePadding = 2130968775;
        public static final int footerLineHeight = 2130968776;
        public static final int footerPadding = 2130968777;
        public static final int gapWidth = 2130968781;
        public static final int keylines = 2130968813;
        public static final int layout_anchor = 2130968816;
        public static final int layout_anchorGravity = 2130968817;
        public static final int layout_behavior = 2130968818;
        public static final int layout_dodgeInsetEdges = 2130968862;
        public static final int layout_insetEdge = 2130968871;
        public static final int layout_keyline = 2130968872;
        public static final int linePosition = 2130968877;
        public static final int lineWidth = 2130968878;
        public static final int pageColor = 2130968912;
        public static final int radius = 2130968937;
        public static final int selectedBold = 2130968953;
        public static final int selectedColor = 2130968954;
        public static final int snap = 2130968967;
        public static final int statusBarBackground = 2130968979;
        public static final int strokeColor = 2130968981;
        public static final int strokeWidth = 2130968982;
        public static final int swipeActionLeft = 2130968991;
        public static final int swipeActionRight = 2130968992;
        public static final int swipeAnimationTime = 2130968993;
        public static final int swipeBackView = 2130968994;
        public static final int swipeCloseAllItemsWhenMoveList = 2130968995;
        public static final int swipeDrawableChecked = 2130968996;
        public static final int swipeDrawableUnchecked = 2130968997;
        public static final int swipeFrontView = 2130968998;
        public static final int swipeMode = 2130968999;
        public static final int swipeOffsetLeft = 2130969000;
        public static final int swipeOffsetRight = 2130969001;
        public static final int swipeOpenOnLongPress = 2130969002;
        public static final int titlePadding = 2130969062;
        public static final int topPadding = 2130969073;
        public static final int unselectedColor = 2130969084;
        /**
         * Unlike its neighbours, this field has no initializer and is assigned in the static block
         * below, so it is not a compile-time constant. It cannot be a switch case label or an
         * annotation value, and reading it triggers initialization of Attr instead of having the
         * number inlined. Its value, 2130969090, is also entry 0 of Styleable.ViewPagerIndicator.
         */
        public static final int vpiCirclePageIndicatorStyle;
        public static final int vpiIconPageIndicatorStyle = 2130969091;
        public static final int vpiLinePageIndicatorStyle = 2130969092;
        public static final int vpiTabPageIndicatorStyle = 2130969093;
        public static final int vpiTitlePageIndicatorStyle = 2130969094;
        public static final int vpiUnderlinePageIndicatorStyle = 2130969095;

        static {
            // This is the single assignment a blank static final allows: removing it leaves the
            // field unassigned, and adding a second assignment anywhere also fails to compile.
            vpiCirclePageIndicatorStyle = 2130969090;
        }
    }

    /**
     * Color resource identifiers. The inline constants here are copied into calling classes at
     * compile time, so changing one requires recompiling every class that reads it. The three
     * blank finals below are read at run time instead.
     */
    public static final class Color {
        public static final int com_sina_weibo_sdk_blue = 2131099698;
        public static final int com_sina_weibo_sdk_loginview_text_color = 2131099699;
        /**
         * These three are blank finals; the static block assigns them in the order fill, page,
         * stroke, giving 2131099702, 2131099703 and 2131099704.
         */
        public static final int default_circle_indicator_fill_color;
        public static final int default_circle_indicator_page_color;
        public static final int default_circle_indicator_stroke_color;
        public static final int default_line_indicator_selected_color = 2131099707;
        public static final int default_line_indicator_unselected_color = 2131099708;
        public static final int default_title_indicator_footer_color = 2131099709;
        public static final int default_title_indicator_selected_color = 2131099710;
        public static final int default_title_indicator_text_color = 2131099711;
        public static final int default_underline_indicator_selected_color = 2131099712;
        public static final int notification_action_color_filter = 2131099778;
        public static final int notification_icon_bg_color = 2131099779;
        public static final int notification_material_background_media_default_color = 2131099780;
        public static final int primary_text_default_material_dark = 2131099787;
        public static final int ripple_material_light = 2131099804;
        public static final int secondary_text_default_material_dark = 2131099806;
        public static final int secondary_text_default_material_light = 2131099807;
        public static final int vpi__background_holo_dark = 2131099834;
        public static final int vpi__background_holo_light = 2131099835;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131099836;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131099837;
        public static final int vpi__bright_foreground_holo_dark = 2131099838;
        public static final int vpi__bright_foreground_holo_light = 2131099839;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131099840;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131099841;
        public static final int vpi__dark_theme = 2131099842;
        public static final int vpi__light_theme = 2131099843;

        static {
            default_circle_indicator_fill_color = 2131099702;
            default_circle_indicator_page_color = 2131099703;
            default_circle_indicator_stroke_color = 2131099704;
        }
    }

    /**
     * Dimension resource identifiers, covering margins, paddings, text sizes, icon sizes and
     * indicator geometry defaults. Two circle-indicator entries are blank finals assigned below;
     * the rest are inline constants that can be used as case labels.
     */
    public static final class Dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 2131165263;
        public static final int com_sina_weibo_sdk_loginview_padding = 2131165264;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 2131165265;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 2131165266;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 2131165267;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 2131165268;
        public static final int com_sina_weibo_sdk_loginview_text_size = 2131165269;
        public static final int compat_button_inset_horizontal_material = 2131165270;
        public static final int compat_button_inset_vertical_material = 2131165271;
        public static final int compat_button_padding_horizontal_material = 2131165272;
        public static final int compat_button_padding_vertical_material = 2131165273;
        public static final int compat_control_corner_material = 2131165274;
        /**
         * These are not constant variables, so a switch over dimension ids cannot list these two
         * as cases; they have to be compared with if/else instead.
         */
        public static final int default_circle_indicator_radius;
        public static final int default_circle_indicator_stroke_width;
        public static final int default_line_indicator_gap_width = 2131165284;
        public static final int default_line_indicator_line_width = 2131165285;
        public static final int default_line_indicator_stroke_width = 2131165286;
        public static final int default_title_indicator_clip_padding = 2131165287;
        public static final int default_title_indicator_footer_indicator_height = 2131165288;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131165289;
        public static final int default_title_indicator_footer_line_height = 2131165290;
        public static final int default_title_indicator_footer_padding = 2131165291;
        public static final int default_title_indicator_text_size = 2131165292;
        public static final int default_title_indicator_title_padding = 2131165293;
        public static final int default_title_indicator_top_padding = 2131165294;
        public static final int image_detail_pager_margin = 2131165346;
        public static final int image_home_size = 2131165347;
        public static final int image_thumbnail_size = 2131165348;
        public static final int image_thumbnail_spacing = 2131165349;
        public static final int notification_action_icon_size = 2131165354;
        public static final int notification_action_text_size = 2131165355;
        public static final int notification_big_circle_margin = 2131165356;
        public static final int notification_content_margin_start = 2131165357;
        public static final int notification_large_icon_height = 2131165358;
        public static final int notification_large_icon_width = 2131165359;
        public static final int notification_main_column_padding_top = 2131165360;
        public static final int notification_media_narrow_margin = 2131165361;
        public static final int notification_right_icon_size = 2131165362;
        public static final int notification_right_side_padding_top = 2131165363;
        public static final int notification_small_icon_background_padding = 2131165364;
        public static final int notification_small_icon_size_as_large = 2131165365;
        public static final int notification_subtext_size = 2131165366;
        public static final int notification_top_pad = 2131165367;
        public static final int notification_top_pad_large_text = 2131165368;

        static {
            // Runs once, the first time code touches a non-constant field of Dimen, and sets
            // radius to 2131165278 and stroke width to 2131165279.
            default_circle_indicator_radius = 2131165278;
            default_circle_indicator_stroke_width = 2131165279;
        }
    }

    /**
     * Drawable resource identifiers. ic_pulltorefresh_arrow is the one entry assigned in the
     * static block; every other entry is inline.
     */
    public static final class Drawable {
        public static final int com_sina_weibo_sdk_button_blue = 2131230979;
        public static final int com_sina_weibo_sdk_button_grey = 2131230980;
        public static final int com_sina_weibo_sdk_login_button_with_account_text = 2131230981;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 2131230982;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 2131230983;
        public static final int dingpiao_chenggong = 2131231025;
        public static final int failure_expression = 2131231047;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 2131231121;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 2131231122;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 2131231123;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 2131231124;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 2131231125;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 2131231126;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 2131231127;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 2131231128;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 2131231129;
        public static final int ic_com_sina_weibo_sdk_login_with_text = 2131231130;
        public static final int ic_com_sina_weibo_sdk_logo = 2131231131;
        public static final int ic_launcher = 2131231132;
        /**
         * This blank final is assigned 2131231133 below. Reading it initializes Drawable, while
         * reading any other field here resolves at compile time.
         */
        public static final int ic_pulltorefresh_arrow;
        public static final int listhead_title_bg = 2131231218;
        public static final int notification_action_background = 2131231380;
        public static final int notification_bg = 2131231381;
        public static final int notification_bg_low = 2131231382;
        public static final int notification_bg_low_normal = 2131231383;
        public static final int notification_bg_low_pressed = 2131231384;
        public static final int notification_bg_normal = 2131231385;
        public static final int notification_bg_normal_pressed = 2131231386;
        public static final int notification_icon_background = 2131231387;
        public static final int notification_template_icon_bg = 2131231388;
        public static final int notification_template_icon_low_bg = 2131231389;
        public static final int notification_tile_bg = 2131231390;
        public static final int notify_panel_notification_icon_bg = 2131231391;
        public static final int vpi__tab_indicator = 2131231644;
        public static final int vpi__tab_selected_focused_holo = 2131231645;
        public static final int vpi__tab_selected_holo = 2131231646;
        public static final int vpi__tab_selected_pressed_holo = 2131231647;
        public static final int vpi__tab_unselected_focused_holo = 2131231648;
        public static final int vpi__tab_unselected_holo = 2131231649;
        public static final int vpi__tab_unselected_pressed_holo = 2131231650;

        static {
            ic_pulltorefresh_arrow = 2131231133;
        }
    }

    /**
     * Layout resource identifiers. Nine entries are blank finals filled by the static block; each
     * keeps its name there, so searching for a name finds both its declaration and its value.
     */
    public static final class Layout {
        public static final int activity_main;
        public static final int article_bigimage = 2131427447;
        public static final int article_fragment = 2131427449;
        public static final int draw_detail_fragment = 2131427482;
        public static final int footer = 2131427483;
        public static final int head;
        public static final int image = 2131427506;
        public static final int list_loadmoresinglerlist;
        public static final int list_singlerlist = 2131427522;
        public static final int listhead = 2131427525;
        public static final int listitem_singlerlist = 2131427552;
        public static final int loading_layout = 2131427558;
        public static final int notification_action = 2131427566;
        public static final int notification_action_tombstone = 2131427567;
        public static final int notification_media_action = 2131427568;
        public static final int notification_media_cancel_action = 2131427569;
        public static final int notification_template_big_media = 2131427570;
        public static final int notification_template_big_media_custom = 2131427571;
        public static final int notification_template_big_media_narrow = 2131427572;
        public static final int notification_template_big_media_narrow_custom = 2131427573;
        public static final int notification_template_custom_big = 2131427574;
        public static final int notification_template_icon_group = 2131427575;
        public static final int notification_template_lines_media = 2131427576;
        public static final int notification_template_media = 2131427577;
        public static final int notification_template_media_custom = 2131427578;
        public static final int notification_template_part_chronometer = 2131427579;
        public static final int notification_template_part_time = 2131427580;
        /**
         * second_content and secondscroll also exist in Id, with different values: 2131297126 and
         * 2131297141 there, 2131427596 and 2131427599 here. If both classes are statically
         * imported, a bare use of either name is ambiguous, so each use must name its nested
         * class.
         */
        public static final int second_content;
        public static final int second_text = 2131427598;
        public static final int secondscroll;
        public static final int toast_big;
        public static final int v2_view_toast;
        public static final int xlistview_footer;
        public static final int xlistview_header;

        static {
            // Each of the nine names declared without a value gets exactly one value here, so a
            // blank final added above needs its own line in this block.
            activity_main = 2131427414;
            head = 2131427499;
            list_loadmoresinglerlist = 2131427517;
            second_content = 2131427596;
            secondscroll = 2131427599;
            toast_big = 2131427620;
            v2_view_toast = 2131427633;
            xlistview_footer = 2131427635;
            xlistview_header = 2131427636;
        }
    }

    /**
     * String resource identifiers. Each field is an int key, not the text itself, so concatenating
     * one into a message yields a number.
     */
    public static final class StringRes {
        /**
         * Fourteen fields in this class are blank finals set by the static block below. They
         * cannot be case labels, whereas inline ones such as cancel or exit can.
         */
        public static final int activity_all_finish;
        public static final int app_name = 2131623974;
        public static final int article_url = 2131623977;
        public static final int bind_tuijian = 2131623979;
        public static final int cache_dir;
        public static final int cancel = 2131623999;
        public static final int checkupdate_getnew = 2131624006;
        public static final int checkupdate_hasnew = 2131624007;
        public static final int com_sina_weibo_sdk_login = 2131624010;
        public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131624011;
        public static final int com_sina_weibo_sdk_logout = 2131624012;
        public static final int comment_list_no = 2131624013;
        public static final int data_type_error;
        public static final int done = 2131624031;
        public static final int draw_content_url = 2131624032;
        public static final int draw_list = 2131624033;
        public static final int draw_load_down = 2131624034;
        public static final int draw_load_toast = 2131624035;
        public static final int exit = 2131624036;
        public static final int exit_message = 2131624037;
        public static final int home = 2131624049;
        public static final int list_url = 2131624084;
        /**
         * loading also names a field in Id with a different value (2131296962 there, 2131624087
         * here), so qualify it by its class.
         */
        public static final int loading = 2131624087;
        public static final int loading_n = 2131624088;
        public static final int main;
        public static final int network_error;
        public static final int no_data;
        public static final int no_data_comments = 2131624157;
        public static final int no_data_fav = 2131624158;
        public static final int not_null_tip = 2131624163;
        public static final int pid = 2131624178;
        public static final int pinglun_url = 2131624179;
        public static final int pull_to_refresh_pull_label = 2131624180;
        /**
         * The pull_to_refresh labels are split. pull_label (2131624180) and update (2131624184)
         * are inline, while refreshing, release and tap (2131624181 to 2131624183) come from the
         * static block, so a switch listing all five labels does not compile.
         */
        public static final int pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label;
        public static final int pull_to_refresh_tap_label;
        public static final int pull_to_refresh_update = 2131624184;
        public static final int review_url = 2131624200;
        public static final int server_error = 2131624205;
        public static final int share_bind_tip = 2131624216;
        public static final int share_success_tip = 2131624217;
        public static final int share_text_tip = 2131624218;
        public static final int status_bar_notification_info_overflow = 2131624227;
        public static final int suggest_url = 2131624228;
        public static final int too_long_tip = 2131624247;
        public static final int xlistview_footer_hint_normal;
        public static final int xlistview_footer_hint_ready;
        public static final int xlistview_header_hint_loading;
        public static final int xlistview_header_hint_normal;
        public static final int xlistview_header_hint_ready;
        public static final int xlistview_header_last_time = 2131624297;

        static {
            // Sets the fourteen blank finals declared above, each exactly once.
            activity_all_finish = 2131623967;
            cache_dir = 2131623998;
            data_type_error = 2131624021;
            main = 2131624104;
            network_error = 2131624142;
            no_data = 2131624156;
            pull_to_refresh_refreshing_label = 2131624181;
            pull_to_refresh_release_label = 2131624182;
            pull_to_refresh_tap_label = 2131624183;
            xlistview_footer_hint_normal = 2131624292;
            xlistview_footer_hint_ready = 2131624293;
            xlistview_header_hint_loading = 2131624294;
            xlistview_header_hint_normal = 2131624295;
            xlistview_header_hint_ready = 2131624296;
        }
    }

    /**
     * Attribute sets for custom views. Each int[] lists attribute ids, and each Name_attr constant
     * is the position of that attribute within the array named Name. For example,
     * CirclePageIndicator_radius is 5, and CirclePageIndicator[5] is 2130968937, which equals
     * Attr.radius. A result laid out in an array's order can therefore be read by these indexes
     * only while the array order and the indexes stay in step.
     */
    public static final class Styleable {
        /**
         * The CirclePageIndicator_* and SwipeListView_* indexes are assigned in the static block,
         * while the rest are inline. All give the same positions, but only the inline ones can be
         * switch cases.
         */
        public static final int CirclePageIndicator_android_background;
        public static final int CirclePageIndicator_android_orientation;
        public static final int CirclePageIndicator_centered;
        public static final int CirclePageIndicator_fillColor;
        public static final int CirclePageIndicator_pageColor;
        public static final int CirclePageIndicator_radius;
        public static final int CirclePageIndicator_snap;
        public static final int CirclePageIndicator_strokeColor;
        public static final int CirclePageIndicator_strokeWidth;
        /**
         * Index 0 points at 16842931, the entry of CoordinatorLayout_Layout that has no Attr field
         * here. Indexes 1 to 6 match Attr.layout_anchor through Attr.layout_keyline in array
         * order.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        /**
         * These index the two-entry CoordinatorLayout array: 0 gives 2130968813 (Attr.keylines),
         * and 1 gives 2130968979 (Attr.statusBarBackground).
         */
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * Indexes follow array position, not name order. The FontFamilyFont array starts 16844082,
         * 16844083, 16844095, and these constants place android_font at 0, android_fontWeight at 1
         * and android_fontStyle at 2. The unprefixed font, fontStyle and fontWeight take 3, 4 and
         * 5.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * FontFamily indexes 0 to 5 map one to one, in order, onto Attr.fontProviderAuthority
         * through Attr.fontProviderQuery; for example, index 3 gives 2130968767, which is
         * Attr.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * LinePageIndicator starts with 16842964, the same entry used as android_background in
         * CirclePageIndicator (index 1), TitlePageIndicator (index 2) and UnderlinePageIndicator
         * (index 0). The index differs per array because each array places the entry after its own
         * lower values.
         */
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 2;
        public static final int LinePageIndicator_lineWidth = 3;
        public static final int LinePageIndicator_selectedColor = 4;
        public static final int LinePageIndicator_strokeWidth = 5;
        public static final int LinePageIndicator_unselectedColor = 6;
        /**
         * Twelve swipe indexes, 0 through 11, are set in the static block in the same order as the
         * SwipeListView array, which holds Attr.swipeActionLeft through Attr.swipeOpenOnLongPress.
         */
        public static final int SwipeListView_swipeActionLeft;
        public static final int SwipeListView_swipeActionRight;
        public static final int SwipeListView_swipeAnimationTime;
        public static final int SwipeListView_swipeBackView;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList;
        public static final int SwipeListView_swipeDrawableChecked;
        public static final int SwipeListView_swipeDrawableUnchecked;
        public static final int SwipeListView_swipeFrontView;
        public static final int SwipeListView_swipeMode;
        public static final int SwipeListView_swipeOffsetLeft;
        public static final int SwipeListView_swipeOffsetRight;
        public static final int SwipeListView_swipeOpenOnLongPress;
        /**
         * TitlePageIndicator's three leading entries are 16842901, 16842904 and 16842964, indexed
         * as textSize 0, textColor 1 and background 2; only these values matter, not the
         * declaration order. selectedColor at 12 is 2130968954, the same Attr.selectedColor that
         * LinePageIndicator and UnderlinePageIndicator each hold at index 4.
         */
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static final int TitlePageIndicator_footerLineHeight = 8;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_linePosition = 10;
        public static final int TitlePageIndicator_selectedBold = 11;
        public static final int TitlePageIndicator_selectedColor = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        /**
         * UnderlinePageIndicator's entries are not consecutive Attr values: fadeDelay at 1 is
         * 2130968752, fadeLength at 2 is 2130968754 and fades at 3 is 2130968755. Array positions,
         * not attribute numbers, decide each index.
         */
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        public static final int UnderlinePageIndicator_fadeLength = 2;
        public static final int UnderlinePageIndicator_fades = 3;
        public static final int UnderlinePageIndicator_selectedColor = 4;
        /**
         * ViewPagerIndicator indexes 0 to 5 locate the six vpi style attributes. Index 0 holds
         * 2130969090, the value Attr.vpiCirclePageIndicatorStyle receives in its static block.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        /**
         * These arrays are declared without values and are each created in the static block after
         * the index constants; reading any of them initializes Styleable.
         */
        public static final int[] CirclePageIndicator;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] LinePageIndicator;
        public static final int[] SwipeListView;
        public static final int[] TitlePageIndicator;
        public static final int[] UnderlinePageIndicator;
        public static final int[] ViewPagerIndicator;

        static {
            // Assigns the nine CirclePageIndicator and twelve SwipeListView indexes before the
            // arrays are built. Their order within the block does not affect the values, which are
            // plain literals.
            CirclePageIndicator_android_background = 1;
            CirclePageIndicator_android_orientation = 0;
            CirclePageIndicator_centered = 2;
            CirclePageIndicator_fillColor = 3;
            CirclePageIndicator_pageColor = 4;
            CirclePageIndicator_radius = 5;
            CirclePageIndicator_snap = 6;
            CirclePageIndicator_strokeColor = 7;
            CirclePageIndicator_strokeWidth = 8;
            SwipeListView_swipeActionLeft = 0;
            SwipeListView_swipeActionRight = 1;
            SwipeListView_swipeAnimationTime = 2;
            SwipeListView_swipeBackView = 3;
            SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
            SwipeListView_swipeDrawableChecked = 5;
            SwipeListView_swipeDrawableUnchecked = 6;
            SwipeListView_swipeFrontView = 7;
            SwipeListView_swipeMode = 8;
            SwipeListView_swipeOffsetLeft = 9;
            SwipeListView_swipeOffsetRight = 10;
            SwipeListView_swipeOpenOnLongPress = 11;
            // Nine entries, so valid CirclePageIndicator_* indexes run from 0 to 8. Every array
            // built in this block lists its entries in ascending numeric order, with the values
            // not declared in Attr first.
            CirclePageIndicator = new int[] { 16842948, 16842964, 2130968673, 2130968761, 2130968912, 2130968937,
                    2130968967, 2130968981, 2130968982 };
            // Two entries, so direct array access at index 2 or higher throws
            // ArrayIndexOutOfBoundsException.
            CoordinatorLayout = new int[] { 2130968813, 2130968979 };
            // Seven entries, matching the CoordinatorLayout_Layout_* indexes 0 to 6.
            CoordinatorLayout_Layout = new int[] { 16842931, 2130968816, 2130968817, 2130968818, 2130968862,
                    2130968871, 2130968872 };
            // Holds Attr values 2130968764 through 2130968769 at FontFamily_* indexes 0 to 5.
            FontFamily = new int[] { 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769 };
            // Entries 0 to 2 have no Attr field here; entries 3 to 5 are Attr.font, Attr.fontStyle
            // and Attr.fontWeight.
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130968762, 2130968770, 2130968771 };
            // Seven entries. Inserting an attribute anywhere but the end would shift every later
            // LinePageIndicator_* index, so the array and the constants must be edited together.
            LinePageIndicator = new int[] { 16842964, 2130968673, 2130968781, 2130968878, 2130968954, 2130968982,
                    2130969084 };
            // Twelve entries, matching the twelve SwipeListView_* indexes one for one.
            SwipeListView = new int[] { 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
                    2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002 };
            // Fifteen entries, the largest array here, indexed 0 to 14 by the TitlePageIndicator_*
            // constants.
            TitlePageIndicator = new int[] { 16842901, 16842904, 16842964, 2130968680, 2130968772, 2130968773,
                    2130968774, 2130968775, 2130968776, 2130968777, 2130968877, 2130968953, 2130968954, 2130969062,
                    2130969073 };
            // Five entries, for UnderlinePageIndicator_* indexes 0 to 4.
            UnderlinePageIndicator = new int[] { 16842964, 2130968752, 2130968754, 2130968755, 2130968954 };
            // Six entries: the six vpi style attributes, in the order of the ViewPagerIndicator_*
            // indexes.
            ViewPagerIndicator = new int[] { 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
                    2130969095 };
        }
    }

    /**
     * Integer resource identifiers. The class name shadows java.lang.Integer inside ResourceIds
     * and in any class that imports ResourceIds.Integer by name, so such code must write
     * java.lang.Integer for the boxed type.
     */
    public static final class Integer {
        public static final int cancel_button_image_alpha = 2131361796;
        /**
         * default_circle_indicator_orientation (2131361798) and mleng (2131361806) are assigned in
         * the static block below, so neither is inlined into callers.
         */
        public static final int default_circle_indicator_orientation;
        public static final int default_title_indicator_footer_indicator_style = 2131361800;
        public static final int default_title_indicator_line_position = 2131361801;
        public static final int default_underline_indicator_fade_delay = 2131361802;
        public static final int default_underline_indicator_fade_length = 2131361803;
        public static final int mleng;
        public static final int status_bar_notification_info_maxnum = 2131361809;

        static {
            default_circle_indicator_orientation = 2131361798;
            mleng = 2131361806;
        }
    }

    /**
     * Boolean resource identifiers. The fields are ints naming resources, not boolean flags, so
     * one cannot stand alone as an if condition.
     */
    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int article_hastitle = 2131034116;
        /**
         * This class has four blank finals, assigned below: the two circle-indicator defaults,
         * hashome and offline.
         */
        public static final int default_circle_indicator_centered;
        public static final int default_circle_indicator_snap;
        public static final int default_line_indicator_centered = 2131034120;
        public static final int default_title_indicator_selected_bold = 2131034121;
        public static final int default_underline_indicator_fades = 2131034122;
        public static final int hashome;
        public static final int offline;
        public static final int time_tip = 2131034125;

        static {
            default_circle_indicator_centered = 2131034118;
            default_circle_indicator_snap = 2131034119;
            hashome = 2131034123;
            offline = 2131034124;
        }
    }

    /**
     * View identifiers. Twenty-four entries are blank finals set by the static block; the others
     * are inline.
     */
    public static final class Id {
        public static final int action0 = 2131296283;
        public static final int action_container = 2131296291;
        public static final int action_divider = 2131296293;
        public static final int action_image = 2131296294;
        public static final int action_text = 2131296300;
        public static final int actions = 2131296301;
        public static final int adfiexdview = 2131296310;
        public static final int articl_big_image = 2131296317;
        public static final int article_pb = 2131296412;
        public static final int article_webvew = 2131296476;
        public static final int async = 2131296503;
        public static final int blocking = 2131296530;
        public static final int both = 2131296532;
        public static final int bottom = 2131296533;
        public static final int but_refurbish_data;
        public static final int cancel_action = 2131296565;
        public static final int choice = 2131296583;
        public static final int chronometer = 2131296584;
        public static final int dismiss = 2131296652;
        public static final int end = 2131296677;
        public static final int end_padder = 2131296678;
        public static final int footer_pb = 2131296702;
        public static final int footer_text = 2131296703;
        public static final int forever = 2131296704;
        public static final int frameLayout = 2131296706;
        public static final int head_arrowImageView;
        public static final int head_contentLayout = 2131296744;
        public static final int head_icon = 2131296745;
        public static final int head_lastUpdatedTextView;
        public static final int head_progressBar;
        public static final int head_rootLayout = 2131296748;
        public static final int head_tipsTextView;
        public static final int head_title = 2131296751;
        public static final int headerview = 2131296754;
        public static final int icon = 2131296769;
        public static final int icon_group = 2131296770;
        public static final int icon_iv;
        public static final int ids_close = 2131296772;
        /**
         * imageView (2131296775) and imageview (2131296779) differ only in case. Java names are
         * case-sensitive, so they are two separate ids, and a typo in case compiles and silently
         * picks the other one.
         */
        public static final int imageView;
        public static final int image_info = 2131296776;
        public static final int imageview = 2131296779;
        public static final int info = 2131296832;
        public static final int italic = 2131296839;
        public static final int laoding_has_date;
        public static final int laoding_no_date;
        public static final int left = 2131296901;
        public static final int line1 = 2131296909;
        public static final int line3 = 2131296910;
        public static final int list_id_list;
        public static final int listitem_date = 2131296935;
        public static final int listitem_des = 2131296936;
        public static final int listitem_icon = 2131296941;
        public static final int listitem_title = 2131296955;
        public static final int loading;
        public static final int loading_text = 2131296963;
        public static final int media_actions = 2131296983;
        public static final int move_items;
        public static final int none = 2131297005;
        public static final int normal = 2131297006;
        public static final int notification_background = 2131297007;
        public static final int notification_main_column = 2131297009;
        public static final int notification_main_column_container = 2131297010;
        public static final int part_content = 2131297042;
        public static final int pop_title = 2131297061;
        public static final int processbar = 2131297063;
        public static final int progressBar = 2131297064;
        public static final int reveal = 2131297080;
        public static final int right = 2131297081;
        public static final int right_icon = 2131297083;
        public static final int right_side = 2131297085;
        public static final int seccond_allitem = 2131297125;
        public static final int second_content = 2131297126;
        public static final int second_items;
        public static final int second_layout;
        public static final int second_left = 2131297133;
        public static final int second_rigth = 2131297139;
        public static final int secondscroll;
        public static final int start = 2131297197;
        public static final int status_bar_latest_event_content = 2131297198;
        public static final int tag_transition_group = 2131297228;
        public static final int text = 2131297229;
        public static final int text2 = 2131297231;
        public static final int time = 2131297315;
        public static final int title = 2131297326;
        public static final int title_tv;
        public static final int top = 2131297376;
        public static final int triangle = 2131297391;
        public static final int underline = 2131297410;
        public static final int xlistview_footer_content;
        public static final int xlistview_footer_hint_textview;
        public static final int xlistview_footer_progressbar;
        public static final int xlistview_header_arrow;
        public static final int xlistview_header_content;
        public static final int xlistview_header_hint_textview;
        public static final int xlistview_header_progressbar;
        /**
         * xlistview_header_text (2131297498) is inline while every other xlistview_* id here is a
         * blank final, so it is the only one of them usable as a case label.
         */
        public static final int xlistview_header_text = 2131297498;
        public static final int xlistview_header_time;

        static {
            // Assigns all twenty-four blank finals of Id. Their values fill the gaps between
            // inline neighbours above: for example, head_arrowImageView 2131296743 and
            // head_lastUpdatedTextView 2131296746 sit on either side of head_contentLayout
            // 2131296744.
            but_refurbish_data = 2131296561;
            head_arrowImageView = 2131296743;
            head_lastUpdatedTextView = 2131296746;
            head_progressBar = 2131296747;
            head_tipsTextView = 2131296750;
            icon_iv = 2131296771;
            imageView = 2131296775;
            laoding_has_date = 2131296873;
            laoding_no_date = 2131296874;
            list_id_list = 2131296918;
            loading = 2131296962;
            move_items = 2131296994;
            second_items = 2131297131;
            second_layout = 2131297132;
            secondscroll = 2131297141;
            title_tv = 2131297368;
            xlistview_footer_content = 2131297491;
            xlistview_footer_hint_textview = 2131297492;
            xlistview_footer_progressbar = 2131297493;
            xlistview_header_arrow = 2131297494;
            xlistview_header_content = 2131297495;
            xlistview_header_hint_textview = 2131297496;
            xlistview_header_progressbar = 2131297497;
            xlistview_header_time = 2131297499;
        }
    }

    /**
     * Array resource identifiers. A single-type import of ResourceIds.Array together with
     * java.lang.reflect.Array or java.sql.Array collides on the simple name and does not compile.
     */
    public static final class Array {
        public static final int app_sql_delete = 2130903047;
        /**
         * appconfig_sql (2130903048) and appconfig_sql_upgrade (2130903049) are blank finals set
         * below, while app_sql_delete and second_names are inline.
         */
        public static final int appconfig_sql;
        public static final int appconfig_sql_upgrade;
        public static final int second_names = 2130903068;

        static {
            // Like the other static blocks, this runs when Array itself is first initialized, not
            // when ResourceIds is, since each nested class is initialized on its own.
            appconfig_sql = 2130903048;
            appconfig_sql_upgrade = 2130903049;
        }
    }
}
