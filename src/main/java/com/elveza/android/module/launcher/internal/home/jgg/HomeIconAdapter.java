/*
 * A RecyclerView adapter for the home icon row. Each cell shows a HomePageData icon and title, and
 * may show an ad tip taken from an ad map keyed by "jggqp_index_" plus the item's showId.
 * updateData replaces both the items and the ads, then rebinds. A click opens the item's URL,
 * sends tracking and records the item as recent, except for "more". A cell with an ad also counts
 * the click on that ad. A touch listener applies a dark filter to the icon while the cell is
 * pressed.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.HomeViewHelper;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.HomePageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomeIconAdapter extends RecyclerView.Adapter {
  private Context context;
  private List<HomePageData> items;
  /**
   * Keyed by "jggqp_index_" + showId. It is never left null, because updateData swaps in a new
   * empty map when given null or empty input.
   */
  private Map<String, List<AdItem>> adMap = new HashMap<>();

  HomeIconAdapter(Context context, List<HomePageData> items) {
    this.context = context;
    this.items = items;
  }

  /**
   * A null or empty ad map becomes a fresh empty map, so bindItem treats every cell as icon-only.
   * The items list is stored as given.
   */
  public void updateData(List<HomePageData> items, Map<String, List<AdItem>> adMap) {
    this.items = items;
    this.adMap = new HashMap<>();
    if (!(adMap == null || adMap.isEmpty())) {
      this.adMap = adMap;
    }
    notifyDataSetChanged();
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createItemView(parent, viewType);
  }

  // Create new views (invoked by the layout manager)
  @NonNull
  public IconViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_home_index, parent, false);
    return new IconViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
    bindItem((IconViewHolder) holder, position);
  }

  public void bindItem(final IconViewHolder holder, final int position) {
    // Only reached for positions below getItemCount, which is 0 while items is null.
    final HomePageData data = items.get(position);

    // icon, 判断图标 url 是不是有效的，是 否则替换成 图标替换成本地 icon
    int defaultImgResId = HomeFunctionManager.getInstance().getIconResId(context, data.getLabel(), "drawable");
    ImageUtil.loadImageWithPlaceholder(data.getIconUrl(), holder.iconView, defaultImgResId);

    // Clears any pressed filter left on a recycled view before the cell is shown.
    HomeViewHelper.applyDarkModeFilter(holder.iconView, false);

    // Only the BLACK theme dims the title, to 0.9 alpha. Every other theme resets it to full
    // alpha, which is needed because holders are reused.
    if (SkinTheme.BLACK == SkinManager.getCurrentTheme()) {
      holder.titleView.setAlpha(0.9f);
    } else {
      holder.titleView.setAlpha(1f);
    }

    // title
    holder.titleView.setText(data.getTitle());
    boolean onlyIcon = false;
    // An item with showId "scan" looks up "jggqp_index_scan". A missing key or an empty list makes
    // the cell icon-only.
    if (adMap == null || adMap.isEmpty() || CollectionUtils.isEmpty(adMap.get("jggqp_index_" + data.getShowId()))) {
      onlyIcon = true;
    }
    if (onlyIcon) {
      // Recycled holders may still show an earlier ad tip, so it is hidden explicitly.
      holder.tipView.setVisibility(View.GONE);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Tracking.newEvent(data.getLabel(), view).send();
          LogEventSender.sendEventWithArgs(
              "btn",
              TextUtils.isEmpty(data.getLogEventNew()) ?
                  "btn" : data.getLogEventNew(),
              new Object[]{data.getTypeName(), data.getTitle(), holder.getAdapterPosition()}
          );
          ActivityLauncher.openUrl(context, TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpAppUrl() : data.getJumpWebUrl());

          // The "more" entry is never added to the recent items.
          if (!"more".equals(data.getShowId())) {
            HomeFunctionManager.getInstance().addRecentItem(data.getShowId());
          }
        }
      });
    } else {
      // ads, 单个位置的多个广告，只拿第一个
      final AdItem item = adMap.get("jggqp_index_" + data.getShowId()).get(0);
      if (!TextUtils.isEmpty(item.getTipstext())) {
        holder.tipView.setText(item.getTipstext());
        holder.tipView.setVisibility(View.VISIBLE);
        // The tag is indented by a fifth of the screen width. For example, a 1080px screen gives
        // 216px.
        int labelMarginLeft = DeviceUtils.measureScreenWidth(context) / 5;
        HomeViewHelper.setTagBackgroundLeftMargin(context, holder.tipView, item.getBackgroundColorNumber(), 0, labelMarginLeft);
      } else {
        holder.tipView.setVisibility(View.GONE);
      }
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String route = TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpAppUrl() : data.getJumpWebUrl();
          ActivityLauncher.openUrl(view.getContext(), route);

          // The ad's click count is raised before tracking is sent, and only in this ad branch.
          item.addClickExposedCount();

          Tracking.newEvent(data.getLabel(), view).send();
          LogEventSender.sendEventWithArgs(
              "btn",
              TextUtils.isEmpty(data.getLogEventNew()) ?
                  "btn" : data.getLogEventNew(),
              new Object[]{data.getTypeName(), data.getTitle(), holder.getAdapterPosition()}
          );


          if (!"more".equals(data.getShowId())) {
            HomeFunctionManager.getInstance().addRecentItem(data.getShowId());
          }
        }
      });
    }

    // Darkens the icon on press and restores it on release or cancel. Returning false leaves click
    // handling to the listener set above.
    holder.itemView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            HomeViewHelper.applyDarkModeFilter(holder.iconView, true);
            break;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            HomeViewHelper.applyDarkModeFilter(holder.iconView, false);
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    int count = 0;
    if (items != null) {
      count = items.size();
    }
    return count;
  }

  /**
   * Caches the child views of item_home_index once, so binding skips repeated lookups.
   */
  public static class IconViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout itemLayout;
    ImageView iconView;
    TextView titleView;
    TextView tipView;

    public IconViewHolder(View itemView) {
      super(itemView);
      itemLayout = itemView.findViewById(R.id.index_item);
      iconView = itemView.findViewById(R.id.index_item_image);
      titleView = itemView.findViewById(R.id.index_item_name);
      tipView = itemView.findViewById(R.id.label);
    }
  }
}
