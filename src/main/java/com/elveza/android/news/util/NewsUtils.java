/*
 * Static helpers for the news screens: list checks, a sliding in-layout toast, persisted search
 * keyword and record lists, channel labels, keyboard hiding, de-duplicating appends of news pages,
 * count and HTML text formatting, reflective activity translucency switching, URL building with
 * shared request parameters, and stock code lookup for a forum post. The search helpers read a
 * list through the NewsApiImpl singleton, change it and write it back, so each call sees what the
 * last save stored. The append helpers change the caller's result list in place. The URL helpers
 * pair up: getCommonParams builds the map that buildUrlWithParams joins into a query string.
 */
package com.elveza.android.news.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.CodecHolder.Codec;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.elveza.service.news.bean.HotSearchBean;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsUtils {

    /**
     * Returns true for null or zero size. When the argument's static type is ArrayList, Java picks
     * this overload; the List overload below gives the same answer.
     */
    public static boolean isListEmpty(ArrayList list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isListEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds the toast view on the first call and reuses it afterwards, found by its id, so each
     * layout holds at most one. It is 30dp tall with a top margin of -31dp, which places it just
     * above the layout's top edge. The loaded animation is stored in the view's tag so later calls
     * reuse it. Nothing happens if the layout or its context is null.
     */
    public static void showToast(final RelativeLayout baseLayout, final String text) {
        if (baseLayout != null && baseLayout.getContext() != null) {
            TextView baseToast = (TextView) baseLayout.findViewById(R.id.news_base_toast);
            Animation inAndOut = null;
            if (baseToast == null) {
                inAndOut = AnimationUtils.loadAnimation(baseLayout.getContext(),
                        com.elveza.android.content.R.anim.news_translate_in_and_out);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(baseLayout.getContext(), 30f));
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = -DensityUtil.dpToPx(baseLayout.getContext(), 31f);
                baseToast = new TextView(baseLayout.getContext());
                baseToast.setId(R.id.news_base_toast);
                baseToast.setLayoutParams(lp);
                baseToast.setGravity(Gravity.CENTER);
                baseToast.setBackgroundColor(Color.parseColor("#c3d8e8"));
                baseToast.setTextColor(Color.parseColor("#3468a2"));
                baseToast.setTag(inAndOut);
                baseLayout.addView(baseToast);
            } else {
                inAndOut = (Animation) baseToast.getTag();
            }
            baseToast.setText(text);
            // Clearing first lets a repeated call restart the slide from the beginning instead of
            // continuing a running animation.
            baseToast.clearAnimation();
            baseToast.startAnimation(inAndOut);
        }
    }

    /**
     * Adds a header item (type 0, search-history text), then the stored entries, then a footer
     * item (type 3, clear-history text). When nothing is stored, totals is left unchanged.
     */
    public static void appendSearchHistory(List<HotSearchBean> totals) {
        ArrayList<HotSearchBean> result = NewsApiImpl.getInstance().getHotSearches();
        if (!isListEmpty(result)) {
            totals.add(new HotSearchBean(0,
                    StringResUtil.getString3(com.elveza.android.content.R.string.news_search_history)));
            totals.addAll(result);
            totals.add(new HotSearchBean(3,
                    StringResUtil.getString3(com.elveza.android.content.R.string.news_clean_search_history)));
        }
    }

    /**
     * Moves the item to the front of the stored list, drops an earlier entry with the same text,
     * and keeps at most 20 entries. Null items and items with empty text are ignored.
     */
    public static void addSearchKeyword(HotSearchBean item) {
        if (item == null || TextUtils.isEmpty(item.getShowResult())) {
            return;
        }
        List<HotSearchBean> tempList = NewsApiImpl.getInstance().getHotSearches();
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        int repeatId = -1;
        for (int i = 0, size = tempList.size(); i < size; i++) {
            HotSearchBean historyItem = tempList.get(i);
            if (historyItem != null) {
                // An entry counts as the same keyword when isDifferentState returns false. Only
                // the first such entry is found and removed.
                if (!StringSearch.isDifferentState(historyItem.getShowResult(), item.getShowResult())) {
                    repeatId = i;
                    break;
                }
            }
        }
        if (repeatId != -1) {
            tempList.remove(repeatId);
        }
        tempList.add(0, item);
        // Example: with 20 stored entries and no match, the insert makes 21 and subList keeps
        // indexes 0 to 19, so the oldest entry is dropped.
        if (tempList.size() > 20) {
            tempList = tempList.subList(0, 20);
        }
        NewsApiImpl.getInstance().saveHotSearches(tempList);
    }

    /**
     * Clears the stored list and saves it back; when the list is already null or empty, nothing is
     * saved.
     */
    public static void clearSearchKeywords() {
        List<HotSearchBean> tempList = NewsApiImpl.getInstance().getHotSearches();
        if (!isListEmpty(tempList)) {
            tempList.clear();
            NewsApiImpl.getInstance().saveHotSearches(tempList);
        }
    }

    /**
     * Same header, entries and footer layout as appendSearchHistory, but it reads the search-words
     * list instead.
     */
    public static void appendSearchRecords(List<HotSearchBean> totals) {
        ArrayList<HotSearchBean> result = NewsApiImpl.getInstance().getSearchWords();
        if (!isListEmpty(result)) {
            totals.add(new HotSearchBean(0,
                    StringResUtil.getString3(com.elveza.android.content.R.string.news_search_history)));
            totals.addAll(result);
            totals.add(new HotSearchBean(3,
                    StringResUtil.getString3(com.elveza.android.content.R.string.news_clean_search_history)));
        }
    }

    /**
     * Same move-to-front, de-duplicate and cap-at-20 steps as addSearchKeyword, applied to the
     * search-words list and stored with saveHotWords.
     */
    public static void addSearchRecord(HotSearchBean item) {
        if (item == null || TextUtils.isEmpty(item.getShowResult())) {
            return;
        }
        List<HotSearchBean> tempList = NewsApiImpl.getInstance().getSearchWords();
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        int repeatId = -1;
        for (int i = 0, size = tempList.size(); i < size; i++) {
            HotSearchBean historyItem = tempList.get(i);
            if (historyItem != null) {
                if (!StringSearch.isDifferentState(historyItem.getShowResult(), item.getShowResult())) {
                    repeatId = i;
                    break;
                }
            }
        }
        if (repeatId != -1) {
            tempList.remove(repeatId);
        }
        tempList.add(0, item);
        if (tempList.size() > 20) {
            tempList = tempList.subList(0, 20);
        }
        NewsApiImpl.getInstance().saveHotWords(tempList);
    }

    /**
     * Empties the search-words list and stores it with saveHotWords, but only when it holds
     * entries.
     */
    public static void clearSearchRecords() {
        List<HotSearchBean> tempList = NewsApiImpl.getInstance().getSearchWords();
        if (!isListEmpty(tempList)) {
            tempList.clear();
            NewsApiImpl.getInstance().saveHotWords(tempList);
        }
    }

    /**
     * Maps a channel code to its label string resource. Codes 21 and 9 share the same label, and
     * any unlisted code returns an empty string.
     */
    public static String getChannelName(int channelCode) {
        switch (channelCode) {
            case 0:
                return StringResUtil.getString3(com.elveza.android.content.R.string.all);
            case 1:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news);
            case 2:
                return StringResUtil.getString3(com.elveza.android.content.R.string.notice);
            case 3:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news_cfh);
            case 4:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news_guba);
            case 16:
                return StringResUtil.getString3(com.elveza.android.content.R.string.report);
            case 7:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news_qa);
            case 21:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news_ask_dm);
            case 22:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news_blog);
            case 9:
                return StringResUtil.getString3(com.elveza.android.content.R.string.news_ask_dm);
            default:
                return "";
        }
    }

    public static void hideKeyboard(View v, Activity activity) {
        if (v == null || activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The hide request is sent only while the input method reports that it is active. It
            // uses the given view's window token.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Appends the new items whose code matches none of the last 20 items already in result; when
     * result is empty, all of addList is added unchecked. result must not be null.
     */
    public static void appendUniqueNewsItems(List<NewsListItemBean> result, List<NewsListItemBean> addList) {
        if (isListEmpty(addList)) {
            return;
        }
        if (result.size() == 0) {
            result.addAll(addList);
            return;
        } else {
            List<NewsListItemBean> existBeans = new ArrayList<>();
            int len = result.size();

            // The comparison set is a copy made before any appends. Items from addList are not
            // checked against each other, and items older than the last 20 are not checked at all.
            if (len > 20) {
                existBeans.addAll(result.subList(len - 20, len));
            } else {
                existBeans.addAll(result);
            }
            boolean repeatedFlag = false;
            for (NewsListItemBean newsListItemBean : addList) {
                repeatedFlag = false;
                for (NewsListItemBean existBean : existBeans) {
                    // Items with a blank code are never treated as repeats, so they are always
                    // appended.
                    if (StringUtil.isNotBlank(existBean.getCode())
                            && StringUtil.isNotBlank(newsListItemBean.getCode())
                            && existBean.getCode().equals(newsListItemBean.getCode())) {
                        repeatedFlag = true;
                        Logger3.log("NewsListRepeat", "NewsListRepeat" + " " + "removeRepeatedId:" + newsListItemBean.getCode());
                        break;
                    }
                }
                if (!repeatedFlag) {
                    result.add(newsListItemBean);
                }
            }
        }
    }

    /**
     * Same de-duplicating append as appendUniqueNewsItems, keyed on getInfoCode instead of
     * getCode.
     */
    public static void appendUniqueHomeNewsItems(List<HomeNewsOutItemBean> result, List<HomeNewsOutItemBean> addList) {
        if (isListEmpty(addList)) {
            return;
        }
        if (result.size() == 0) {
            result.addAll(addList);
            return;
        } else {
            List<HomeNewsOutItemBean> existBeans = new ArrayList<>();
            int len = result.size();

            if (len > 20) {
                existBeans.addAll(result.subList(len - 20, len));
            } else {
                existBeans.addAll(result);
            }
            boolean repeatedFlag = false;
            for (HomeNewsOutItemBean newsListItemBean : addList) {
                repeatedFlag = false;
                for (HomeNewsOutItemBean existBean : existBeans) {
                    if (StringUtil.isNotBlank(existBean.getInfoCode())
                            && StringUtil.isNotBlank(newsListItemBean.getInfoCode())
                            && existBean.getInfoCode().equals(newsListItemBean.getInfoCode())) {
                        repeatedFlag = true;
                        Logger3.log("removeRepeatedAddList", "HomeNewsOutItemBean" + " " + "removeRepeatedId:" + newsListItemBean.getInfoCode());
                        break;
                    }
                }
                if (!repeatedFlag) {
                    result.add(newsListItemBean);
                }
            }
        }
    }

    /**
     * Counts of 10000 or more are divided by 10000 and shown with one decimal place plus the 万
     * suffix. Smaller values, including negative ones, are shown as plain integers.
     */
    public static String formatWanCount(int count) {
        String result = "";
        if (count >= 10000) {
            // The pattern "#.0" always keeps one decimal and rounds half-even. Example: 12345
            // gives 1.2345, shown as "1.2万". 10000 gives "1.0万".
            DecimalFormat df = new DecimalFormat("#.0");
            result = df.format(count / 10000.0) + "万";
        } else {
            result = "" + count;
        }
        return result;
    }

    /**
     * Blank input is returned unchanged. Text that is not an int, including values beyond the int
     * range, is also returned unchanged instead of throwing.
     */
    public static String formatCountText(String count) {
        if (StringUtil.isBlank(count)) {
            return count;
        }
        try {
            return formatWanCount(Integer.parseInt(count));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * Removes every <...> tag and then all whitespace. Example: "<p>a b</p>" becomes "ab".
     */
    public static String stripHtmlTags(String htmlStr) {
        String regExHtml = "<[^>]*>";
        Pattern pHtml = Pattern.compile(regExHtml);
        Matcher mHtml = pHtml.matcher(htmlStr);
        htmlStr = mHtml.replaceAll(""); // 过滤html标签
        htmlStr = removeWhitespace(htmlStr);
        return htmlStr;
    }

    /**
     * The pattern's \s* alternative matches every whitespace run, so all spaces, tabs and line
     * breaks are removed, not just the ends. Null input becomes an empty string.
     */
    public static String removeWhitespace(String htmlStr) {
        if (htmlStr != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(htmlStr);
            htmlStr = m.replaceAll("");
        } else {
            htmlStr = "";
        }
        return htmlStr;
    }

    /**
     * make activity opaque
     */
    public static void makeActivityOpaque(Activity activity) {
        // The private Activity method is looked up and invoked by reflection. Any failure, such as
        // the method being absent, is swallowed, so the call has no effect.
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignore) {
        }
    }

    /**
     * make activity translucent
     */
    public static void makeActivityTranslucent(Activity activity) {
        // Returns at once for null input or when the activity is the root of its task.
        if (activity == null || activity.isTaskRoot())
            return;
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Picks the nested Activity class whose simple name contains
            // TranslucentConversionListener; its type is used to look up the convertToTranslucent
            // overload. If several classes match, the last one wins.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            // From Lollipop onward the two-argument overload is used, passing options from
            // getActivityOptions. That lookup fails quietly, leaving null, while earlier versions
            // call the one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Object options = null;
                try {
                    Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                    getActivityOptions.setAccessible(true);
                    options = getActivityOptions.invoke(activity);
                } catch (Exception ignore) {
                }
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, options);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
            // The window background is set to the transparent color resource so the activity
            // underneath stays visible once the conversion succeeds.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, com.elveza.android.content.R.color.transparent)));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Joins the version with "&", so baseUrl is expected to already contain a query part. The flag
     * chooses between epoch milliseconds and TimeManager.getNowTime().
     */
    public static String appendVersionParam(boolean isArticalBefore, String baseUrl) {
        String version;
        if (isArticalBefore) {
            version = String.valueOf(System.currentTimeMillis());
        } else {
            version = TimeManager.getNowTime();
        }
        return baseUrl + "&" + "version=" + version;
    }

    /**
     * Each entry becomes key=value followed by "&", and values are added with their string form.
     * Example: {a=1} gives base?a=1. With an empty map, the trailing delete removes the "?" itself
     * and baseUrl is returned unchanged.
     */
    public static String buildUrlWithParams(String baseUrl, Map<String,Object> params) {
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Builds a new map with four keys: deviceid, version, product and plat. The device id is
     * passed through Codec.encode. If the lookup throws, the encoded literal "unknown" is used
     * instead.
     */
    public static HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> params = new HashMap<>();

        String deviceId;
        try {
            deviceId = Codec.encode(DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
        } catch (Exception e) {
            deviceId = Codec.encode("unknown");
        }
        params.put("deviceid", deviceId);
        params.put("version", AppUtil2.getVersionName() + "");
        // The product value depends on whether the app context's package name equals the fixed
        // package string. A null context takes the second value.
        params.put("product", (AppContextHolder.getContext() != null && "com.elveza.android.berlin".equals(AppContextHolder.getContext().getPackageName())) ? "StockWay" : "Guba");
        params.put("plat", "Android");
        return params;
    }

    /**
     * 帖子是否是股票媒体贴则取股票编号
     *
     * @return 股票编号
     */
    public static String getGubaStockCode(Guba guba) {
        // Returns an empty string unless getStockbar_quote equals "1". Otherwise the
        // market-qualified code is preferred, and StockDataBaseHelper.matchStockName is used only
        // when that code is empty.
        String stockCode = "";
        if (guba != null && TextUtils.equals("1", guba.getStockbar_quote())) {
            final String gubaMarketCode = guba.getStockCodeWithMarket();
            if (!TextUtils.isEmpty(gubaMarketCode)) {
                stockCode = gubaMarketCode;
            } else {
                stockCode = StockDataBaseHelper.matchStockName(guba.getStockBarName(), guba.getStockbar_code(), "");
            }
        }
        return stockCode;
    }
}
