/*
 * Shows and hides tip bars at the top and bottom of a navigation overlay that is inflated into a
 * screen on demand. Whether a tip shows depends on the item's entry in the function config, a
 * dismissal flag stored per showId in CommonCache, and a config switch that forces tips on. The
 * show and hide calls run their view work on the UI thread and re-check the conditions there. The
 * margin helpers shift a WebView by the top bar's height so it is not covered.
 */
package com.elveza.android.module.launcher.internal.home.jgg.nav;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.ui.jgg.BottomTipsBar;
import com.elveza.android.ui.jgg.TopTipsBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.NineBlockBoxNavConfig;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.List;
import java.util.Map;

public class NavTipHelper {

  /**
   * The forceShowTip switch bypasses every check. Otherwise the showId must exist in the config,
   * have its top-tip flag set and not be dismissed.
   */
  public static boolean shouldShowTopTip(final String showId) {
    if (NineBlockBoxNavConfig.forceShowTip.get()) {
      return true;
    }
    final HomePageData data = findHomePageData(showId);
    return data != null && data.isShowTopTip() && !isTipDismissed(data, "top");
  }

  /**
   * Same pattern as the top tip, but the dismissal check also treats an item already in the icon
   * list as dismissed.
   */
  public static boolean shouldShowBottomTip(final String showId) {
    if (NineBlockBoxNavConfig.forceShowTip.get()) {
      return true;
    }
    final HomePageData data = findHomePageData(showId);
    return data != null && data.isShowBottomTip() && !isTipDismissed(data, "bottom");
  }

