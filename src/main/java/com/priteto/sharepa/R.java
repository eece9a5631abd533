package com.priteto.sharepa;

public final class R {
    public static final class attr {
        /**  Facebook platform-specific preferences 
         <p>These attributes are accepted by the com_facebook_login_view tag:
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #confirm_logout}</code></td><td>An optional boolean to set whether a logout confirmation should be shown.</td></tr>
         <tr><td><code>{@link #fetch_user_info}</code></td><td>An optional boolean to set whether basic user information should be fetched.</td></tr>
         <tr><td><code>{@link #login_text}</code></td><td>An optional string to use as login button text.</td></tr>
         <tr><td><code>{@link #logout_text}</code></td><td>An optional string to use as logout button text.</td></tr>
         </table>
         
         
         @attr name com.priteto.sharepa:confirm_logout
        */
        public static final int confirm_logout=0x7f010001;
        /**  Facebook platform-specific preferences
        <p>These attributes are accepted by the com_facebook_profile_picture_view tag:
        <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #preset_size}</code></td><td>An optional enum to set the preset size.</td></tr>
         <tr><td><code>{@link #is_cropped}</code></td><td>An optional boolean to set whether the picture should be cropped.</td></tr>
          </table>
        
        @attr name com.priteto.sharepa:is_cropped
        */
        public static final int is_cropped=0x7f010011;

        /**
         @attr name com.priteto.sharepa:title_bar_background
        */
        public static final int title_bar_background=0x7f01000a;
        /**  Facebook platform-specific preferences 
            <p>These attributes are accepted by the com_facebook_place_picker_fragment tag:
            <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #radius_in_meters}</code></td><td>An optional integer to set the search radius around the specified or implied location.</td></tr>
             <tr><td><code>{@link #results_limit}</code></td><td>An optional integer to set the maximum number of results to return in a single fetch.</td></tr>
             <tr><td><code>{@link #search_text}</code></td><td>An optional string representing the search text to use with the request.</td></tr>
             <tr><td><code>{@link #show_search_box}</code></td><td>An optional boolean to set whether a search box should be displayed.</td></tr>
            </table>
        
        
        
        
        @attr name com.priteto.sharepa:radius_in_meters
        */
        public static final int radius_in_meters=0x7f01000c;
        /**
         @attr name com.priteto.sharepa:multi_select
        */
        public static final int multi_select=0x7f010000;

        /**  Facebook platform-specific preferences 
        <p>These attributes are accepted by the com_facebook_picker_fragment tag:
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #extra_fields}</code></td><td>An optional reference to an array of strings to set additional fields to retrieve for graph objects.</td></tr>
         <tr><td><code>{@link #show_pictures}</code></td><td>An optional boolean to set whether to show user pictures beside graph objects in the picker.</td></tr>
         <tr><td><code>{@link #show_title_bar}</code></td><td>An optional boolean to set whether to display a title bar.</td></tr>
         <tr><td><code>{@link #title_text}</code></td><td>An optional string resource containing the text to display as the picker title.</td></tr>
        </table>
        
        @attr name com.priteto.sharepa:done_button_text
        */
        public static final int done_button_text=0x7f010009;

        /**
         @attr name com.priteto.sharepa:results_limit
        */
        public static final int results_limit=0x7f01000d;

        /**
         @attr name com.priteto.sharepa:search_text
        */
        public static final int search_text=0x7f01000e;
        /**  Facebook platform-specific preferences
        <p>These attributes are accepted by the com_facebook_profile_picture_view tag:
        <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #preset_size}</code></td><td>An optional enum to set the preset size.</td></tr>
         <tr><td><code>{@link #is_cropped}</code></td><td>An optional boolean to set whether the picture should be cropped.</td></tr>
        </table>
        
        @attr name com.priteto.sharepa:preset_size
        */
        public static final int preset_size=0x7f010010;

