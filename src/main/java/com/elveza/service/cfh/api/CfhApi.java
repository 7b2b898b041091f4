/*
 * Builds and sends the app's content requests. Each public method starts from buildBaseParams,
 * adds an "args" map and a "method" name, and hands the map to one lazily created CfhApiService
 * together with an address read from CFHConfig. Most calls post to the author address, and
 * searchUsers posts to the search address. The two favorite calls send form fields to the
 * follow/collect address, and getColumnCdn fetches a JSON array from a CDN address. Every method
 * enqueues its call with the given callback before returning it, so results arrive only through
 * the callback and the returned Call is for cancelling or inspecting.
 */
package com.elveza.service.cfh.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.CFHConfig;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.bean.CFHImageLibrary;
import com.elveza.service.cfh.bean.CFHSearchUser;
import com.elveza.service.cfh.bean.CfhSubscribeBean;
import com.elveza.service.square.bean.HomeSquareBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CfhApi extends RequestParams {

  /**
   * Shared by every method in this class; it stays null until getService first runs.
   */
  private static CfhApiService service;

  /**
   * Creates the Retrofit proxy on first use and returns that same instance on later calls.
   */
  private static CfhApiService getService() {
    if (service == null) {
      service = ServiceFactory.create(CfhApiService.class);
    }
    return service;
  }

  private static String getAuthorUrl() {
    String url = CFHConfig.cfhAuthorUrl.get();
    if (url != null && !url.startsWith("http")) {
      url = "http://" + url;
    }
    return url;
  }

  /**
   * CFH发现接口
   */
  public static Call<CFHBean> getDiscovery(String uid, String condition, int pageSize,
      Callback<CFHBean> cb) {
    // Common fields sit at the top level of the body, and the call-specific fields go in the
    // nested "args" map.
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> m = new HashMap<>();
    m.put("uid", uid);
    String deviceId;
    // Any exception while reading the device id is caught, and the request still goes out with
    // "unknown" as the id.
    try {
      deviceId =
          StringUtils.toSafeString(DeviceIdFacade.getDeviceIdWithFallback(
              AppContextHolder.getContext()));
    } catch (Exception e) {
      deviceId = StringUtils.toSafeString("unknown");
    }
    m.put("deviceId", deviceId);
    m.put("condition", condition);
    m.put("pageSize", pageSize);
    params.put("args", m);
    // Discovery, dynamic, subscription, column, square and image-library all post to the same
    // infoAdviseService path, so this "method" value is what tells the server which operation to
    // run.
    params.put("method", "advise.caifuhao.discovery");
    Call<CFHBean> call = getService().getDiscovery(getAuthorUrl(), params);
    // The call is enqueued here, so callers must not enqueue or execute the returned Call again,
    // because Retrofit rejects a second execution.
    call.enqueue(cb);
    return call;
  }

  /**
   * CFH动态接口
   */
  public static Call<CFHBean> getDynamic(String uid, String condition, int pageSize, int isLoad,
      Callback<CFHBean> cb) {
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> m = new HashMap<>();
    m.put("uid", uid);
    m.put("condition", condition);
    m.put("pageSize", pageSize);
    m.put("isLoad", isLoad);
    params.put("args", m);
    params.put("method", "advise.caifuhao.dynamic");
    Call<CFHBean> call = getService().getDynamic(getAuthorUrl(), params);
    call.enqueue(cb);
    return call;
  }

  /**
   * CFH订阅接口
   */
  public static Call<CfhSubscribeBean> getSubscription(String uid, Callback<CfhSubscribeBean> cb) {
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> m = new HashMap<>();
    m.put("uid", uid);
    params.put("args", m);
    params.put("method", "advise.caifuhao.subscription");
    Call<CfhSubscribeBean> call = getService().getSubscription(getAuthorUrl(), params);
    call.enqueue(cb);
    return call;
  }

  /**
   * ColumnDetail
   */
  public static Call<CFHColumnBean> getColumn(String uid, String condition, int columnCode,
      int pageSize, boolean isSubColumn, Callback<CFHColumnBean> cb) {
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> args = new HashMap<>();
    args.put("uid", uid);
    args.put("condition", condition);
    args.put("pageSize", pageSize);
    args.put("columnCode", columnCode);
    args.put("isSubColumn", isSubColumn);
    params.put("args", args);
    params.put("method", "advise.caifuhao.column");
    Call<CFHColumnBean> call = getService().getColumn(getAuthorUrl(), params);
    call.enqueue(cb);
    return call;
  }

  public static Call<JsonArray> getColumnCdn(Callback<JsonArray> cb) {
    Call<JsonArray> call = getService().getColumnCdn(CFHConfig.cfhColumnCdnUrl.get());
    call.enqueue(cb);
    return call;
  }

  private static String getSearchUrl() {
    String url = CFHConfig.cfhSearchUrl.get();
    if (url != null && !url.startsWith("http")) {
      url = "http://" + url;
    }
    return url;
  }

  public static Call<CFHSearchUser> searchUsers(String uid, String searchCondition, int pageSize,
      int pageNum, String preTag, String postTag, Callback<CFHSearchUser> cb) {
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> m = new HashMap<>();
    m.put("uid", uid);
    m.put("searchCondition", searchCondition);
    // infoType and searchUserType are fixed, so every user search sends the same values for them
    // whatever the arguments are.
    m.put("infoType", 17);
    m.put("pageSize", pageSize);
    m.put("pageNum", pageNum);
    m.put("searchUserType", 0);
    // preTag and postTag go nested inside args under the key "hightLight", spelled as written;
    // changing that spelling changes the request the server receives.
    HashMap<String, String> highLightMap = new HashMap<>();
    highLightMap.put("preTag", preTag);
    highLightMap.put("postTag", postTag);
    m.put("hightLight", highLightMap);
    params.put("args", m);
    params.put("method", "search.dxqa");
    Call<CFHSearchUser> call = getService().searchUsers(getSearchUrl(), params);
    call.enqueue(cb);
    return call;
  }

  private static String getFollowCollectUrl() {
    String url = CFHConfig.getHomeFollowCFHCollectH5Url();
    if (!url.startsWith("http")) {
      url = "http://" + url;
    }
    return url;
  }

  public static Call<JsonObject> addFavorite(String artCode, Callback<JsonObject> cb) {
    Map<String, Object> params = buildBaseParams();
    // The tokens and action fields go at the top level of the form rather than under "args".
    // "Type" is "add" here and "del" in removeFavorite, which is the only parameter difference
    // between the two calls.
    params.put("ct", AccountManager.AccountInfo2.getCToken());
    params.put("ut", AccountManager.AccountInfo2.getUToken());
    params.put("Type", "add");
    params.put("ArtCode", artCode);
    Call<JsonObject> call = getService().addFavorite(getFollowCollectUrl(), params);
    call.enqueue(cb);
    return call;
  }

  public static Call<JsonObject> removeFavorite(String artCode, Callback<JsonObject> cb) {
    Map<String, Object> params = buildBaseParams();
    params.put("ct", AccountManager.AccountInfo2.getCToken());
    params.put("ut", AccountManager.AccountInfo2.getUToken());
    params.put("Type", "del");
    params.put("ArtCode", artCode);
    Call<JsonObject> call = getService().removeFavorite(getFollowCollectUrl(), params);
    call.enqueue(cb);
    return call;
  }

  public static Call<HomeSquareBean> getSquareInfo(String condition, int pageSize, String fundId,
      boolean fundLogin, String hkFundId, boolean hkFundLogin, Callback<HomeSquareBean> cb) {
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> m = new HashMap<>();
    // Takes uid from the current account instead of a parameter, and reads the device id with
    // getDeviceIdCompat rather than the fallback variant that getDiscovery uses; a failure again
    // falls back to "unknown".
    m.put("uid", AccountManager.AccountInfo2.getUID());
    String deviceId;
    try {
      deviceId =
          StringUtils.toSafeString(DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
    } catch (Exception e) {
      deviceId = StringUtils.toSafeString("unknown");
    }
    m.put("deviceId", deviceId);
    m.put("condition", condition);
    m.put("pageSize", pageSize);
    m.put("fundId", fundId);
    m.put("fundLogin", fundLogin);
    m.put("hkFundId", hkFundId);
    m.put("hkFundLogin", hkFundLogin);
    params.put("args", m);
    params.put("method", "advise.squareInfo");
    Call<HomeSquareBean> call = getService().getSquareInfo(getAuthorUrl(), params);
    call.enqueue(cb);
    return call;
  }

  /**
   * 财富号封面图库: the cover images offered when writing an article. The list depends on no
   * argument, so only the uid goes into "args".
   */
  public static Call<CFHImageLibrary> getImageLibrary(Callback<CFHImageLibrary> cb) {
    Map<String, Object> params = buildBaseParams();
    HashMap<String, Object> m = new HashMap<>();
    m.put("uid", AccountManager.AccountInfo2.getUID());
    params.put("args", m);
    params.put("method", "advise.caifuhao.imageLibrary");
    Call<CFHImageLibrary> call = getService().getImageLibrary(getAuthorUrl(), params);
    call.enqueue(cb);
    return call;
  }

  /**
   * Returns a new map on every call, so callers can add keys without affecting other requests.
   * randomCode and timestamp are produced at build time, so they differ per request, and the
   * version and app type are read from AppUtil2 each time.
   */
  public static HashMap<String, Object> buildBaseParams() {
    HashMap<String, Object> params = new HashMap<>();
    // 预留公共参数
    params.put("appKey", "");
    // 客户端类型，android
    params.put("client", "android");
    // 客户端版本号
    params.put("clientVersion", AppUtil2.getVersionName());
    // 客户端应用类型
    params.put("clientType", AppUtil2.getAppType());
    // 客户端生成的随机数uuid
    params.put("randomCode", UUID.randomUUID().toString());
    // 预留扩展参数
    params.put("reserve", "");
    // 时间（毫秒时间戳），客户端系统时间
    params.put("timestamp", System.currentTimeMillis());
    return params;
  }
}
