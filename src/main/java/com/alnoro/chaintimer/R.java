package com.alnoro.chaintimer;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int reply_entries = 0x7f030000;

    public static int reply_values = 0x7f030001;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int ic_launcher_background = 0x7f06005e;

    public static int purple_200 = 0x7f0602d9;

    public static int purple_500 = 0x7f0602da;

    public static int purple_700 = 0x7f0602db;

    public static int teal_200 = 0x7f0602e6;

    public static int teal_700 = 0x7f0602e7;

    public static int user_first = 0x7f0602e9;

    public static int user_fourth = 0x7f0602ea;

    public static int user_second = 0x7f0602eb;

    public static int user_third = 0x7f0602ec;

    public static int white = 0x7f0602ed;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f070051;

    public static int activity_vertical_margin = 0x7f070052;

    public static int fab_margin = 0x7f070092;

    public static int nav_header_height = 0x7f0702f3;

    public static int nav_header_vertical_spacing = 0x7f0702f4;
  }

  public static final class drawable {
    private drawable() {}

    public static int baseline_settings_24 = 0x7f08007a;

    public static int bg_window = 0x7f08007b;

    public static int ic_action_overflow = 0x7f080089;

    public static int ic_dashboard_black_24dp = 0x7f08008e;

    public static int ic_home_black_24dp = 0x7f08008f;

    public static int ic_launcher_background = 0x7f080091;

    public static int ic_launcher_foreground = 0x7f080092;

    public static int ic_menu_camera = 0x7f080096;

    public static int ic_menu_gallery = 0x7f080097;

    public static int ic_menu_slideshow = 0x7f080098;

    public static int ic_notifications_black_24dp = 0x7f08009b;
  }

  public static final class id {
    private id() {}

    public static int FirstFragment = 0x7f0a0005;

    public static int SecondFragment = 0x7f0a000d;

    public static int action_FirstFragment_to_SecondFragment = 0x7f0a0035;

    public static int action_SecondFragment_to_FirstFragment = 0x7f0a0036;

    public static int action_input_time = 0x7f0a0042;

    public static int action_settings = 0x7f0a0048;

    public static int btnAction = 0x7f0a0069;

    public static int btnTimer = 0x7f0a006a;

    public static int button_first = 0x7f0a006c;

    public static int button_second = 0x7f0a006d;

    public static int fab = 0x7f0a00c0;

    public static int frame = 0x7f0a00d0;

    public static int lvList = 0x7f0a00ff;

    public static int menu_float_position = 0x7f0a011a;

    public static int menu_search = 0x7f0a011b;

    public static int nav_graph = 0x7f0a013f;

    public static int nav_view = 0x7f0a0141;

    public static int navigation_dashboard = 0x7f0a0148;

    public static int navigation_home = 0x7f0a014a;

    public static int navigation_notifications = 0x7f0a014b;

    public static int settings = 0x7f0a01a4;

    public static int swShowFloatWindow = 0x7f0a01ce;

    public static int swShowLandscape = 0x7f0a01cf;

    public static int swShowPortrait = 0x7f0a01d0;

    public static int testCard = 0x7f0a01e0;

    public static int textview_first = 0x7f0a01f1;

    public static int textview_second = 0x7f0a01f2;

    public static int toolbar = 0x7f0a01f8;

    public static int tvAppTitle = 0x7f0a0204;

    public static int tvEndTime = 0x7f0a0205;

    public static int tvIcon = 0x7f0a0206;

    public static int tvInfo = 0x7f0a0207;

    public static int tvMemo = 0x7f0a0208;

    public static int tvName = 0x7f0a0209;

    public static int tvOthers = 0x7f0a020a;

    public static int tvStartTime = 0x7f0a020b;

    public static int tvTime = 0x7f0a020c;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f0d001c;

    public static int fragment_first = 0x7f0d002e;

    public static int fragment_second = 0x7f0d002f;

    public static int list_row_card = 0x7f0d0031;

    public static int settings_activity = 0x7f0d007e;

    public static int view_floatbox = 0x7f0d0080;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0f0000;

    public static int main = 0x7f0f0001;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class navigation {
    private navigation() {}

    public static int nav_graph = 0x7f110000;
  }

  public static final class string {
    private string() {}

    public static int action_settings = 0x7f13001b;

    public static int app_name = 0x7f13001d;

    public static int attachment_summary_off = 0x7f13001f;

    public static int attachment_summary_on = 0x7f130020;

    public static int attachment_title = 0x7f130021;

    public static int first_fragment_label = 0x7f130038;

    public static int header_dialog = 0x7f13003b;

    public static int lorem_ipsum = 0x7f13005f;

    public static int menu_gallery = 0x7f130085;

    public static int menu_home = 0x7f130086;

    public static int menu_slideshow = 0x7f130087;

    public static int messages_header = 0x7f130088;

    public static int nav_header_desc = 0x7f1300c9;

    public static int nav_header_subtitle = 0x7f1300ca;

    public static int nav_header_title = 0x7f1300cb;

    public static int navigation_drawer_close = 0x7f1300cc;

    public static int navigation_drawer_open = 0x7f1300cd;

    public static int next = 0x7f1300ce;

    public static int previous = 0x7f1300d6;

    public static int reply_title = 0x7f1300d7;

    public static int second_fragment_label = 0x7f1300dc;

    public static int signature_title = 0x7f1300df;

    public static int sync_header = 0x7f1300e2;

    public static int sync_settings = 0x7f1300e3;

    public static int sync_title = 0x7f1300e4;

    public static int title_activity_main2 = 0x7f1300e5;

    public static int title_activity_settings = 0x7f1300e6;

    public static int title_activity_settings2 = 0x7f1300e7;

    public static int title_dashboard = 0x7f1300e8;

    public static int title_home = 0x7f1300e9;

    public static int title_notifications = 0x7f1300ea;
  }

  public static final class style {
    private style() {}

    public static int AccentButtonStyle = 0x7f140000;

    public static int Base_Theme_ChainTimer = 0x7f140058;

    public static int ButtonStyleBlue = 0x7f14011c;

    public static int MySwitchStyle = 0x7f140134;

    public static int NegativeButtonStyle = 0x7f140135;

    public static int NumberPickerText = 0x7f140136;

    public static int Theme_ChainTimer = 0x7f14023e;

    public static int Theme_ChainTimer_AppBarOverlay = 0x7f14023f;

    public static int Theme_ChainTimer_NoActionBar = 0x7f140240;

    public static int Theme_ChainTimer_PopupOverlay = 0x7f140241;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f160000;

    public static int data_extraction_rules = 0x7f160001;

    public static int root_preferences = 0x7f160002;
  }
}
