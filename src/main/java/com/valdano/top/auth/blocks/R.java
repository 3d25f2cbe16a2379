package com.valdano.top.auth.blocks;

public final class R {
  private R() {}

  public static final class raw {
    public static final int auth = 0x7f120000;

    private raw() {}
  }

  public static final class string {
    public static final int app_name = 0x7f13001f;

    public static final int sso_button = 0x7f1301f2;

    public static final int sso_message = 0x7f1301f3;

    public static final int sso_title = 0x7f1301f4;

    private string() {}
  }
}
