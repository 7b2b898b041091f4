/*
 * Binds a login prompt card with a title and jump text. Tapping the jump text opens its jump URL
 * through AppJumpHelper and logs the homepage.column.lzdl.dl event.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.sdk.home.bean.DynamicLoginItem;

public class DynamicLoginCardProvider extends BaseItemProvider<DynamicLoginItem> {

  /**
   * Nothing is prepared when the holder is created; all view setup happens at bind time.
   */
  @Override
  protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
  }

  @Override
  protected void onBindViewHolder(CommonViewHolder holder, DynamicLoginItem item) {
    holder.setText(R.id.title, item.getTitle());
    holder.setText(R.id.jumpText, item.getJumpText());
    holder.getView(R.id.jumpText).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = v.getContext();
        AppJumpHelper.jump(context, item.getJumpUrl());
        EMLogEvent.w(v, "homepage.column.lzdl.dl");
      }
    });
  }

  @Override
  int getLayoutId() {
    return R.layout.item_dynamic_login_card;
  }
}
