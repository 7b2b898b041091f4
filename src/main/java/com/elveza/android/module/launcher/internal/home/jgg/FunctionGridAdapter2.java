/*
 * Binds each HomePageData into a grid cell with a title, an icon, an optional subtitle tag and an
 * edit badge. One adapter-wide editMode flag drives every cell, and it is read both at bind time
 * and when a cell is clicked. Outside edit mode a click sends tracking, opens the item's URL and
 * records the subtitle tag as seen in HomeFunctionManager, so later binds hide it. In edit mode
 * the click is passed to the ItemClickListener instead. A touch listener darkens the icon while
 * the cell is pressed.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.HomeViewHelper;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.HomePageData;

import java.util.List;

import skin.lib.SkinManager;

public class FunctionGridAdapter2 extends BaseQuickAdapter<HomePageData, BaseViewHolder> {

  /**
   * Shared by every cell: a cell built before a mode change keeps its old look until setEditMode
   * rebinds it, but its click listener reads the current value.
   */
  private boolean editMode;
  private ItemClickListener listener;

  public FunctionGridAdapter2(int layoutResId, List<HomePageData> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(final BaseViewHolder helper, final HomePageData data) {
    ((SimpleScaleTextView) helper.getView(R.id.function_name)).setText(data.getTitle());
    if (editMode) {
      helper.itemView.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_6));
      // User features show a delete badge and the others show an add badge, so the same cell
      // layout serves both removing and adding.
      if (data.isUserFeature()) {
        helper.setImageResource(R.id.right_top_image, R.drawable.icon_function_delete);
      } else {
        helper.setImageResource(R.id.right_top_image, R.drawable.icon_function_add);
      }
      // With the library's setGone, a second argument of true makes the badge container visible
      // and false makes it gone.
      helper.setGone(R.id.right_top_rl, true);
    } else {
      helper.setGone(R.id.right_top_rl, false);
      helper.itemView.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.transparent));
    }
    // The local drawable is looked up by label and passed as the placeholder for the remote icon
    // URL.
    int defaultImgResId = HomeFunctionManager.getInstance().getIconResId(mContext, data.getLabel(), "drawable");
    ImageUtil.loadImageWithPlaceholder(data.getIconUrl(), (ImageView) helper.getView(R.id.function_icon), defaultImgResId);
    final TextView label = (TextView) helper.getView(R.id.label);
    // Tag width is a quarter of the screen after a 40dp inset. For example, a 1080px screen at
    // density 3 gives (1080 - 120) / 4 = 240px.
    int labelImageWidth = (DeviceUtils.measureScreenWidth(mContext) - ScreenUtils.dpToPx(40.0F)) / 4;
    final String subTitle = data.getSubtitle();
    // The tag hides in edit mode, when there is no subtitle, or once this showId and subtitle pair
    // has been clicked. A new subtitle text for the same showId shows again.
    if (editMode || TextUtils.isEmpty(subTitle)
        || HomeFunctionManager.getInstance().isLabelClicked(data.getShowId(), subTitle)) {
      label.setVisibility(View.GONE);
    } else {
      label.setVisibility(View.VISIBLE);
      label.setText(subTitle);
      HomeViewHelper.setTagBackground(mContext, label, data.getSubbackcolor(), labelImageWidth);
    }
    final ImageView icon = (ImageView) helper.getView(R.id.function_icon);
    helper.itemView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            ViewClickUtil.setBrightness(icon, -80);
            break;
          case MotionEvent.ACTION_CANCEL:
            icon.clearColorFilter();
            break;
          case MotionEvent.ACTION_UP:
            icon.clearColorFilter();
            break;
          default:
        }
        // Returning false lets the click listener below still receive the gesture.
        return false;
      }
    });
    helper.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!editMode) {
          Tracking.newEvent(data.getLabel(), view).send();
          LogEventSender.sendEventWithArgs(
              "btn",
              "allpage.btn",
              new Object[]{data.getTypeName(), data.getTitle()}
          );
          // The web URL wins, and the app URL is used only when the web URL is empty.
          ActivityLauncher.openUrl(mContext, TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpAppUrl() : data.getJumpWebUrl());
          // Saving the pair is what keeps the tag hidden after rebinding, and hiding it here
          // updates the current cell at once.
          if (label.getVisibility() == View.VISIBLE) {
            HomeFunctionManager.getInstance().saveClickedLabel(data.getShowId(), subTitle);
            label.setVisibility(View.GONE);
          }
        } else {
          if (listener != null) {
            // The header count is subtracted so the position indexes the data list rather than the
            // adapter rows.
            listener.onItemClick(view, helper.getLayoutPosition() - getHeaderLayoutCount());
          }
        }
      }

    });

  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    // Rebinds every cell so badges, backgrounds and tags follow the new mode.
    this.notifyDataSetChanged();
  }

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }
}