        /**
         @attr name com.priteto.sharepa:show_search_box
        */
        public static final int show_search_box=0x7f01000f;
        /**
         @attr name com.priteto.sharepa:logout_text
        */
        public static final int logout_text=0x7f010004;
        /**
         @attr name com.priteto.sharepa:extra_fields
        */
        public static final int extra_fields=0x7f010006;
        /**
         @attr name com.priteto.sharepa:show_title_bar
        */
        public static final int show_title_bar=0x7f010007;
        /**  Facebook platform-specific preferences 
        <p>These attributes are accepted by the com_facebook_picker_fragment tag:
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #extra_fields}</code></td><td>An optional reference to an array of strings to set additional fields to retrieve for graph objects.</td></tr>
         <tr><td><code>{@link #show_pictures}</code></td><td>An optional boolean to set whether to show user pictures beside graph objects in the picker.</td></tr>
         <tr><td><code>{@link #show_title_bar}</code></td><td>An optional boolean to set whether to display a title bar.</td></tr>
         <tr><td><code>{@link #title_text}</code></td><td>An optional string resource containing the text to display as the picker title.</td></tr>
        </table>
        
        @attr name com.priteto.sharepa:title_text
        */
        public static final int title_text=0x7f010008;
        /**
         @attr name com.priteto.sharepa:login_text
        */
        public static final int login_text=0x7f010003;
        /**  Facebook platform-specific preferences 
        <p>These attributes are accepted by the com_facebook_picker_fragment tag:
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #extra_fields}</code></td><td>An optional reference to an array of strings to set additional fields to retrieve for graph objects.</td></tr>
         <tr><td><code>{@link #show_pictures}</code></td><td>An optional boolean to set whether to show user pictures beside graph objects in the picker.</td></tr>
         <tr><td><code>{@link #show_title_bar}</code></td><td>An optional boolean to set whether to display a title bar.</td></tr>
         <tr><td><code>{@link #title_text}</code></td><td>An optional string resource containing the text to display as the picker title.</td></tr>
        </table>
        
        @attr name com.priteto.sharepa:show_pictures
        */
        public static final int show_pictures=0x7f010005;
        /**  Facebook platform-specific preferences 
        <p>These attributes are accepted by the com_facebook_picker_fragment tag:
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #extra_fields}</code></td><td>An optional reference to an array of strings to set additional fields to retrieve for graph objects.</td></tr>
         <tr><td><code>{@link #show_pictures}</code></td><td>An optional boolean to set whether to show user pictures beside graph objects in the picker.</td></tr>
         <tr><td><code>{@link #show_title_bar}</code></td><td>An optional boolean to set whether to display a title bar.</td></tr>
         <tr><td><code>{@link #title_text}</code></td><td>An optional string resource containing the text to display as the picker title.</td></tr>
        </table>
        
        
        
        @attr name com.priteto.sharepa:done_button_background
        */
        public static final int done_button_background=0x7f01000b;
        /**
         @attr name com.priteto.sharepa:fetch_user_info
        */
        public static final int fetch_user_info=0x7f010002;
    }
    public static final class color
    {
        public static final int app_red = 0x7f040000;
        public static final int black = 0x7f040001;
        public static final int blue = 0x7f040002;
        public static final int com_facebook_blue = 0x7f040003;
        public static final int com_facebook_loginview_text_color = 0x7f040004;
        public static final int com_facebook_picker_search_bar_background = 0x7f040005;
        public static final int com_facebook_picker_search_bar_text = 0x7f040006;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f040007;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f040008;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f040009;
        public static final int dark_blue = 0x7f04000a;
        public static final int dark_grey = 0x7f04000b;
        public static final int faint_grey = 0x7f04000c;
        public static final int green = 0x7f04000d;
        public static final int grey = 0x7f04000e;
        public static final int light_grey = 0x7f04000f;
        public static final int off_white = 0x7f040010;
        public static final int red = 0x7f040011;
        public static final int white = 0x7f040012;
    }

