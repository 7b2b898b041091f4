/*
 * Keeps the trade ad configuration: a JSON document split into three groups of fourteen ad slots
 * plus a home-word group, cached through the base class's preferences object. requestUpdate posts
 * a message to a main-thread handler. The handler asks ConfigDownloadManager for the config at
 * TradeGlobalConfigManager's middle ad address, with the current version as a query parameter. The
 * downloaded JSON goes to saveAndUpdateCurrentConfig, which stores it only when its Status is 0
 * and then passes it to the base class. initData, the base-class hook override, reads Version and
 * Data and rebuilds the slots through parseGroup, parseSlot and parseHomeWords.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.util.FileUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.JRBKConfig;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfigManager extends ConfigManagerBase {
    private static HomeConfigManager sInstance;

    private final String TAG = getClass().getSimpleName();

    /**
     * Preference key under which the last accepted config JSON is written and later read by
     * getLastConfigStr.
     */
    private final String spKey = "sp_last_tradeconfig";

    /**
     * Version of the config last parsed by initData, sent as the Version query parameter of each
     * download. It becomes an empty string when the parsed JSON has no Version.
     */
    public String version = "0";

    private final int groupCount = 3;
    private final int slotsPerGroup = 14;
    /**
     * The outer index is the group, 0 to 2. Each inner array stays null until parseGroup first
     * sees that group, which then creates it with fourteen slots.
     */
    private AdSlot[][] groups = new AdSlot[groupCount][];

    private final int defaultGroup = 0;

    /**
     * Built from group 0 only. It is null when Home_Word or APP_ACCOUNT_SHARE was missing at the
     * last parse.
     */
    private AdGroup homeWordGroup;

    /**
     * 广告位
     */
    static public class AdSlot {
        /**
         * 类型为"1"的项
         */
        public TradeHomePageAdItem singleItem;

        public ArrayList<TradeHomePageAdItem> unusedItems = new ArrayList<TradeHomePageAdItem>();

        /**
         * 类型为"2"的项
         */
        public ArrayList<TradeHomePageAdItem> items = new ArrayList<TradeHomePageAdItem>();

        /**
         * 显示方式：1 多项，2 单项
         */
        public int displayType = 0;
    }

    /**
     * Returns null when either index is out of range, when group g has not been parsed yet, or
     * when slot s was absent from the last config, so callers must check the result.
     */
    public AdSlot getSlot(int g, int s) {
        if (groups != null && groups.length > g && g >= 0 && groups[g] != null) {
            if (groups[g].length > s && s >= 0) {
                return groups[g][s];
            }
        }
        return null;
    }

    /**
     * 广告位组
     */
    static public class AdGroup {
        /**
         * Set from APP_ACCOUNT_SHARE only when that array has exactly one element.
         */
        public TradeHomePageAdItem singleItem;

        /**
         * Every Home_Word entry in array order, whatever its type.
         */
        public ArrayList<TradeHomePageAdItem> items = new ArrayList<TradeHomePageAdItem>();

    }

    /**
     * Synchronized lazy creation: init() runs once, on the call that creates the instance, before
     * that instance is returned.
     */
    public static synchronized HomeConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new HomeConfigManager();
            sInstance.init();
        }
        return sInstance;
    }

    public HomeConfigManager() {

    }

    /**
     * Any message on this main-thread handler starts a download. The URL is rebuilt each time, so
     * it carries the version current at handling time. For example, version "12" appends
     * Version=12 through buildUpon and keeps any query parameters already in the address.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ConfigDownloadManager.getInstance().loadTradeAdConfig(
                    Uri.parse(TradeGlobalConfigManager.getInstance().middleAdUrl).buildUpon()
                            .appendQueryParameter("Version", HomeConfigManager.getInstance().version).build()
                            .toString(),
                    new ConfigDownloadManager.TradeAdListener() {

                        @Override
                        public void onTradeAdConfigLoaded(String jsonString) {
                            // The callback goes through getInstance, so it updates the singleton
                            // rather than whichever instance sent the message.
                            HomeConfigManager.getInstance().saveAndUpdateCurrentConfig(jsonString);
                        }
                    });

        }
    };

    /**
     * Static counter shared by every instance. requestUpdate raises it to 1 and only destroy sets
     * it back to 0, so at most one download starts between destroy calls.
     */
    private static int pendingRefresh = 0;
    // 请求更新
    public void requestUpdate() {
        if (pendingRefresh >= 1) {
            return;
        }

        pendingRefresh += 1;

        // Removing any queued message first keeps at most one message with what 0 waiting.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);

    }

    @Override
    public String getLastConfigStr() {
        // A missing key and a stored empty string both fall through to the bundled asset.
        String lastConfigStr = mCofigSP.getString(spKey, "");

        if (TextUtils.isEmpty(lastConfigStr)) {
            lastConfigStr = FileUtils.readAssetText("default_trade_middle_ad_config.txt");
        }

        return lastConfigStr;
    }

    private boolean isStatusOk(String jsonString) {
        try {
            JSONObject jo1 = new JSONObject(jsonString);
            // optInt yields 0 when Status is absent or not numeric, so a reply without Status also
            // counts as success.
            int status = jo1.optInt("Status");// 0表示成功
            return status == 0;

        } catch (JSONException e) {
            // Malformed JSON lands here and is treated as a failure.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void saveAndUpdateCurrentConfig(String jsonString) {
        if (isStatusOk(jsonString)) {
            // commit writes synchronously, so getLastConfigStr returns the new JSON as soon as
            // this line finishes.
            mCofigSP.edit().remove(spKey).putString(spKey, jsonString).commit();
        } else {
            // On a non-zero Status nothing is stored and the base class is not called, so the
            // previously parsed config stays in place.
            return;
        }
        super.saveAndUpdateCurrentConfig(jsonString);
    }

    @Override
    protected void initData(String jsonString, boolean isFinal) {
        // An exception partway through stops the remaining groups from being parsed, while groups
        // already rebuilt keep their new contents. Of the runtime exceptions, only
        // IllegalStateException is caught here.
        try {
            JSONObject json = new JSONObject(jsonString);
            // Overwritten even when Data turns out to be missing below.
            version = json.optString("Version");

            JSONObject data = json.optJSONObject("Data");
            // Without Data, the existing groups and home words are left as they were.
            if (data == null) {
                return;
            }

            JSONObject group = data.optJSONObject("");
            // parseGroup ignores a null group, so a group absent from Data keeps its previously
            // parsed slots.
            parseGroup(group, 0);

            group = data.optJSONObject("");
            parseGroup(group, 1);

            group = data.optJSONObject("");
            parseGroup(group, 2);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot positions are fixed by these calls, and getSlot callers index by these numbers.
     * Reordering the calls therefore changes what each getter returns.
     */
    private void parseGroup(JSONObject group, int i) throws IllegalStateException {
        if (group != null) {

            if (groups[i] == null) {
                groups[i] = new AdSlot[slotsPerGroup];
            }

            /*交易首页中间广告*/
            parseSlot(group.optJSONArray("Home_Midd_Marquee"), groups[i], 0);

            /*交易首页底部广告*/
            parseSlot(group.optJSONArray("Home_Bottom_Pics"), groups[i], 1);

            /*交易首页顶部广告*/
            parseSlot(group.optJSONArray("Home_Top_Pics"), groups[i], 2);

            /*Open_Account_Flow_Pics  开户入口*/
            parseSlot(group.optJSONArray("Open_Account_Flow_Pics"), groups[i], 3);

            /*审核顶部文字*/
            parseSlot(group.optJSONArray("Open_Account_Audit_Top_Word"), groups[i], 4);

            /*正在审核*/
            parseSlot(group.optJSONArray("Open_Account_Audit_Bottom_Pics"), groups[i], 5);

            /*开户完成文字*/
            parseSlot(group.optJSONArray("Open_Account_Finish_Top_Word"), groups[i], 6);

            /*开户完成*/
            parseSlot(group.optJSONArray("Open_Account_Finish_Bottom_Pics"), groups[i], 7);

            /*三方开户页面*/
            parseSlot(group.optJSONArray("App_ThreeParty_Pics"), groups[i], 8);

            /*登录下面的图标*/
            parseSlot(group.optJSONArray("Trade_Login_Pictures"), groups[i], 9);

            /*登录上面的图标*/
            parseSlot(group.optJSONArray("Trade_Login_Top_Pics"), groups[i], 10);

            /*登录中间第二个广告位*/
            parseSlot(group.optJSONArray("Trade_Login_Mid_Word"), groups[i], 11);

            parseSlot(group.optJSONArray(""), groups[i], 12);

            /*快捷交易开户专用*/
            parseSlot(group.optJSONArray("QuickTrade_OpenAccount"), groups[i], 13);

            /*首页文字*/
            if (i == 0) {
                // Only group 0 feeds the home-word group; the Home_Word arrays of groups 1 and 2
                // are ignored.
                parseHomeWords(group.optJSONArray("Home_Word"), group.optJSONArray("APP_ACCOUNT_SHARE"));
            }
        }
    }

    /**
     * A missing array drops the slot. Otherwise an existing slot object is reused and cleared
     * before refilling, so callers still holding it see the new contents.
     */
    private void parseSlot(JSONArray ja, AdSlot[] slots, int i) {
        if (slots == null || slots.length <= i || i < 0) {
            return;
        }

        AdSlot c = null;

        if (ja == null) {
            // Clearing before dropping empties the object for any caller that still holds a
            // reference to it.
            if (slots[i] != null) {
                slots[i].unusedItems.clear();
                slots[i].items.clear();
                slots[i].singleItem = null;
                slots[i] = null;
            }
            return;
        } else {
            Logger3.info(TAG, "parseAd ja=" + ja.toString() + ",index=" + i);
        }

        if (slots[i] == null) {
            slots[i] = new AdSlot();
        } else {
            slots[i].unusedItems.clear();
            slots[i].items.clear();
            slots[i].singleItem = null;
        }

        c = slots[i];

        Gson gson = new Gson();
        try {
            // Type "1" replaces singleItem, type "2" appends to items, and other types are
            // skipped. displayType follows the last item of type 1 or 2. For example, types "2",
            // "2", "1" give two items, one single item and displayType 2.
            for (int j = 0; j < ja.length(); j++) {
                JSONObject item = ja.optJSONObject(j);
                TradeHomePageAdItem t = gson.fromJson(item.toString(), TradeHomePageAdItem.class);
                if ("1".equals(t.mType)) {
                    c.singleItem = t;
                    c.displayType = 2;
                } else if ("2".equals(t.mType)) {
                    c.items.add(t);
                    c.displayType = 1;
                }

            }
        } catch (Exception e) {
            // 解析出错时保留已解析的项
        }

    }

    /**
     * Both arrays must be present, or the group is dropped. Unlike in parseSlot, item types are
     * not checked and exceptions are not caught here, so they reach initData.
     */
    private void parseHomeWords(JSONArray ja, JSONArray jaNew) throws IllegalStateException {
        if (ja == null || jaNew == null) {
            if (homeWordGroup != null) {
                homeWordGroup.items.clear();
                homeWordGroup.singleItem = null;
                homeWordGroup = null;
            }

            return;
        } else {
            Logger3.info(TAG, "" + ja.toString() + ",jaNew=" + jaNew.toString());
        }

        if (homeWordGroup == null) {
            homeWordGroup = new AdGroup();
        } else {
            homeWordGroup.items.clear();
            homeWordGroup.singleItem = null;
        }

        Gson gson = new Gson();
        for (int j = 0; j < ja.length(); j++) {
            JSONObject item = ja.optJSONObject(j);
            TradeHomePageAdItem t = gson.fromJson(item.toString(), TradeHomePageAdItem.class);

            homeWordGroup.items.add(t);
        }

        // An APP_ACCOUNT_SHARE array with zero elements, or with two or more, leaves singleItem
        // null.
        if (jaNew.length() == 1) {
            JSONObject item = jaNew.optJSONObject(0);
            TradeHomePageAdItem t = gson.fromJson(item.toString(), TradeHomePageAdItem.class);
            homeWordGroup.singleItem = t;
        }

    }

    public AdGroup getHomeWordGroup() {
        return homeWordGroup;
    }

    /**
     * The same group for the account-opening finish page: its singleItem is the
     * APP_ACCOUNT_SHARE item.
     */
    public AdGroup getShareAdGroup() {
        // Returns the same object as getHomeWordGroup, so any change made through one is seen
        // through the other.
        return homeWordGroup;
    }

    /**
     * The news columns of the home page config (HomePageConfigManager holds them).
     */
    /** 动态页顶部的提示链接 (配置在首页配置中, 见 HomePageConfigManager) */
    public com.elveza.home.bean.DynamicTopTip getDynamicTopTip(boolean isLogin) {
        return HomePageConfigManager.getInstance().getDynamicTopTip(isLogin);
    }

    /**
     * 今日必看: on while the unified config gives the must-see page an address (JRBKConfig).
     */
    public boolean isMustSeeEnabled() {
        // The flag is computed on each call from JRBKConfig's current value, not from the parsed
        // ad config.
        return !TextUtils.isEmpty(JRBKConfig.JRBKURL.get());
    }

    public List<NewsColumnsConfigV2> getNewsColumns() {
        return HomePageConfigManager.getInstance().getNewsColumns();
    }

    public AdSlot getHomeMiddleSlot() {
        return getSlot(1, 1);
    }

    public AdSlot getHomeTopSlot() {
        return getSlot(2, 1);
    }

    /**
     * 三方开户页面的广告位
     */
    public AdSlot getThreePartySlot() {
        // Group 0, slot 8, which parseGroup fills from App_ThreeParty_Pics.
        return getSlot(0, 8);
    }


    /**
     * 登录界面第二个位置广告位
     */
    public AdSlot getLoginMidWordSlot() {
        // Group 1, slot 11, which parseGroup fills from Trade_Login_Mid_Word.
        return getSlot(1, 11);
    }

    @Override
    public void destroy() {
        // Lets the next requestUpdate start a download again; the parsed slots and the version are
        // kept.
        pendingRefresh = 0;
    }

}
