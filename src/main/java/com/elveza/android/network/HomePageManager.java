/*
 * Holds the home page configuration, recommend categories and news as one process-wide instance.
 * It parses JSON into HomePageData and Category lists and keeps the raw JSON in the
 * sp_lasthomepage preferences so the last known state can be restored at start. Banners, index
 * entries, ads, the tab ad and news each have two copies. The plain copies are filled from network
 * data by applyConfig(json, false) and parseNews(..., false). The current copies are filled from
 * stored data by loadLastConfig and loadRecommend. A new config is staged with setCurrentConfig
 * and only persisted by saveCurrentConfig.
 */
package com.elveza.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.bean.home.Category;
import com.elveza.android.bean.home.CategoryItem;
import com.elveza.android.bean.home.RecommendDataList;
import com.elveza.android.berlin.MyApp;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import com.elveza.home.bean.HomePageData;

import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageManager {

    /**
     * Preferences file shared by the last config, the last recommend response and the raw news
     * responses, which are keyed by their source label.
     */
    private final String prefsName = "sp_lasthomepage";
    private static HomePageManager instance;
    /**
     * Lists filled by applyConfig(json, false). They are synchronized wrappers, and the multi-step
     * updates below also hold each list's own lock.
     */
    private List<HomePageData> bannerList = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> indexList = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> adList = Collections.synchronizedList(new ArrayList<HomePageData>());
    /**
     * Tab ad parsed with type 2 from the gubaTabAd object. It is replaced only when a config
     * carries that object; otherwise the previous value stays.
     */
    public HomePageData gubaTabAd = new HomePageData();
    public HomePageData currentGubaTabAd = new HomePageData();
    /**
     * Raw JSON of the last persisted config, or of the bundled default asset when none was saved.
     */
    private String lastConfig = "";
    /**
     * Staged by setCurrentConfig and written only by saveCurrentConfig; it stays empty until
     * something is staged.
     */
    private String configToSave = "";
    /**
     * Set to true by the constructor only when no config was stored and the asset default is used
     * instead.
     */
    public boolean useLastConfig = false;
    private Bundle extras;
    /**
     * Current lists filled by applyConfig(json, true). They are plain ArrayLists, so code that
     * needs consistency locks on the list itself, as applyConfig does.
     */
    private List<HomePageData> currentBannerList = new ArrayList<HomePageData>();
    private List<HomePageData> currentIndexList = new ArrayList<HomePageData>();
    private List<HomePageData> currentAdList = new ArrayList<HomePageData>();

    /**
     * categories holds the network recommend result set by setCategories. recommendCategories
     * holds the copy restored from preferences by loadRecommend.
     */
    public List<Category> categories = Collections.synchronizedList(new ArrayList<Category>());
    public List<Category> recommendCategories = Collections.synchronizedList(new ArrayList<Category>());
    /**
     * newsList receives parsed network news and currentNewsList receives news restored from
     * preferences. Each list can mix several sources, told apart by the source label set on every
     * entry.
     */
    private List<HomePageData> newsList = Collections.synchronizedList(new ArrayList<HomePageData>());
    private List<HomePageData> currentNewsList = Collections.synchronizedList(new ArrayList<HomePageData>());

    /**
     * Taken from the recommend response's interval value; stays -1 until a response is applied.
     */
    private int selectedTab = -1;

    /**
     * Returns the URL stored in preferences only when the test switch there is on, with a default
     * when no URL is stored; otherwise it returns the fixed production address.
     */
    public String getHomePageUrl(Context context) {
        // 根据配置获取推荐首页的地址
        boolean isTestUrlEnable = context.getSharedPreferences("eastmoney", Context.MODE_WORLD_READABLE).getBoolean("key_homepage_testurl_enable", false);
        if (isTestUrlEnable) {
            return context.getSharedPreferences("eastmoney", Context.MODE_WORLD_READABLE).getString("key_homepage_url", "http://cdn.example/sj/cft/android55.json");
        }
        return "https://cdn.example/sj/cft/android55.json";
    }

    /**
     * Double-checked lazy creation under the class lock. destroy2 clears the field, so the next
     * call builds a fresh instance that rereads preferences.
     */
    public static HomePageManager getInstance() {
        if (instance == null) {
            synchronized (HomePageManager.class) {
                if (instance == null)
                    instance = new HomePageManager();
            }
        }
        return instance;
    }

    /**
     * Reads a whole asset through a 1 KB buffer and decodes it with the platform default charset.
     * On IOException it returns whatever was read before the failure, possibly an empty string.
     */
    private String readAssetFile(String fileName) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();// 字节数组输出流
        int len = 0;
        byte[] bts = new byte[1024];
        try {
            InputStream is;
            is = MyApp.getInstance().getAssets().open(fileName);
            while ((len = is.read(bts)) != -1) {
                buf.write(bts, 0, len);
            }
            buf.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Seeds lastConfig from preferences and falls back to the default_json.txt asset when nothing
     * was saved.
     */
    HomePageManager() {
        lastConfig = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("sp_lastconfig", "");
        if (TextUtils.isEmpty(lastConfig)) {
            useLastConfig = true;
            lastConfig = readAssetFile("default_json.txt");
        }
        LogUtil.info("homepage", "useLastConfig: " + useLastConfig);
    }

    /**
     * Rereads preferences on every call, so a config saved after construction wins. When the
     * stored value is empty, the in-memory value, which may be the asset default, is returned
     * instead.
     */
    public String getLastConfig() {
        SharedPreferences prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 在内存中，进行存储
        if (!prefs.getString("sp_lastconfig", "").equals("")) {
            lastConfig = prefs.getString("sp_lastconfig", "");
        }
        LogUtil.info("homepage", "getLastConfig  empty?" + lastConfig.equals(""));
        return lastConfig;
    }

    /**
     * 设置当前值，等待保存本地。
     *
     * @param config
     */
    public void setCurrentConfig(String config) {
        configToSave = config;
    }

    /**
     * 将上面方法设置的值存储到别本地prf中
     */
    public void saveCurrentConfig() {
        // Writes configToSave even if setCurrentConfig was never called, which stores an empty
        // string. getLastConfig then ignores the empty value and keeps the in-memory config.
        // commit writes synchronously.
        MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove("sp_lastconfig").putString("sp_lastconfig", configToSave).commit();
        LogUtil.info("homepage", "saveCurrentConfig");
    }

    /**
     * 将json应用到界面显示,可以指定是否立即生效
     *
     * @param json
     * @param isCurrent
     */
    public void applyConfig(JSONObject json, boolean isCurrent) {
        // isCurrent selects which copy is rebuilt: true rebuilds the current lists and
        // currentGubaTabAd, false rebuilds the plain lists and gubaTabAd. A JSONException stops
        // processing at that point, leaving the lists cleared and only partly refilled.
        try {
            JSONObject gubaTabJson = json.optJSONObject("gubaTabAd");
            if (gubaTabJson != null) {
                if (isCurrent) {
                    currentGubaTabAd = HomePageData.parseData(gubaTabJson.toString(), 2);
                } else {
                    gubaTabAd = HomePageData.parseData(gubaTabJson.toString(), 2);
                }

            }
            // The lists are cleared before the keys are checked, so a config without bannerAd,
            // index or Ad leaves that list empty.
            if (isCurrent) {
                getCurrentBannerList().clear();
                getCurrentIndexList().clear();
                getCurrentAdList().clear();
            } else {
                getBannerList().clear();
                getIndexList().clear();
                getAdList().clear();
            }
            if (json.has("bannerAd")) {
                JSONArray array = (JSONArray) json.get("bannerAd");
                List<HomePageData> list = isCurrent ? getCurrentBannerList() : getBannerList();
                // The lock is held for the whole loop, so readers that lock the list wait until
                // every new banner has been added.
                synchronized (list) {
                    for (int i = 0; i < array.length(); i++) {
                        // The second argument is 0 for banners, 1 for index entries and 2 for ads
                        // and the tab ad. parseData may return null, and that case is filtered out
                        // below.
                        HomePageData hpd = HomePageData.parseData(array.get(i).toString(), 0);
                        // A banner is kept only when it has an image URL and at least one of the
                        // app or web jump URLs.
                        if (hpd != null && !TextUtils.isEmpty(hpd.getImageUrl()) && (!TextUtils.isEmpty(hpd.getJumpAppUrl()) || !TextUtils.isEmpty(hpd.getJumpWebUrl()))) {
                            list.add(hpd);
                        }
                    }
                }
            }
            if (json.has("index")) {
                List<HomePageData> list = isCurrent ? getCurrentIndexList() : getIndexList();
                synchronized (list) {
                    JSONArray array = (JSONArray) json.get("index");
                    for (int i = 0; i < array.length(); i++) {
                        HomePageData data = HomePageData.parseData(array.get(i).toString(), 1);
                        if (data != null && !TextUtils.isEmpty(data.getImageUrl()) && (!TextUtils.isEmpty(data.getJumpAppUrl()) || !TextUtils.isEmpty(data.getJumpWebUrl()))) {
                            list.add(data);
                        }
                    }
                    // Both index lists are sorted here, not only the one just filled, each under
                    // its own lock while the filled list's lock is still held.
                    synchronized (getCurrentIndexList()) {
                        if (getCurrentIndexList().size() > 1) {
                            Collections.sort(getCurrentIndexList(), new Comparator<HomePageData>() {
                                @Override
                                public int compare(HomePageData obj1, HomePageData obj2) {
                                    try {
                                        // Orders compare as floats, so orders 10, 2 and 1.5 sort
                                        // to 1.5, 2, 10 rather than the string order 1.5, 10, 2.
                                        // An order that throws on parsing makes that pair compare
                                        // equal.
                                        return Float.valueOf(obj1.getOrder()).compareTo(Float.valueOf(obj2.getOrder()));
                                    } catch (Exception e) {
                                        return 0;
                                    }
                                }

                            });
                        }
                    }
                    synchronized (getIndexList()) {
                        if (getIndexList().size() > 1) {
                            Collections.sort(getIndexList(), new Comparator<HomePageData>() {
                                @Override
                                public int compare(HomePageData obj1, HomePageData obj2) {
                                    try {
                                        return Float.valueOf(obj1.getOrder()).compareTo(Float.valueOf(obj2.getOrder()));
                                    } catch (Exception e) {
                                        return 0;
                                    }
                                }

                            });
                        }
                    }
                }
            }
            if (json.has("Ad")) {
                JSONArray array = (JSONArray) json.get("Ad");
                List<HomePageData> list = isCurrent ? getCurrentAdList() : getAdList();
                synchronized (list) {
                    for (int i = 0; i < array.length(); i++) {
                        HomePageData hpd = HomePageData.parseData(array.get(i).toString(), 2);
                        // An ad needs no image, only an app or web jump URL.
                        if (hpd != null && (!TextUtils.isEmpty(hpd.getJumpAppUrl()) || !TextUtils.isEmpty(hpd.getJumpWebUrl()))) {
                            list.add(hpd);
                        }
                    }
                }
            }

            if (json.has("phoneRegister")) {
                JSONObject phoneRegisterJson = json.optJSONObject("phoneRegister");
                if (phoneRegisterJson != null) {
                    // The register type and URL are stored in the em_adv preferences; keys missing
                    // from the object are written as empty strings.
                    String registerType = phoneRegisterJson.optString("registerType");
                    String registerUrl = phoneRegisterJson.optString("registerUrl");
                    MyApp.getInstance().getSharedPreferences("em_adv", Context.MODE_PRIVATE).edit().putString("registerType", registerType).putString("registerUrl", registerUrl).commit();
                }
            }
            if (json.has("tradeWrapper")) {
                JSONObject tradeWrapperJson = json.optJSONObject("tradeWrapper");
                if (tradeWrapperJson != null) {
                    // The four trade URLs go to TradeSecretStore, each defaulting to an empty
                    // string when absent.
                    String txTradeUrl = tradeWrapperJson.optString("txTradeUrl", "");
                    String txTradeQuickBuyUrl = tradeWrapperJson.optString("txTradeQuickBuyUrl", "");
                    String txTradeQuickSellUrl = tradeWrapperJson.optString("txTradeQuickSellUrl", "");
                    String emTradeUrl = tradeWrapperJson.optString("EMTradeUrl", "");
                    TradeSecretStore.saveTradeUrls(AppContext.getContext(), txTradeUrl, txTradeQuickBuyUrl, txTradeQuickSellUrl, emTradeUrl);
                }
            }
            // 给lowMemory赋值
            if (json.has("lowMemory")) {
                // optLong yields -1 for a missing or non-numeric value, so only a non-negative
                // number is stored.
                long lowMemory = json.optLong("lowMemory", -1);
                if (lowMemory >= 0)
                    MyApp.getInstance().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putLong("lowMemory", lowMemory).commit();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public List<HomePageData> getBannerList() {
        return bannerList;
    }

    public List<HomePageData> getIndexList() {
        return indexList;
    }

    public List<HomePageData> getAdList() {
        return adList;
    }

    public List<HomePageData> getCurrentBannerList() {
        return currentBannerList;
    }

    public List<HomePageData> getCurrentIndexList() {
        return currentIndexList;
    }

    public List<HomePageData> getCurrentAdList() {
        return currentAdList;
    }

    /**
     * 将上次数值赋值到当前数值
     */
    public void loadLastConfig() {
        JSONObject lastConfigJSON;
        try {
            // Applies the stored or default config to the current lists. An empty or malformed
            // string throws JSONException here and leaves those lists untouched.
            lastConfigJSON = new JSONObject(getInstance().getLastConfig());
            applyConfig(lastConfigJSON, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only drops the singleton reference; existing references and the stored preferences keep
     * their data.
     */
    public void destroy2() {
        LogUtil.info("homepage", "destroy()");
        instance = null;
    }

    /**
     * nType selects the URL pattern, the source label, the title key and whether comment counts
     * are read; any other type returns with no change. fromPref false marks a network result: it
     * replaces that source's entries in newsList and saves the raw text under the label. fromPref
     * true marks a stored result: it is restored into currentNewsList and not saved again.
     */
    public void parseNews(String result, boolean fromPref, int nType) {
        if (result != null) {
            List<HomePageData> list = null;
            try {
                JSONObject obj = new JSONObject(result);
                JSONArray array = obj.optJSONArray("news");
                String title = "";
                String newsFrom = "";
                String news_url = "";
                boolean hasCommentNum = false;
                if (nType == 1001) {
                    news_url = CustomURL.NewsInfoMajor.getUrlPattern();
                    newsFrom = "要闻";
                    hasCommentNum = true;
                    title = "simtitle";
                } else if (nType == 1003) {
                    news_url = CustomURL.NewsInfoGgdj.getUrlPattern();
                    newsFrom = "黑马";
                    hasCommentNum = false;
                    title = "title";
                } else if (nType == 1004) {
                    news_url = CustomURL.NewsInfoDpfx.getUrlPattern();
                    newsFrom = "大盘";
                    hasCommentNum = false;
                    title = "title";
                } else if (nType == 1002) {
                    news_url = CustomURL.NewsInfoLive.getUrlPattern();
                    newsFrom = "直播";
                    hasCommentNum = true;
                    title = "title";
                } else {
                    return;
                }
                // When the news array is missing, nothing is removed or saved, so earlier entries
                // of that source stay.
                if (array != null) {
                    int length = array.length();
                    // Removing that source's entries first makes a repeated parse replace them
                    // rather than duplicate them, while other sources in the same list are kept.
                    if (!fromPref) {
                        removeNewsBySource(newsFrom, newsList);
                        list = newsList;
                    } else {
                        removeNewsBySource(newsFrom, currentNewsList);
                        list = currentNewsList;
                    }
                    synchronized (list) {
                        for (int i = 0; i < length; i++) {
                            HomePageData hpd = new HomePageData();
                            JSONObject data = array.getJSONObject(i);
                            // Missing fields become empty strings. Each entry gets the source
                            // label, which removeNewsBySource matches on later.
                            hpd.setTitle(data.optString(title, ""));
                            if (hasCommentNum) {
                                hpd.setCommentNum(data.optString("commentnum", ""));
                            }
                            hpd.setShowTime(data.optString("showtime", ""));
                            hpd.setDigest(data.optString("digest", ""));
                            hpd.setNewsId(data.optString("newsid", ""));
                            hpd.setSource(newsFrom);
                            hpd.setType(nType);
                            hpd.setUrlPattern(news_url);
                            list.add(hpd);
                        }
                    }
                    if (!fromPref) {
                        // Saving happens only after every entry has parsed, so a result that fails
                        // midway is not persisted.
                        savePref(result, newsFrom);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 根据来源删除新闻
    private void removeNewsBySource(String source, List<HomePageData> list) {
        // Matches are collected first and then removed with removeAll, so no index shifts during
        // the scan. An empty source removes nothing.
        if (list != null) {
            synchronized (list) {
                if (!TextUtils.isEmpty(source) && list != null) {
                    List<HomePageData> removeList = new ArrayList<HomePageData>();
                    for (int i = 0; i < list.size(); i++) {
                        HomePageData hpd = list.get(i);
                        if (source.equals(hpd.getSource())) {
                            removeList.add(hpd);
                        }
                    }
                    list.removeAll(removeList);
                }
            }
        }
    }

    public void savePref(String result, String source) {
        SharedPreferences sp = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The key is the source label, the same one loadSavedNews reads back.
        sp.edit().putString(source, result).commit();
    }

    public void saveLastRecommend(String result) {
        SharedPreferences sp = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Stores the raw recommend response that loadRecommend restores later.
        sp.edit().putString("last_recommend", result).commit();
    }

    /**
     * Restores recommendCategories and the selected tab from the saved response, then restores
     * saved news. Only type 1002 is reloaded here, and its label must match the one parseNews
     * assigns to that type, or the saved text is not found.
     */
    public void loadRecommend() {
        SharedPreferences sp = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String result = sp.getString("last_recommend", "");
        if (!TextUtils.isEmpty(result)) {
            synchronized (recommendCategories) {
                clearRecommend();
                RecommendDataList datas = JsonUtils.fromJson(result, RecommendDataList.class);
                // If parsing gives no list, recommendCategories stays cleared and the selected tab
                // is unchanged.
                if (datas != null && datas.getRe() != null) {
                    recommendCategories.addAll(datas.getRe());
                    setSelectedTab(datas.getInterval());
                }
            }
        }
        loadSavedNews("直播", 1002);
    }

    private void loadSavedNews(String source, int nType) {
        SharedPreferences sp = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String result = sp.getString(source, "");
        // Nothing is parsed when no response was saved under that label.
        if (!TextUtils.isEmpty(result)) {
            parseNews(result, true, nType);
        }
    }

    private void clearRecommend() {
        recommendCategories.clear();
    }

    private void clearCategories() {
        categories.clear();
    }

    public List<HomePageData> getCurrentNewsList() {
        return currentNewsList;
    }

    public List<HomePageData> getNewsList() {
        return newsList;
    }

    public List<Category> getRecommendCategories() {
        return recommendCategories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categoriesData) {
        // Clears and refills under the list's lock, so readers that also lock, such as
        // getFirstTopicInfo, never see the cleared state in between.
        synchronized (categories) {
            clearCategories();
            categories.addAll(categoriesData);
        }
    }

    /**
     * 取得轮播图群一条第一列表的帖子信息 返回tPostId、title、banner_pic_url的信息到数组中
     *
     * @return
     */
    public List<String> getFirstTopicInfo() {
        // Prefers the network categories and falls back to the restored ones when none are loaded.
        // Returns the post id, title and banner picture URL of the first item of the first type 2
        // category, in that order. The list is empty when there is no such category or its items
        // are empty, because the search stops at the first type 2 category either way.
        List<String> ret = new ArrayList<String>();
        List<Category> tmpCategories;
        if (getCategories().size() > 0) {
            tmpCategories = getCategories();
        } else {
            tmpCategories = getRecommendCategories();
        }
        synchronized (tmpCategories) {
            for (int i = 0; i < tmpCategories.size(); i++) {
                Category catetory = tmpCategories.get(i);
                // 判断是否是轮播图群
                if (catetory.getCategory_type() == 2) {
                    // 取得此轮播群下的第一个列表的信息
                    ArrayList<CategoryItem> categoryItems = catetory.getCategory_items();
                    if (categoryItems != null && categoryItems.size() > 0) {
                        CategoryItem ca = categoryItems.get(0);
                        ret.add(ca.getPost_id() + "");  //0
                        ret.add(ca.getPost_title());    //1
                        ret.add(ca.getBanner_pic_url());//2
                    }
                    break;
                }
            }
        }
        return ret;
    }

    public Bundle getBundle() {
        return extras;
    }

    public void setBundle(Bundle extras) {
        this.extras = extras;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

}
