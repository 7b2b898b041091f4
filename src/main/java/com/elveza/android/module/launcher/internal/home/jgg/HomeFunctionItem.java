package com.elveza.android.module.launcher.internal.home.jgg;

import android.support.annotation.Nullable;

import com.elveza.home.bean.HomePageData;

public class HomeFunctionItem extends com.chad.library.a.a.c.a_2<HomePageData> {
  private boolean editMode;

  @Nullable
  private String extra;

  /**
   * Header row: isHeader and header both go straight to the superclass.
   */
  public HomeFunctionItem(boolean isHeader, String header) {
    super(isHeader, header);
  }

  public HomeFunctionItem(HomePageData data, String header) {
    super(data);
    this.c = header;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  @Nullable
  public String getExtra() {
    return extra;
  }

  /**
   * May be null; getExtra returns whatever was last set, null until then.
   */
  public void setExtra(@Nullable String extra) {
    this.extra = extra;
  }
}
