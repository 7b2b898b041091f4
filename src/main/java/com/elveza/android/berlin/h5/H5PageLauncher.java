/*
 * Routes requests for web pages to the activities that host them. Every open method except
 * openTabH5Impl checks its URL against UrlWhitelist before starting anything. Each method copies
 * its options into intent extras and starts WebH5Activity, its landscape or pay variant, or
 * H5TabActivity, always in a new task. openFallGroundImpl differs in that it builds its own URL
 * from a JSON string, a module found through FallGroundManager or a default host, and the current
 * skin theme.
 */
package com.elveza.android.berlin.h5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.router.H5Router;
import com.elveza.android.util.StringUtils2;
import com.vellebex.android.socialsdk.utils.ToastUtils;

import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * H5模块的路由实现，负责打开各类H5页面
 *
 */
public class H5PageLauncher extends H5Router {


  /**
   * Returns true when the URL is empty, in which case nothing is opened, or once the activity is
   * started. It returns false only when the whitelist rejects the URL.
   */
  @Override
  public boolean openWebViewImpl(RouterContext context, String orientationType, String url,
                                    String searchText, String disableLoadResource, boolean supportZoom,
                                    int cacheType, boolean is_layer_type_softwared, boolean issimplewebview,
                                    boolean isoverlay, String supportThemeType, String titlebartype,
                                    boolean isShowTitle, String title, boolean dontLogWork,
                                    boolean isfund, String trade_flag, boolean trade_other,
                                    boolean flag_setNewTop, String systemTheme, String exceededinfo) {
    if (StringUtils2.isEmpty(url)) {
      return true;
    }
    if (!UrlWhitelist.isUrlAllowed(url)) {
      return false;
    }
    Intent intent;
    // Only the exact string "landscape" selects the landscape activity; null or any other value
    // gets the portrait WebH5Activity.
    if ("landscape".equals(orientationType)) {
      intent = new Intent(context, WebH5LandscapeActivity.class);
    } else {
      intent = new Intent(context, WebH5Activity.class);
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    intent.putExtra("url", url);
    intent.putExtra("", searchText);
    intent.putExtra("", disableLoadResource);
    intent.putExtra("supportzoom", supportZoom);
    intent.putExtra("", cacheType);
    intent.putExtra("is_layer_type_software", is_layer_type_softwared);
    intent.putExtra("issimplewebview", issimplewebview);
    intent.putExtra("supportThemeType", supportThemeType);
    intent.putExtra("titlebartype", titlebartype);
    intent.putExtra("isShowTitle", isShowTitle);
    // The isoverlay parameter is stored under the key "overlay", not under its own name.
    intent.putExtra("overlay", isoverlay);
    intent.putExtra("title", title);
    intent.putExtra("", dontLogWork);

    intent.putExtra("isfund", isfund);
    intent.putExtra("trade_flag", trade_flag);
    intent.putExtra("trade_other", trade_other);
    intent.putExtra("systemTheme", systemTheme);
    intent.putExtra("exceededInfo", exceededinfo);
    // With flag_setNewTop, CLEAR_TOP is added, so an existing instance of the target activity in
    // the task has the activities above it removed instead of another copy being stacked on top.
    if (flag_setNewTop) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    context.startActivity(intent);
    return true;
  }

  /**
   * Has the same return rules as openWebViewImpl, but always opens the portrait WebH5Activity with
   * only the url and isfund extras; every other option is absent from the intent.
   */
  @Override
  public boolean openFundTradeImpl(RouterContext context, String url, boolean isFund) {
    if (StringUtils2.isEmpty(url)) {
      return true;
    }
    if (!UrlWhitelist.isUrlAllowed(url)) {
      return false;
    }
    Intent intent = new Intent(context, WebH5Activity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("url", url);
    intent.putExtra("isfund", isFund);
    context.startActivity(intent);
    return true;
  }



  @Override
  public void openPayImpl(RouterContext context, String url, String supportThemeType, String titleBarType) {
    // An empty URL does not stop here; only a non-empty URL that fails the whitelist returns
    // early. So WebH5PayActivity can be started with an empty or null url.
    if (!StringUtils2.isEmpty(url) && !UrlWhitelist.isUrlAllowed(url)) {
      return;
    }
    Intent intent = new Intent(context, WebH5PayActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("supportThemeType", supportThemeType);
    intent.putExtra("titlebartype", titleBarType);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }


  @Override
  public void openTabH5Impl(RouterContext context, String param) {
    // Passes param unchanged under the "param" extra and opens H5TabActivity in a new task, with
    // no URL check at this level.
    Intent intent = new Intent(context, H5TabActivity.class);
    intent.putExtra("param", param);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * params is a JSON object: "key" names the module, "params" is the query string and "homepage"
   * is the path inside the module (default index.html). "defaultHost" is the fallback base, and
   * "theme" and "titlebartype" are passed on to the page.
   */
  @Override
  public void openFallGroundImpl(RouterContext context, String params) {
    if (TextUtils.isEmpty(params)) {
      return;
    }
    try {
      JSONObject json = new JSONObject(params);
      String key = json.optString("key");
      String param = json.optString("params");
      String theme = json.optString("theme", "");
      String defaultHost = json.optString("defaultHost");
      String type = json.optString("titlebartype", "default");
      String path = json.optString("homepage", "index.html");
      String colorParam = "color=";
      // WHITE gives "color=w"; BLACK and any other theme leave it as "color=" with an empty value.
      switch (SkinManager.getCurrentTheme()){
        case WHITE:
          colorParam = "color=w";
          break;
        case BLACK:
          colorParam = "color=";
          break;
        default:
          break;
      }

      String commonParam = "platform=android&" +colorParam;
      String loadUrl = "";
      // A registered module wins, and its URL for the path gets "?" and then param. Example:
      // module URL m/index.html, params a=1 and the white theme give
      // m/index.html?a=1&platform=android&color=w. With empty params the result is
      // m/index.html?platform=android&color=w.
      FallGroundModuleInfo moduleInfo = FallGroundManager.getModuleInfo(key);
      if (moduleInfo != null) {
        loadUrl = moduleInfo.getUrl(path) + "?" + param + (TextUtils.isEmpty(param) ? "" : "&") + commonParam;
      } else {
        // Without a module, param is appended to defaultHost with no "?" added, so defaultHost
        // must already end where a query can continue. If defaultHost is empty, loadUrl stays
        // empty and nothing opens.
        if (!TextUtils.isEmpty(defaultHost)) {
          loadUrl = defaultHost + param + (TextUtils.isEmpty(param) ? "" : "&") + commonParam;
        }
      }
      if (!TextUtils.isEmpty(loadUrl)) {
        // The built URL goes through the same whitelist as caller URLs; a rejected one shows a
        // toast instead of opening.
        if (UrlWhitelist.isUrlAllowed(loadUrl)) {
          Bundle bundle = new Bundle();
          bundle.putString("supportThemeType", theme);
          bundle.putString("url", loadUrl);
          bundle.putString("titlebartype", type);
          context.startActivity(new Intent(context, WebH5Activity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
          ToastUtils.show("");
        }

      }
    } catch (Exception e) {
      // Malformed JSON, or any failure while building the URL or starting the activity, is only
      // printed, and nothing opens.
      e.printStackTrace();
    }

  }


}
