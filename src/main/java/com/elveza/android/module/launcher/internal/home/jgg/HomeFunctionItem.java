/*
 * A section-list entry that is either a header carrying a title or an item wrapping a
 * HomePageData. Items also carry the name of their section and an optional extra string.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.elveza.home.bean.HomePageData;

public class HomeFunctionItem extends SectionEntity<HomePageData> {
  private boolean editMode;

  @Nullable
  private String extra;

  public HomeFunctionItem(boolean isHeader, String header) {
    super(isHeader, header);
  }

  public HomeFunctionItem(HomePageData data, String header) {
    super(data);
    // Data items keep their section's header text in the inherited header field, so each item
    // knows which section it belongs to.
    this.header = header;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  @Nullable
  public String getExtra() {
    return extra;
  }

  public void setExtra(@Nullable String extra) {
    this.extra = extra;
  }
}