    public static final class id
    {
        public static final int com_facebook_body_frame = 0x7f050031;
        public static final int com_facebook_button_xout = 0x7f050033;
        public static final int com_facebook_login_activity_progress_bar = 0x7f050021;
        public static final int com_facebook_picker_activity_circle = 0x7f050020;
        public static final int com_facebook_picker_checkbox = 0x7f050023;
        public static final int com_facebook_picker_checkbox_stub = 0x7f050027;
        public static final int com_facebook_picker_divider = 0x7f05002b;
        public static final int com_facebook_picker_done_button = 0x7f05002a;
        public static final int com_facebook_picker_image = 0x7f050024;
        public static final int com_facebook_picker_list_section_header = 0x7f050028;
        public static final int com_facebook_picker_list_view = 0x7f05001f;
        public static final int com_facebook_picker_profile_pic_stub = 0x7f050025;
        public static final int com_facebook_picker_row_activity_circle = 0x7f050022;
        public static final int com_facebook_picker_search_text = 0x7f050030;
        public static final int com_facebook_picker_title = 0x7f050026;
        public static final int com_facebook_picker_title_bar = 0x7f05002d;
        public static final int com_facebook_picker_title_bar_stub = 0x7f05002c;
        public static final int com_facebook_picker_top_bar = 0x7f050029;
        public static final int com_facebook_search_bar_view = 0x7f05002f;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f050035;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f050034;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f050032;
        public static final int com_facebook_usersettingsfragment_login_button = 0x7f050038;
        public static final int com_facebook_usersettingsfragment_logo_image = 0x7f050036;
        public static final int com_facebook_usersettingsfragment_profile_name = 0x7f050037;
        public static final int feed_ko_date = 0x7f05001a;
        public static final int feed_ko_description = 0x7f05001b;
        public static final int feed_ko_link = 0x7f05001c;
        public static final int feed_ko_title = 0x7f050019;
        public static final int list_view1 = 0x7f050018;
        public static final int rssChannel = 0x7f05001e;
        public static final int share_but = 0x7f05001d;
        public final static int navigation_drawer = 0x7f050015;
        public final static int base_layout = 0x7f050014;
        public final static int action_compose = 0x7f050085;
        public final static int fragment_container = 0x7f050012;
        public final static int loading_layout = 0x7f05000f;
        public final static int login = 0x7f050009;
        public final static int main_header = 0x7f050006;
        public final static int progress_bar = 0x7f050010;
        public final static int progressbar_text = 0x7f050011;
        public final static int drawer_bottom = 0x7f05005d;
        public final static int button_addsocial = 0x7f05005e;
        public final static int listview_facebook = 0x7f05005b;
        public final static int button_unlink = 0x7f05005a;
        public final static int linked_container = 0x7f050059;
        public final static int drawer_layout = 0x7f050013;
        public final static int drawer_listview = 0x7f05005c;
        public final static int profile_pic = 0x7f05005f;
        public final static int network_header = 0x7f050060;
        public final static int swipe_container = 0x7f050061;
        public final static int listview_messages = 0x7f050062;
        public final static int drawer_connected = 0x7f050079;
        public final static int url_field = 0x7f050016;
        public final static int addBtn = 0x7f050017;
        public final static int listview_times = 0x7f05006b;
        public final static int bottom_container = 0x7f050040;
        public final static int message_container = 0x7f05003f;
        public final static int auth_webview = 0x7f05003d;
        public final static int arrow = 0x7f05003a;
        public final static int thumb = 0x7f050039;
        public final static int title = 0x7f05003b;
        public final static int date = 0x7f05003c;
        public final static int network_picture = 0x7f050073;
        public final static int network_title = 0x7f050074;
        public final static int network_type = 0x7f050075;
        public final static int network_logo = 0x7f050077;
        public final static int network_name = 0x7f050078;
        public final static int image_plus = 0x7f050076;
        public final static int time_text = 0x7f050051;
        public final static int date_text = 0x7f050050;
        public final static int network_list = 0x7f05004e;
        public final static int schedule_view = 0x7f05004f;
        public final static int main_layout = 0x7f050004;
        public final static int button_delete = 0x7f05004b;
        public final static int button_time = 0x7f05004a;
        public final static int button_picture = 0x7f050049;
        public final static int button_networks = 0x7f050048;
        public final static int character_count = 0x7f05004c;
        public final static int edit_message = 0x7f050041;
        public final static int attached_preview = 0x7f050044;
        public final static int attached_image = 0x7f050045;
        public final static int attached_header = 0x7f050046;
        public final static int edit_password2 = 0x7f05006f;
        public final static int sunday_button = 0x7f05006a;
        public final static int saturday_button = 0x7f050069;
        public final static int friday_button = 0x7f050068;
        public final static int thursday_button = 0x7f050067;
        public final static int wednesday_button = 0x7f050066;
        public final static int tuesday_button = 0x7f050065;
        public final static int monday_button = 0x7f050064;
        public final static int day_buttons = 0x7f050063;
        public final static int signup_header = 0x7f05006d;
        public final static int edit_email = 0x7f050007;
        public final static int edit_password = 0x7f050008;
        public final static int form_container = 0x7f05006e;
        public final static int button_submit = 0x7f050071;
        public final static int description = 0x7f050081;
        public static final int action_buffer = 0x7f050083;
        public static final int action_schedule = 0x7f050084;
        public static final int action_logout = 0x7f050086;
        public static final int action_rss = 0x7f050087;
        public static final int action_settings = 0x7f050088;
        public static final int action_save_schedule = 0x7f050089;
        public static final int attached_divider = 0x7f050043;
        public static final int attached_image_bar = 0x7f050042;
        public static final int bottom_buttons = 0x7f050047;
        public static final int bottom_content = 0x7f05004d;
        public static final int button_add_time = 0x7f05006c;
        public static final int button_connect = 0x7f050058;
        public static final int button_facebook_login = 0x7f05000c;
        public static final int button_login = 0x7f05000b;
        public static final int button_signup = 0x7f05000e;
        public static final int button_twitter_login = 0x7f05000d;
        public static final int camera_button = 0x7f050053;
        public static final int checkbox_login = 0x7f05000a;
        public static final int container = 0x7f050003;
        public static final int content_layout = 0x7f05003e;
        public static final int default_header = 0x7f050056;
        public static final int dummy_center = 0x7f050005;
        public static final int empty_welcome = 0x7f050055;
        public static final int image_post = 0x7f05007e;
        public static final int info_wrap = 0x7f05007f;
        public static final int large = 0x7f050002;
        public static final int listview_twitter = 0x7f050072;
        public static final int network_checkbox = 0x7f05007a;
        public static final int normal = 0x7f050001;
        public static final int picker_subtitle = 0x7f05002e;
        public static final int picture_view = 0x7f050052;
        public static final int post_container = 0x7f05007b;
        public static final int post_content = 0x7f05007c;
        public static final int post_link_layout = 0x7f05007d;
        public static final int post_time = 0x7f050082;
        public static final int signup = 0x7f050070;
        public static final int small = 0x7f050000;
        public static final int unlinked_container = 0x7f050057;
        public static final int upload_button = 0x7f050054;
        public static final int url = 0x7f050080;
    }