  /**
   * Checks are repeated inside the posted runnable, so the decision uses the state at the moment
   * it runs on the UI thread. delta becomes the top bar's top margin.
   */
  public static void showTopTip(
      final ViewGroup group, final String showId, final int delta,
      final View.OnClickListener trackingClickListener) {

    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (shouldShowTopTip(showId) && findHomePageData(showId) != null) {
          final HomePageData data = findHomePageData(showId);
          // Creates the overlay on first use, because a top tip may be shown before any bar
          // exists.
          final ViewGroup bar = getNavigationBar(group, true);
          TopTipsBar topBar = bar.findViewById(R.id.topbar);
          topBar.setData(showId, data.getTopTipText());
          topBar.setVisibility(View.VISIBLE);
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
          params.topMargin = delta;
          topBar.setLayoutParams(params);


          if (trackingClickListener != null) {
            topBar.addOnCloseListeners(trackingClickListener);
          }
        }
      }
    });
  }

  /**
   * Unlike hideBottomTip, this runs on the caller's thread and never creates the overlay, so it
   * does nothing when the overlay is absent.
   */
  public static void hideTopTip(final ViewGroup group) {
    final ViewGroup bar = getNavigationBar(group, false);
    if (bar != null) {
      View topBar = bar.findViewById(R.id.topbar);
      topBar.setVisibility(View.GONE);
    }
  }

  public static void showBottomTip(final ViewGroup group, final String showId) {
    showBottomTipWithMargin(group, showId, 0);
  }

  public static void showBottomTipWithMargin(
      final ViewGroup group, final String showId, final int margin) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (shouldShowBottomTip(showId) && findHomePageData(showId) != null) {
          // The overlay is created if missing. The margin lifts the bar from the bottom, and 0 is
          // used by showBottomTip.
          final ViewGroup bar = getNavigationBar(group, true);
          final HomePageData data = findHomePageData(showId);
          BottomTipsBar bottomBar = bar.findViewById(R.id.rl_bottombar);
          bottomBar.setData(
              showId, data.getTitle(), data.getTopTipText(), data
                  .getLabel(), data.getIconUrl()
          );
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
          params.bottomMargin = margin;
          bottomBar.setLayoutParams(params);
          // Slides from one bar height below its resting place up to it, over 250 ms and
          // accelerating.
          TranslateAnimation animation = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
          );
          animation.setDuration(250);
          animation.setInterpolator(new AccelerateInterpolator());
          bottomBar.startAnimation(animation);
          bottomBar.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  public static void hideBottomTip(final ViewGroup group) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final ViewGroup bar = getNavigationBar(group, false);
        if (bar != null) {
          View bottomBar = bar.findViewById(R.id.rl_bottombar);
          bottomBar.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Adds the top bar height to whatever margin is already there, so each call adds it again.
   * removeTopBarMargin undoes it only while the top bar is visible.
   */
  public static void addTopBarMargin(WebView webView) {
    try {
      //webview增加topbar高度的marginTop
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
      params.topMargin = (int) (params.topMargin + AppContextHolder.getContext().getResources()
          .getDimension(R.dimen.nineblockbox_topbar_height));
      webView.setLayoutParams(params);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Subtracts the height only if the overlay exists and its top bar is visible. It never creates
   * the overlay.
   */
  public static void removeTopBarMargin(final ViewGroup group, WebView webView) {
    try {
      //topbar可见时，取消webview的marginTop
      ViewGroup bar = getNavigationBar(group, false);
      if (bar != null) {
        View topBar = bar.findViewById(R.id.topbar);
        if (topBar != null && topBar.getVisibility() == View.VISIBLE) {
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView
              .getLayoutParams();
          params.topMargin -= (int) AppContextHolder.getContext().getResources()
              .getDimension(R.dimen.nineblockbox_topbar_height);
          webView.setLayoutParams(params);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Looks up an existing overlay by id. When one must be created, it is added to the content view
   * if the group contains one, and otherwise to the group itself. Errors are printed and the
   * result can still be null.
   */
  private static ViewGroup getNavigationBar(final ViewGroup group, boolean createIfNeeded) {
    ViewGroup navigationBar = group.findViewById(R.id.rl_nineblockbox_navigation);
    if (navigationBar == null && createIfNeeded) {
      // load bottom and top tips with inflate
      try {
        ViewGroup root = group;
        if (group.findViewById(android.R.id.content) != null) {
          root = group.findViewById(android.R.id.content);
        }
        navigationBar = (ViewGroup) LayoutInflater.from(root.getContext())
            .inflate(R.layout.layout_nineblockbox_navigation, null);
        // Because inflation uses a null parent, the layout parameters come from addView's
        // defaults.
        root.addView(navigationBar);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return navigationBar;
  }

  /**
   * Returns null when the config, its icon map or the showId entry is missing.
   */
  private static HomePageData findHomePageData(String showId) {
    HomePageData data = null;

    FunctionConfigure config = HomePageConfigManager.getInstance().getFunctionConfig();
    if (config != null) {
      Map<String, HomePageData> iconMap = config.getAllIconMap();
      if (iconMap != null && iconMap.containsKey(showId)) {
        data = iconMap.get(showId);
      }
    }

    return data;
  }

  private static boolean isTipDismissed(HomePageData data, String position) {
    // Starts at true, so null data, or a bottom tip with no config, counts as dismissed.
    boolean dismissed = true;
    if (data != null) {
      String showId = data.getShowId();
      String dismissShowId = "";
      if ("top".equals(position)) {
        dismissShowId = CommonCache.where("nineblockbox_nav_top").withKey(showId).getValue();
      } else if ("bottom".equals(position)) {
        dismissShowId = CommonCache.where("nineblockbox_nav_bottom").withKey(showId).getValue();
      }
      // 该 tip 之前已被关闭
      if (!TextUtils.isEmpty(dismissShowId)) {
        dismissed = true;
      } else {
        // top / bottom tip 关闭条件不同
        if ("top".equals(position)) {
          // top tip 不需要校验是否在图标列表中
          dismissed = false;
        } else {
          FunctionConfigure config = HomePageConfigManager.getInstance().getFunctionConfig();
          if (config != null) {
            // 判断是否在图标列表中
            List<HomePageData> list = HomeFunctionManager.getInstance().buildIconList(config, null);
            // For a bottom tip, an item already in the built icon list counts as dismissed. The
            // match uses HomePageData equality.
            dismissed = list.contains(data);
          }
        }
      }
    }
    return dismissed;
  }

}
