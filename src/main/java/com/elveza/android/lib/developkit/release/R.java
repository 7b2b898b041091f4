package com.elveza.android.lib.developkit.release;

public final class R {

  public static final class string {
    public static final int em_frame_rate = 2131755873;

    private string() {}
  }

  public static final class layout {
    public static final int layout_frame_rate = 2131494609;

    private layout() {}
  }

  public static final class id {
    public static final int frame_tv = 2131298031;

    private id() {}
  }

  public static final class drawable {
    public static final int shape_bg_frame_rate = 2131235473;

    private drawable() {}
  }
}