    public static final class string {
        public static final int com_facebook_choose_friends = 0x7f07000d;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f07000e;
        public static final int com_facebook_internet_permission_error_message = 0x7f07000f;
        public static final int com_facebook_internet_permission_error_title = 0x7f070010;
        public static final int com_facebook_loading = 0x7f070011;
        public static final int com_facebook_loginview_cancel_action = 0x7f070012;
        public static final int com_facebook_loginview_log_in_button = 0x7f070013;
        public static final int com_facebook_loginview_log_out_action = 0x7f070014;
        public static final int com_facebook_loginview_log_out_button = 0x7f070015;
        public static final int com_facebook_loginview_logged_in_as = 0x7f070016;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f070017;
        public static final int com_facebook_logo_content_description = 0x7f070018;
        public static final int com_facebook_nearby = 0x7f070019;
        public static final int com_facebook_picker_done_button_text = 0x7f07001a;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f07001b;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f07001c;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f07001d;
        public static final int com_facebook_requesterror_password_changed = 0x7f07001e;
        public static final int com_facebook_requesterror_permissions = 0x7f07001f;
        public static final int com_facebook_requesterror_reconnect = 0x7f070020;
        public static final int com_facebook_requesterror_relogin = 0x7f070021;
        public static final int com_facebook_requesterror_web_login = 0x7f070022;
        public static final int com_facebook_tooltip_default = 0x7f070023;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f070024;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f070025;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f070026;
        public static final int action_save_schedule = 0x7f070005;
        public static final int title_activity_compose = 0x7f070048;
        public static final int title_activity_schedule = 0x7f07004b;
        public static final int loading = 0x7f07003d;
        public final static int action_compose = 0x7f070001;
        public final static int action_rss = 0x7f070004;
        public final static int action_unlink = 0x7f07000a;
        public final static int menu_settings = 0x7f07003f;
        public final static int unselected_network = 0x7f070053;
        public final static int title_activity_main = 0x7f070049;
        public final static int title_activity_rss_feed = 0x7f07004a;
        public final static int app_name = 0x7f07000b;
        public final static int unlink_facebook = 0x7f070051;
        public final static int item_link = 0x7f070034;
        public final static int xml_error = 0x7f070055;
        public final static int counter_default = 0x7f070029;
        public final static int link_facebook = 0x7f070038;
        public final static int flickr_api_key = 0x7f070030;
        public final static int title_section1 = 0x7f07004d;
        public final static int title_section2 = 0x7f07004e;
        public final static int title_section3 = 0x7f07004f;
        public final static int title_section4 = 0x7f070050;
        public final static int welcome = 0x7f070054;
        public final static int action_logout = 0x7f070003;
        public final static int share_intent = 0x7f070047;
        public final static int action_login_short = 0x7f070002;
        public final static int action_buffer = 0x7f070000;
        public final static int menu_refresh = 0x7f07003e;
        public final static int posts_empty = 0x7f070043;
        public final static int title_activity_show_rss_link = 0x7f07004c;
        public static final int action_signup_short = 0x7f070009;
        public static final int error_field_required = 0x7f07002a;
        public static final int error_invalid_email = 0x7f07002c;
        public static final int error_invalid_password = 0x7f07002d;
        public static final int error_incorrect_password = 0x7f07002b;
        public static final int connection_error = 0x7f070028;
        public static final int compose_hint  = 0x7f070027;
        public final static int character_default = 0x7f07000c;
        public static final int action_schedule = 0x7f070006;
        public static final int action_share_now = 0x7f070008;
        public static final int facebook_app_id = 0x7f07002f;
        public static final int rating_alert_title = 0x7f070045;
        public static final int rating_alert_yes = 0x7f070046;
        public static final int rating_alert_no = 0x7f070044;
        public static final int linkedin_api_key = 0x7f07003a;
        public static final int linkedin_api_secret = 0x7f07003b;
        public static final int linkedin_callback_url = 0x7f07003c;
        public static final int flickr_api_secret = 0x7f070031;
        public static final int flickr_callback_url = 0x7f070032;
        public static final int error_unmatched_passwords = 0x7f07002e;
        public static final int post_saving = 0x7f070042;
        public static final int link_twitter = 0x7f070039;
        public static final int unlink_twitter = 0x7f070052;
        public static final int navigation_drawer_open = 0x7f070041;
        public static final int navigation_drawer_close = 0x7f070040;
        public static final int items_title = 0x7f070037;
        public static final int item_pub_date = 0x7f070035;
        public static final int action_settings = 0x7f070007;
        public static final int item_description = 0x7f070033;
        public static final int item_title = 0x7f070036;
        public static final int parse_app_id = 0x7f070056;
        public static final int parse_client_key = 0x7f070057;
        public static final int parse_server_url = 0x7f070058;
        public static final int twitter_consumer_key = 0x7f070059;
        public static final int twitter_consumer_secret = 0x7f07005a;

    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int com_facebook_loginview_compound_drawable_padding = 0x7f060002;
        public static final int com_facebook_loginview_padding_bottom = 0x7f060003;
        public static final int com_facebook_loginview_padding_left = 0x7f060004;
        public static final int com_facebook_loginview_padding_right = 0x7f060005;
        public static final int com_facebook_loginview_padding_top = 0x7f060006;
        public static final int com_facebook_loginview_text_size = 0x7f060007;
        public static final int com_facebook_picker_divider_width = 0x7f060010;
        public static final int com_facebook_picker_place_image_size = 0x7f060008;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f060009;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f06000a;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f06000b;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f06000c;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f06000d;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f06000e;
        public static final int navigation_drawer_width = 0x7f06000f;
    }

