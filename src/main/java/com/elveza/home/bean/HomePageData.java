/*
 * Models one configurable home-page entry (a grid icon, banner, text link, ad slot or
 * portfolio-page item) and also carries the fields of a home news row. parseData builds an
 * instance from one JSON object. It first copies the shared keys, then uses the slot-type argument
 * to choose the prefix and the JSON key that form logeventStr, and finally derives isJumpWebFirst
 * from the web URL. Through HomeCallback, group() and weight() expose the group and probability
 * strings that parseData read, with weight falling back to 1. @SerializedName gives the Gson key
 * names for the annotated fields, several of which parseData never reads.
 */
package com.elveza.home.bean;

import android.text.TextUtils;

import com.elveza.home.callback.HomeCallback;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageData extends HomeModuleContent.BaseContentData implements HomeCallback,
    Cloneable {

    /**
     * Prefixes that parseData joins with the entry's label, title or adname to form logeventStr;
     * the public ones are also visible outside this class.
     */
    private static final String TAG_LOGEVENT_INDEX_START = "";// 首页

    private static final String TAG_LOGEVENT_TEXTAD_START = "";// 首页底部文字链接

    private static final String TAG_LOGEVENT_HOMEPAGE_BANNER_START = "jgg.banner.";// 首页banner轮播组件

    public static final String TAG_LOGEVENT_TRADE_BANNER_START = "trade.banner.";// 交易台广告轮播组件

    public static final String TAG_LOGEVENT_AD_ISTOCK = "zx."; // 自选广告

    public static final String TAG_LOGEVENT_AD_YAOWEN = "info.yw."; // 资讯首页，摇闻首条广告

    public static final String TAG_LOGEVENT_AD_ZHENWEN = "info.zw."; // 资讯首页，摇闻和正闻间的广告

    public static final String TAG_LOGEVENT_AD_HANGQING = "hq.fl."; // 行情广告

    public static final String TAG_LOGEVENT_AD_GUBA = "gb."; // 股吧广告

    private static final String TAG_LOGEVENT_AD_STARTT = "jgg.tuiguangwei."; // 推广位

    /**
     * Slot codes passed to parseData as its type argument; each listed code selects a branch of
     * its switch, while TYPE_XUANGU and any unlisted code (2, for instance) reach the default
     * branch and leave logeventStr and iconUrl at their initial values.
     */
    public static final int TYPE_INDEX = 1; // 首页

    public static final int TYPE_AD_ZIXUAN = 3; // 自选广告位

    public static final int TYPE_HANGQINGAD = 4; // 行情首页广告

    public static final int TYPE_XUANGU = 5; // 选股的页面

    public static final int TYPE_AD_NEWS_ZHENWEN = 6; // 资讯首页,摇闻正闻间广告

    public static final int TYPE_BANNERAD_HOMEPAGE = 7; // 首页banner轮播位

    public static final int TYPE_TEXTLINK_HOMEPAGE = 8; // 首页文字链接

    public static final int TYPE_BANNERAD_TRADE = 9; // 交易台banner轮播位

    public static final int TYPE_GUBA_AD = 10; // 股吧广告

    public static final int TYPE_AD_NEWS = 11; // 资讯首页,摇闻首条

    public static final int TYPE_STOCK_AD = 12; // 行情个股页广告

    public static final int TYPE_ME_AD = 13; // 我的页面的广告

    public static final int TYPE_VIRTUAL_PORTFOLIO = 14; // 虚拟组合页面

    public static final int TYPE_REAL_PORTFOLIO = 15; // 真实组合页面

    /**
     * JSON key names read by parseData; KEY_ICONURL and KEY_TYPENAME are read for one slot type
     * each, and KEY_CLOSETYPE is the only camel-case key among them.
     */
    private static final String KEY_ID = "id";

    private static final String KEY_TITLE = "title";

    private static final String KEY_LABEL = "label";

    private static final String KEY_JUMPWEBURL = "jumpweburl";

    private static final String KEY_JUMPAPPURL = "jumpappurl";

    private static final String KEY_IMAGEURL = "imageurl";

    private static final String KEY_ICONURL = "iconurl";

    private static final String KEY_STARTTIME = "starttime";

    private static final String KEY_ENDTIME = "endtime";

    private static final String KEY_POSITION = "position";

    private static final String KEY_TYPENAME = "typename";

    private static final String KEY_ISSHOW = "isshow";

    private static final String KEY_CLOSETYPE = "closeType";

    private static final String KEY_PERMISSION = "permissionDic";

    private String title = "";

    private String label = "";

    private int id = 0;

    @SerializedName("jumpweburl")
    private String jumpWebUrl = "";

    @SerializedName("jumpappurl")
    private String jumpAppUrl = "";

    @SerializedName("iconurl")
    private String iconUrl = "";

    @SerializedName("imageurl")
    private String imageUrl = "";

    /**
     * Filled by parseData only for TYPE_TEXTLINK_HOMEPAGE; for every other type it stays null
     * unless set directly.
     */
    @SerializedName("typename")
    private String typeName;

    /**
     * parseData never reads showid, so this stays null unless setShowId is called or the value is
     * mapped under that key.
     */
    @SerializedName("showid")
    private String showId;

    private String subtitle; // 副标题

    private String subbackcolor; // 副标题背景色

    private String relatedunicode; // 关联证券

    /**
     * Analytics event string built in parseData from a type-specific prefix plus label, title or
     * adname; it keeps its initial value for types that reach the default branch.
     */
    private String logeventStr = "";

    /**
     * Set once at the end of parseData from whether jumpWebUrl is non-empty; a later setJumpWebUrl
     * does not update it, unlike jumpUrl(), which checks the current value each time.
     */
    private boolean isJumpWebFirst = false;

    /**
     * Backs isUserFeature/setUserFeature; parseData never sets it, so it reads false until
     * setUserFeature(true) is called.
     */
    private boolean showInHome;

    /**
     * Has no setter and no parseData key; isFontRed() is true only when it holds exactly 1.
     */
    private int fontred;

    /**
     * parseData never reads these two, so they keep their initial value unless filled under the
     * key names imageUrl_B and imageUrl_W.
     */
    @SerializedName("imageUrl_B")
    private String imageUrl_B = "";

    @SerializedName("imageUrl_W")
    private String imageUrl_W = "";

    @SerializedName("starttime")
    private
    String startTime;

    @SerializedName("endtime")
    private
    String endTime;

    @SerializedName("isshow")
    private
    int isShow;

    /**
     * topTip and bottomTip are flags where only 1 means show; with no setter here, they stay 0
     * unless filled under the toptip or bottomtip keys.
     */
    @SerializedName("toptip")
    private
    int topTip = 0;

    @SerializedName("bottomtip")
    private
    int bottomTip = 0;

    @SerializedName("toptiptext")
    private
    String topTipText;

    private String closeType = "";

    private String logEventModule;

    private String logEventNew;

    /**
     * group and probability are copied by parseData as raw strings and surface through group() and
     * weight().
     */
    private String group;

    private String probability;

    /**
     * Sort key of the index items, a number sent as text ("" when absent).
     */
    private String order;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Returns null only when sourceJSON cannot be parsed as a JSON object; missing keys never
     * fail, because every opt call falls back to "" or 0. Example: type TYPE_BANNERAD_TRADE with
     * label "fund" gives logeventStr "trade.banner.fund", and a non-empty jumpweburl also makes
     * isJumpWebFirst true.
     */
    public static HomePageData parseData(String sourceJSON, int type) {
        HomePageData data = new HomePageData();
        try {
            JSONObject jsonObj = new JSONObject(sourceJSON);
            data.setTitle(jsonObj.optString(KEY_TITLE, ""));
            data.setLabel(jsonObj.optString(KEY_LABEL, ""));
            // optInt also falls back to 0 when the value is present but is not numeric.
            data.setId(jsonObj.optInt(KEY_ID, 0));
            data.setImageUrl(jsonObj.optString(KEY_IMAGEURL, ""));
            data.setJumpAppUrl(jsonObj.optString(KEY_JUMPAPPURL, ""));
            data.setJumpWebUrl(jsonObj.optString(KEY_JUMPWEBURL, ""));
            // optString without a fallback still yields "" for a missing key, so this field and
            // the other single-argument reads below are never null after parsing.
            data.setStartTime(jsonObj.optString(KEY_STARTTIME));
            data.setEndTime(jsonObj.optString(KEY_ENDTIME));
            data.setPosition(jsonObj.optInt(KEY_POSITION, 0));
            data.setIsShow(jsonObj.optInt(KEY_ISSHOW, 0));
            data.setCloseType(jsonObj.optString(KEY_CLOSETYPE, ""));
            data.setPermissionDic(jsonObj.optString(KEY_PERMISSION, ""));
            data.setGroup(jsonObj.optString("group"));
            data.setProbability(jsonObj.optString("probability"));
            data.setSubtitle(jsonObj.optString("subtitle"));
            data.setSubbackcolor(jsonObj.optString("subbackcolor"));
            data.setRelatedunicode(jsonObj.optString("relatedunicode"));
            data.setOrder(jsonObj.optString("order"));
            // The type argument is not stored; it only decides which key feeds logeventStr and
            // whether iconurl and typename are read at all.
            switch (type) {
                case HomePageData.TYPE_INDEX:
                    data.setIconUrl(jsonObj.optString(KEY_ICONURL, "")); // 只有首页需要图标
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_INDEX_START
                        + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case HomePageData.TYPE_TEXTLINK_HOMEPAGE: // 首页底部文字链接
                    data.setTypeName(jsonObj.optString(KEY_TYPENAME, ""));
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_TEXTAD_START
                        + jsonObj.optString(KEY_LABEL, ""));
                    break;
                // The only branch that builds the log string from title rather than label: title
                // "Spring" gives "jgg.banner.Spring".
                case HomePageData.TYPE_BANNERAD_HOMEPAGE: // 首页banner轮播位置
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_HOMEPAGE_BANNER_START
                            + jsonObj.optString(KEY_TITLE, ""));
                    break;
                case HomePageData.TYPE_BANNERAD_TRADE: // 交易台banner轮播位置
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_TRADE_BANNER_START
                        + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case HomePageData.TYPE_AD_ZIXUAN: // 自选中的广告位
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_AD_ISTOCK
                        + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case HomePageData.TYPE_HANGQINGAD:// 行情流量广告
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_AD_HANGQING
                        + jsonObj.optString(KEY_LABEL, ""));
                    break;
                case HomePageData.TYPE_GUBA_AD:// 股吧流量广告
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_AD_GUBA
                        + jsonObj.optString(KEY_LABEL, ""));
                    break;
                // Both news ad types read adname, a key that none of the shared fields above use.
                case HomePageData.TYPE_AD_NEWS_ZHENWEN:// 摇闻正闻页面，摇闻正文间广告统计
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_AD_ZHENWEN
                        + jsonObj.optString("adname", ""));
                    break;
                case HomePageData.TYPE_AD_NEWS:// 摇闻页面，摇闻首条广告统计
                    data.setLogeventStr(HomePageData.TAG_LOGEVENT_AD_YAOWEN
                        + jsonObj.optString("adname", ""));
                    break;
                // Types 12 to 15 use the label alone, with no prefix.
                case HomePageData.TYPE_STOCK_AD:// 行情页面个股模块
                    data.setLogeventStr(jsonObj.optString(KEY_LABEL, ""));
                    break;
                case HomePageData.TYPE_ME_AD: // 我的页面的广告
                    data.setLogeventStr(jsonObj.optString(KEY_LABEL, ""));
                    break;
                case HomePageData.TYPE_VIRTUAL_PORTFOLIO:
                case HomePageData.TYPE_REAL_PORTFOLIO:
                    data.setLogeventStr(jsonObj.optString(KEY_LABEL, ""));
                    break;
                default:
                    break;
            }
            // Runs after the switch for every type, including the default branch; an empty or
            // missing jumpweburl gives false.
            data.setIsJumpWebFirst(!TextUtils.isEmpty(data.getJumpWebUrl()));
        } catch (JSONException e) {
            // Malformed input is only logged here, so callers must check the result for null.
            e.printStackTrace();
            return null;
        }
        return data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prefers the web URL and falls back to the app URL when the web one is null or empty; it
     * returns the app URL even when that is empty too.
     */
    public String jumpUrl() {
        return !TextUtils.isEmpty(getJumpWebUrl()) ? getJumpWebUrl() : getJumpAppUrl();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    /**
     * position is not declared in this class but inherited; parseData passes the position key
     * here, with 0 when it is absent.
     */
    public void setPosition(int i) {
        this.position = i;
    }

    public boolean getIsJumpWebFirst() {
        return isJumpWebFirst;
    }

    public void setIsJumpWebFirst(boolean isJumpWebFirst) {
        this.isJumpWebFirst = isJumpWebFirst;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLogeventStr() {
        return logeventStr;
    }

    public void setLogeventStr(String logeventStr) {
        this.logeventStr = logeventStr;
    }

    /**
     * Returns the raw starttime text from parseData, which is "" when missing; the text is never
     * parsed into a time here.
     */
    @Override
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubbackcolor() {
        return subbackcolor;
    }

    public void setSubbackcolor(String subbackcolor) {
        this.subbackcolor = subbackcolor;
    }

    public String getRelatedunicode() {
        return relatedunicode;
    }

    public void setRelatedunicode(String relatedunicode) {
        this.relatedunicode = relatedunicode;
    }

    public boolean isUserFeature() {
        return showInHome;
    }

    public void setUserFeature(boolean show) {
        this.showInHome = show;
    }

    public boolean isFontRed() {
        return fontred == 1;
    }

    /**
     * parseData stores isshow with a default of 0, so a missing key reads as not shown.
     */
    public boolean isShow() {
        return isShow == 1;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getImageUrl_B() {
        return imageUrl_B;
    }

    public String getImageUrl_W() {
        return imageUrl_W;
    }

    public String getCloseType() {
        return closeType;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    public String getLogEventModule() {
        return logEventModule;
    }

    public void setLogEventModule(String logEventModule) {
        this.logEventModule = logEventModule;
    }

    public String getLogEventNew() {
        return logEventNew;
    }

    public void setLogEventNew(String logEventNew) {
        this.logEventNew = logEventNew;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public boolean isShowTopTip() {
        return topTip == 1;
    }

    public boolean isShowBottomTip() {
        return bottomTip == 1;
    }

    public String getTopTipText() {
        return topTipText;
    }

    /**
     * Lists only title, id, position, the three URLs and isJumpWebFirst; label, log strings and
     * the news fields are left out.
     */
    @Override
    public String toString() {

        return "HomePageData [title: " + title + "  id:" + id + "  position:" + position
            + "  iconUrl:" + iconUrl + "  jumpWebUrl:" + jumpWebUrl + "  jumpAppUrl:" + jumpAppUrl
            + "  isJumpWebFirst:" + isJumpWebFirst + "  ] ";
    }

    /**
     * Cloneable is implemented, so Object.clone returns a field-by-field copy rather than
     * throwing; every field declared in this class is a String or a primitive, so the copy shares
     * no mutable state through them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * HomeCallback grouping key; after parseData it is "" when the group key is absent, and it is
     * null on an instance that never went through parseData or setGroup.
     */
    @Override
    public String group() {
        return group;
    }

    /**
     * Converts the probability text to an int weight: "30" gives 30 and "-2" gives -2, while null,
     * "", "3.5" or "abc" give 1.
     */
    @Override
    public int weight() {
        if (TextUtils.isEmpty(probability)) {
            return 1;
        }
        // Because the default is set before the parse, a failed parse returns 1 rather than 0.
        int weight = 1;
        try {
            weight = Integer.parseInt(probability);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return weight;
    }


    // 首页资讯条目(HomePageManager 读资讯列表时填写): 评论数、展示时间、摘要、资讯 id、来源、资讯类型和详情地址模板

    private String commentNum;
    private String showTime;
    private String digest;
    private String newsId;
    private String source;
    /**
     * Not the type argument of parseData, which is never stored; this value changes only through
     * setType.
     */
    private int type;
    private String urlPattern;

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public void setUrlPattern(String urlPattern) {
        this.urlPattern = urlPattern;
    }
}
