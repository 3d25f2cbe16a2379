package com.valdano.top.auth.picker;

public final class R {
  private R() {}

  public static final class bool {

    public static final int isTablet = 0x7f05000a;

    private bool() {}
  }

  public static final class color {

    public static final int gray = 0x7f0600cc;

    public static final int light_gray = 0x7f0600d0;

    public static final int lighter_gray = 0x7f0600d1;

    private color() {}
  }

  public static final class dimen {

    public static final int fab_margin = 0x7f07010f;

    private dimen() {}
  }

  public static final class drawable {

    public static final int background_tablet = 0x7f08007f;

    public static final int bg_search_providers_edit_text = 0x7f080080;

    public static final int bg_search_providers_layout = 0x7f080081;

    public static final int divider = 0x7f08016f;

    public static final int grid_selector = 0x7f080173;

    public static final int roundedbutton = 0x7f0802e7;

    private drawable() {}
  }

  public static final class id {

    public static final int content = 0x7f0a017f;

    public static final int divider = 0x7f0a01cb;

    public static final int do_not_see_provider_button = 0x7f0a01cc;

    public static final int footer = 0x7f0a01ff;

    public static final int help = 0x7f0a0215;

    public static final int help_web_view = 0x7f0a0216;

    public static final int loginButton = 0x7f0a0261;

    public static final int login_web_view = 0x7f0a0262;

    public static final int message_textView = 0x7f0a0288;

    public static final int primary_display_name = 0x7f0a033e;

    public static final int primary_picker_image = 0x7f0a033f;

    public static final int primary_picker_recycler_view = 0x7f0a0340;

    public static final int provider = 0x7f0a0347;

    public static final int providerImageView = 0x7f0a0349;

    public static final int provider_list_view = 0x7f0a034a;

    public static final int provider_not_listed_text = 0x7f0a034b;

    public static final int search = 0x7f0a0375;

    public static final int search_providers_edit_text = 0x7f0a037e;

    public static final int showProvidersButton = 0x7f0a0392;

    public static final int show_more_text = 0x7f0a0394;

    public static final int sign_in_text = 0x7f0a0395;

    public static final int sign_in_text2 = 0x7f0a0396;

    public static final int toolbar = 0x7f0a03f8;

    public static final int toolbar_title = 0x7f0a03f9;

    private id() {}
  }

  public static final class layout {

    public static final int activity_darkphase = 0x7f0d001c;

    public static final int activity_picker_help = 0x7f0d001f;

    public static final int activity_picker_login = 0x7f0d0020;

    public static final int activity_primary_picker = 0x7f0d0021;

    public static final int activity_remembered_provider = 0x7f0d0022;

    public static final int activity_search_providers = 0x7f0d0023;

    public static final int activity_selecting_provider = 0x7f0d0024;

    public static final int content_remembered_provider = 0x7f0d005c;

    public static final int primary_picker_image_layout = 0x7f0d00e2;

    public static final int provider_list_item = 0x7f0d00e3;

    private layout() {}
  }

  public static final class menu {

    public static final int menu_primary = 0x7f0f0001;

    public static final int menu_search = 0x7f0f0002;

    private menu() {}
  }

  public static final class string {

    public static final int app_name = 0x7f13001f;

    public static final int content_desc_divider = 0x7f1300ee;

    public static final int continue_to_login = 0x7f1300f0;

    public static final int dialog_ok = 0x7f1300f6;

    public static final int do_not_see_provider = 0x7f1300f7;

    public static final int help = 0x7f130113;

    public static final int login = 0x7f13011d;

    public static final int not_my_provider = 0x7f1301a4;

    public static final int provider_not_listed = 0x7f1301c9;

    public static final int provider_not_listed_description = 0x7f1301ca;

    public static final int search_for_providers = 0x7f1301db;

    public static final int show_more = 0x7f1301e5;

    public static final int sign_in = 0x7f1301e8;

    private string() {}
  }

  public static final class style {

    public static final int AppTheme = 0x7f14000d;

    public static final int AppTheme_AppBarOverlay = 0x7f14000e;

    public static final int AppTheme_NoActionBar = 0x7f14000f;

    public static final int AppTheme_PopupOverlay = 0x7f140010;

    private style() {}
  }

  public static final class xml {

    public static final int searchable = 0x7f160005;

    private xml() {}
  }
}