    public static final class drawable
    {
        public static final int app_icon = 0x7f020000;
        public static final int com_facebook_button_blue = 0x7f020001;
        public static final int com_facebook_button_blue_focused = 0x7f020002;
        public static final int com_facebook_button_blue_normal = 0x7f020003;
        public static final int com_facebook_button_blue_pressed = 0x7f020004;
        public static final int com_facebook_button_check = 0x7f020005;
        public static final int com_facebook_button_check_off = 0x7f020006;
        public static final int com_facebook_button_check_on = 0x7f020007;
        public static final int com_facebook_button_grey_focused = 0x7f020008;
        public static final int com_facebook_button_grey_normal = 0x7f020009;
        public static final int com_facebook_button_grey_pressed = 0x7f02000a;
        public static final int com_facebook_close = 0x7f02000b;
        public static final int com_facebook_inverse_icon = 0x7f02000c;
        public static final int com_facebook_list_divider = 0x7f02000d;
        public static final int com_facebook_list_section_header_background = 0x7f02000e;
        public static final int com_facebook_loginbutton_silver = 0x7f02000f;
        public static final int com_facebook_logo = 0x7f020010;
        public static final int com_facebook_picker_default_separator_color = 0x7f020071;
        public static final int com_facebook_picker_item_background = 0x7f020011;
        public static final int com_facebook_picker_list_focused = 0x7f020012;
        public static final int com_facebook_picker_list_longpressed = 0x7f020013;
        public static final int com_facebook_picker_list_pressed = 0x7f020014;
        public static final int com_facebook_picker_list_selector = 0x7f020015;
        public static final int com_facebook_picker_list_selector_background_transition = 0x7f020016;
        public static final int com_facebook_picker_list_selector_disabled = 0x7f020017;
        public static final int com_facebook_picker_magnifier = 0x7f020018;
        public static final int com_facebook_picker_top_button = 0x7f020019;
        public static final int com_facebook_place_default_icon = 0x7f02001a;
        public static final int com_facebook_profile_default_icon = 0x7f02001b;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f02001c;
        public static final int com_facebook_profile_picture_blank_square = 0x7f02001d;
        public static final int com_facebook_tooltip_black_background = 0x7f02001e;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f02001f;
        public static final int com_facebook_tooltip_black_topnub = 0x7f020020;
        public static final int com_facebook_tooltip_black_xout = 0x7f020021;
        public static final int com_facebook_tooltip_blue_background = 0x7f020022;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020023;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f020024;
        public static final int com_facebook_tooltip_blue_xout = 0x7f020025;
        public static final int com_facebook_top_background = 0x7f020026;
        public static final int com_facebook_top_button = 0x7f020027;
        public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020028;
        public static final int compose_button_delete = 0x7f020029;
        public static final int compose_button_networks = 0x7f02002a;
        public static final int compose_button_picture = 0x7f02002b;
        public static final int compose_button_schedule = 0x7f02002c;
        public static final int drawer_background = 0x7f02002e;
        public static final int ic_drawer = 0x7f020034;
        public static final int ic_launcher = 0x7f020035;
        public static final int login_bg = 0x7f02003b;
        public final static int main_btn_facebook_500x81 = 0x7f020041;
        public final static int main_btn_twitter_500x81 = 0x7f020042;
        public final static int ic_action_edit = 0x7f020033;
        public final static int grey_border = 0x7f020031;
        public static final int login_btn_login_550x120 = 0x7f02003d;
        public static final int login_btn_signup_551x120 = 0x7f02003e;
        public static final int login_img_logo_687x653 = 0x7f02003f;
        public static final int login_img_title_275x240 = 0x7f020040;
        public static final int messagebar_btn_camera_86x71 = 0x7f020043;
        public static final int messagebar_btn_date_81x81 = 0x7f020044;
        public static final int messagebar_btn_networks_76x81 = 0x7f020046;
        public static final int day_button = 0x7f02002d;
        public static final int messagebar_btn_schedule_98x81 = 0x7f020047;
        public static final int ic_action_alarms = 0x7f020032;
        public static final int scheduledays_btn_132x132 = 0x7f020067;
        public static final int scheduledays_selectedbtn_132x132 = 0x7f020069;
        public static final int scheduledays_btn_monday_132x132 = 0x7f020068;
        public static final int scheduledays_selectedbtn_monday_132x132 = 0x7f02006a;
        public static final int signup_btn_registernow_550x120 = 0x7f02006c;
        public static final int signup_img_title_333x203 = 0x7f02006d;
        public static final int messagebar_btn_trash_56x81 = 0x7f02004a;
        public static final int messagebar_btn_uploadfromgallery_1014x115 = 0x7f02004b;
        public static final int messagebar_btn_takewithcamera_1014x115 = 0x7f020049;
        public static final int drawer_shadow = 0x7f02002f;
        public static final int facebook_bg_profilephoto_154x157 = 0x7f020030;
        public static final int img_bg_clouds_1112x1670 = 0x7f020036;
        public static final int img_bg_cloudsandsky_1114x1924 = 0x7f020037;
        public static final int img_bg_sky_1081x467 = 0x7f020038;
        public static final int img_logorefresh_100x65 = 0x7f020039;
        public static final int loading_icon_outlinedlogo_100x65 = 0x7f02003a;
        public static final int login_bg_1080x1920 = 0x7f02003c;
        public static final int messagebar_btn_deleteattachimages = 0x7f020045;
        public static final int messagebar_btn_scheduleatthistime = 0x7f020048;
        public static final int messagebar_selectedbtn_camera_86x71 = 0x7f02004c;
        public static final int messagebar_selectedbtn_date_81x81 = 0x7f02004d;
        public static final int messagebar_selectedbtn_networks_76x81 = 0x7f02004e;
        public static final int messagebar_selectedbtn_schedule_98x81 = 0x7f02004f;
        public static final int messagebar_selectedbtn_trash_56x81 = 0x7f020050;
        public static final int navbar_btn_menu_30x46 = 0x7f020051;
        public static final int navbar_btn_more_14x65 = 0x7f020052;
        public static final int navbar_btn_schedule_102x102 = 0x7f020053;
        public static final int navbar_btn_write_103x102 = 0x7f020054;
        public static final int navbar_icon_logo_98x63 = 0x7f020055;
        public static final int navbar_icon_schedule_81x81 = 0x7f020056;
        public static final int navbar_icon_writepost_81x81 = 0x7f020057;
        public static final int navdrawer_bg_addsocial_720x216 = 0x7f020058;
        public static final int navdrawer_bg_numbercounter_128x128 = 0x7f020059;
        public static final int navdrawer_btn_addsocial_81x81 = 0x7f02005a;
        public static final int navdrawer_btn_moreinfo_81x81 = 0x7f02005b;
        public static final int navdrawer_btn_settings_76x81 = 0x7f02005c;
        public static final int navdrawer_icon_checkmark_81x81 = 0x7f02005d;
        public static final int navdrawer_icon_facebook_81x81 = 0x7f02005e;
        public static final int navdrawer_icon_flickr_81x81 = 0x7f02005f;
        public static final int navdrawer_icon_googleplus_81x81 = 0x7f020060;
        public static final int navdrawer_icon_linkedin_81x81 = 0x7f020061;
        public static final int navdrawer_icon_twitter_81x81 = 0x7f020062;
        public static final int navdrawer_img_divider_724x2 = 0x7f020063;
        public static final int posts_bg_numbercounuter_85x85 = 0x7f020064;
        public static final int posts_icon_clock_46x46 = 0x7f020065;
        public static final int schedule_btn_addposttime_1014x115 = 0x7f020066;
        public static final int sh_image_size_append = 0x7f02006b;
        public static final int twitterpost_icon_favourite_54x52 = 0x7f02006e;
        public static final int twitterpost_icon_reply_48x52 = 0x7f02006f;
        public static final int twitterpost_icon_retweet_68x52 = 0x7f020070;
    }

    public static final class styleable
    {
        public static final int[] com_facebook_friend_picker_fragment = { 2130771968 };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0x00000000;
        public static final int[] com_facebook_login_view = { 2130771969, 2130771970, 2130771971, 2130771972 };
        public static final int com_facebook_login_view_confirm_logout = 0x00000000;
        public static final int com_facebook_login_view_fetch_user_info = 0x00000001;
        public static final int com_facebook_login_view_login_text = 0x00000002;
        public static final int com_facebook_login_view_logout_text = 0x00000003;
        public static final int[] com_facebook_picker_fragment = { 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
        public static final int com_facebook_picker_fragment_done_button_background = 0x00000006;
        public static final int com_facebook_picker_fragment_done_button_text = 0x00000004;
        public static final int com_facebook_picker_fragment_extra_fields = 0x00000001;
        public static final int com_facebook_picker_fragment_show_pictures = 0x00000000;
        public static final int com_facebook_picker_fragment_show_title_bar = 0x00000002;
        public static final int com_facebook_picker_fragment_title_bar_background = 0x00000005;
        public static final int com_facebook_picker_fragment_title_text = 0x00000003;
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int[] com_facebook_place_picker_fragment = { 2130771980, 2130771981, 2130771982, 2130771983 };
        public static final int[] com_facebook_profile_picture_view = { 2130771984, 2130771985 };
    }


    public static final class style
    {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int com_facebook_loginview_default_style = 0x7f080006;
        public static final int com_facebook_loginview_silver_style = 0x7f080007;
        public static final int tooltip_bubble_text = 0x7f080008;
        public static final int ComposeBarButton = 0x7f080002;
        public static final int DayButton = 0x7f080003;
        public static final int ActionBarOverflow = 0x7f080009;
        public static final int AlertDialogCustom = 0x7f08000a;
        public static final int BlueActionBar = 0x7f08000b;
        public static final int BluePopupMenu = 0x7f08000c;
        public static final int CustomWindowTitle = 0x7f08000d;
        public static final int CustomWindowTitleTextAppearance = 0x7f08000e;
        public static final int ImageButton = 0x7f080004;
        public static final int ImageButton_FitCenter = 0x7f080005;
        public static final int LoginEditText = 0x7f08000f;
    }
    public static final class menu {
        public final static int global = 0x7f090002;
        public final static int main = 0x7f090003;
        public final static int rss_feed = 0x7f090004;
        public static final int compose = 0x7f090000;
        public static final int fragment_network = 0x7f090001;
        public static final int schedule = 0x7f090005;
    }

    public static final class layout {
        public final static int activity_login = 0x7f030001;
        public final static int fragment_signup = 0x7f030020;
        public final static int fragment_facebook = 0x7f03001c;
        public final static int fragment_twitter = 0x7f030021;
        public final static int list_post_row = 0x7f030026;
        public final static int list_post_empty = 0x7f030025;
        public final static int activity_rss_feed = 0x7f030003;
        public final static int list_time_row = 0x7f030027;
        public final static int list_network_row = 0x7f030024;
        public final static int activity_schedule = 0x7f030004;
        public final static int feed_link_container = 0x7f030018;
        public final static int fragment_schedule = 0x7f03001f;
        public final static int dialog_title_addnetwork = 0x7f030017;
        public final static int list_addnetwork_row = 0x7f030022;
        public final static int fragment_network = 0x7f03001e;
        public static final int activity_show_rss_link_individual = 0x7f030005;
        public static final int activity_shows_rss_link = 0x7f030006;
        public static final int activity_compose = 0x7f030000;
        public static final int fragment_navigation_drawer = 0x7f03001d;
        public static final int fragment_default_network = 0x7f03001b;
        public static final int com_facebook_tooltip_bubble = 0x7f030014;
        public static final int com_facebook_friendpickerfragment = 0x7f030007;
        public static final int com_facebook_placepickerfragment = 0x7f030011;
        public static final int com_facebook_picker_list_section_header = 0x7f03000d;
        public static final int com_facebook_picker_checkbox = 0x7f03000a;
        public static final int com_facebook_picker_activity_circle_row = 0x7f030009;
        public static final int com_facebook_usersettingsfragment = 0x7f030015;
        public static final int com_facebook_search_bar_layout = 0x7f030013;
        public static final int com_facebook_login_activity_layout = 0x7f030008;
        public static final int com_facebook_picker_list_row = 0x7f03000c;
        public static final int com_facebook_picker_title_bar_stub = 0x7f030010;
        public static final int com_facebook_picker_image = 0x7f03000b;
        public static final int com_facebook_picker_search_box = 0x7f03000e;
        public static final int com_facebook_picker_title_bar = 0x7f03000f;
        public static final int com_facebook_placepickerfragment_list_row = 0x7f030012;
        public static final int activity_main = 0x7f030002;
        public static final int detail = 0x7f030016;
        public static final int fragment_auth = 0x7f030019;
        public static final int fragment_compose = 0x7f03001a;
        public static final int list_drawer_row = 0x7f030023;

    }

}
