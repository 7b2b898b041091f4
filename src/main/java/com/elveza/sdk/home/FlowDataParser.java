/*
 * Turns a feed response's JSON into typed feed items by sending each entry's itemData to a parser
 * chosen by the entry's infoType. A lazily created singleton keeps the list of registered parsers.
 * parseFlowResult reads the response envelope and its three item arrays through parseItemList.
 * That method and parseFlowItems both use appendItems, which parses one entry with parseItems and
 * then copies the entry-level fields onto each resulting item. Per-entry failures are logged and
 * skipped, so one bad entry does not drop the rest of the list.
 */
package com.elveza.sdk.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.BlogStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.ContestCardListItem;
import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.DouGuStyleItem;
import com.elveza.sdk.home.bean.DynamicLoginItem;
import com.elveza.sdk.home.bean.FlowFundAdItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.bean.FollowItem;
import com.elveza.sdk.home.bean.FundFlowCardListItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.GubaRedPacketItem;
import com.elveza.sdk.home.bean.GubaTopicItem;
import com.elveza.sdk.home.bean.HighAttentionEndItem;
import com.elveza.sdk.home.bean.HighAttentionItem;
import com.elveza.sdk.home.bean.HotSearchItem;
import com.elveza.sdk.home.bean.HotTopicCardListItem;
import com.elveza.sdk.home.bean.ImageAd2003StyleItem;
import com.elveza.sdk.home.bean.InviteQaItem;
import com.elveza.sdk.home.bean.IpoStyleItem;
import com.elveza.sdk.home.bean.MarketPerformanceCardItem;
import com.elveza.sdk.home.bean.News7x24Item;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsGroupParser;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.PortfolioListStyleItem;
import com.elveza.sdk.home.bean.PortfolioStyleItem;
import com.elveza.sdk.home.bean.PortraitStyleItem;
import com.elveza.sdk.home.bean.QACardItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.SmartStockItem;
import com.elveza.sdk.home.bean.StockContestStyleItem;
import com.elveza.sdk.home.bean.StockFriendFollowItem;
import com.elveza.sdk.home.bean.TodayChanceCardListItem;
import com.elveza.sdk.home.bean.TodayHotspotItem;
import com.elveza.sdk.home.bean.VirtualViewItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.sdk.home.bean.old.RollingNewsItemList;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流结构解析器
 */
public class FlowDataParser {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * parser that is only partly built.
     */
    private static volatile FlowDataParser instance;
    /**
     * Filled only in the constructor; the order of this list decides which parser wins when two
     * parsers claim the same infoType.
     */
    private volatile List<FlowItem> parsers;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building their own instance.
     */
    public static FlowDataParser getInstance() {
        if (instance == null) {
            synchronized (FlowDataParser.class) {
                if (instance == null) {
                    instance = new FlowDataParser();
                }
            }
        }
        return instance;
    }

    /**
     * Registration order is the match order used by parseItems, so inserting a parser earlier
     * gives it priority for any infoType it shares with a later one.
     */
    private FlowDataParser() {
        parsers = new ArrayList<>();

        parsers.add(new NewsStyleItem());
        parsers.add(new GongGaoItem.OneToOne());
        parsers.add(new GongGaoItem.OneToMany());
        parsers.add(new GongGaoItem.ManyToMany());
        parsers.add(new IpoStyleItem());
        parsers.add(new NewsGroupParser());
        parsers.add(new PortfolioListStyleItem());
        parsers.add(new StockContestStyleItem());
        parsers.add(new PortfolioStyleItem());
        parsers.add(new SingleImageAdStyleItem());
        parsers.add(new ImageAd2003StyleItem());
        parsers.add(new NewsAdStyleItem());
        parsers.add(new YanBaoStyleItem());
        parsers.add(new BlogStyleItem());
        parsers.add(new CFHStyleItem());
        parsers.add(new QaItem());
        parsers.add(new InviteQaItem());
        parsers.add(new GubaItem());
        parsers.add(new TodayChanceCardListItem());
        parsers.add(new MarketPerformanceCardItem());
        parsers.add(new HotTopicCardListItem());
        parsers.add(new FundFlowCardListItem());
        parsers.add(new ContestCardListItem());
        parsers.add(new PortraitStyleItem());
        parsers.add(new RollingNewsItemList());
        parsers.add(new AskDongMiItem());
        parsers.add(new SmartStockItem());
        parsers.add(new DynamicLoginItem());
        parsers.add(new FlowFundAdItem.SingleCard());
        parsers.add(new FlowFundAdItem.VerticalList());
        parsers.add(new FlowFundAdItem.HorizontalList());
        parsers.add(new StockFriendFollowItem());
        parsers.add(new GubaRedPacketItem());
        parsers.add(new GubaTopicItem());
        parsers.add(new FollowItem());
        parsers.add(new HotSearchItem());
        parsers.add(new QACardItem());
        parsers.add(new News7x24Item());
        parsers.add(new TodayHotspotItem());
        parsers.add(new HighAttentionItem());
        parsers.add(new HighAttentionEndItem());
        parsers.add(new VirtualViewItem());
        parsers.add(new DouGuStyleItem());
    }

    /**
     * 解析结构体
     *
     * @param itemData json
     * @param infoType infoType
     * @return BaseFlowItem
     */
    public BaseFlowItem[] parseItems(@NonNull JSONObject itemData, int infoType) {
        // Linear search: the annotation is read by reflection on every call, and the first parser
        // whose declared types contain infoType returns its result.
        for (FlowItem parser : parsers) {
            FlowItemType flowItemType = getParserAnnotation(parser.getClass());
            // Parsers without a FlowItemType annotation can never be selected and are skipped.
            if (flowItemType == null) {
                continue;
            }
            int[] infoTypes = allInfoTypes(flowItemType);
            for (int type : infoTypes) {
                if (type == infoType) {
                    return parser.parseItem(itemData);
                }
            }
        }
        // No registered parser declares this infoType, so appendItems drops the entry.
        return null;
    }

    /**
     * Joins the three annotation arrays in the order value, type, infoTypes; for example value {5,
     * 6}, empty type and infoTypes {9} give {5, 6, 9}.
     */
    private static int[] allInfoTypes(FlowItemType flowItemType) {
        int[] a = flowItemType.value(), b = flowItemType.type(), c = flowItemType.infoTypes();
        int[] all = new int[a.length + b.length + c.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        System.arraycopy(c, 0, all, a.length + b.length, c.length);
        return all;
    }

    /**
     * Returns null when the class has no FlowItemType annotation, which parseItems treats as
     * "skip".
     */
    private FlowItemType getParserAnnotation(Class parser) {
        return parser.isAnnotationPresent(FlowItemType.class) ? (FlowItemType) parser.getAnnotation(FlowItemType.class) : null;
    }

    /**
     * 尝试解析成FlowResult
     *
     * @param jsonString 接口返回的json
     */
    public FlowResult parseFlowResult(String jsonString) {
        // Empty or null input, a non-zero code, a missing data object and any thrown exception all
        // produce null rather than a partly filled result.
        if (TextUtils.isEmpty(jsonString)) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing code defaults to -1, so a response without it is rejected the same way as
            // an error response.
            if (jsonObject.optInt("code", -1) != 0) return null;//返回错误信息,code为0才是成功解析
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) return null;
            FlowResult flowResult = new FlowResult();
            flowResult.setCondition(data.optString("condition", ""));
            // Count falls back to -1 when itemCount is absent, while setItemCount below reads the
            // same key with a default of 0.
            flowResult.setCount(data.optInt("itemCount", -1));
            flowResult.setTipCount(data.optInt("tipCount"));
            flowResult.setItemCount(data.optInt("itemCount"));
            flowResult.setRecommendCount(data.optInt("recommendCount"));
            flowResult.setHasPortrait(data.optBoolean("isHavePortrait"));//是否有画像
            JSONArray items = data.optJSONArray("items");
            flowResult.setData(parseItemList(items));//JSON数据主体结构
            flowResult.setReplaceFixedOldData(data.optBoolean("isReplaceFixedOldData", false));//是否用新数据替换固定老数据（已经存在的），默认为false
            // When fixedItems exists, its raw text and its orderNumber values are stored next to
            // the parsed items; when it is absent, the fix items come back null from
            // parseItemList.
            JSONArray jsonArray = data.optJSONArray("fixedItems");
            if (jsonArray != null) {
                flowResult.setOriginFixItems(jsonArray.toString());
                flowResult.setOrderNumberList(parseOrderNumbers(jsonArray));
            }
            flowResult.setFixItems(parseItemList(jsonArray));
            // Handled like fixedItems: the raw text is kept only when the array exists, and
            // parsing a missing array gives null.
            JSONArray realFixedItems = data.optJSONArray("realTimeFixedItems");
            if (realFixedItems != null) {
                flowResult.setOriginRealTimeFixItems(realFixedItems.toString());
            }
            flowResult.setRealTimeFixedItems(parseItemList(realFixedItems));
            flowResult.setFixedItemCount(data.optInt("fixedItemCount"));
            // A missing deletedInfoList becomes an empty string from optString before it is passed
            // to JsonUtil2.
            flowResult.setDeletedInfoList(JsonUtil2.fromJson(data.optString("deletedInfoList"), new TypeToken<List<String>>() {
            }));
            flowResult.setOriginResponse(jsonString);
            return flowResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public List<BaseFlowItem> parseItemList(JSONArray jsonArray) {
        // A null array gives null, not an empty list.
        if (jsonArray == null) return null;
        List<BaseFlowItem> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that is not an object throws here; the catch skips only that element.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                appendItems(items, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    @NonNull
    public List<String> parseOrderNumbers(JSONArray jsonArray) {
        if (jsonArray == null) return null;
        List<String> orderNumbers = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only entries that carry the key are collected, so positions in this list need
                // not match positions in the source array.
                if (jsonObject.has("orderNumber")) {
                    orderNumbers.add(jsonObject.optString("orderNumber"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderNumbers;
    }

    private void appendItems(List<BaseFlowItem> items, JSONObject jsonObject) throws JSONException {
        // optInt and optString give 0 and an empty string when a key is missing, so an entry
        // without infoType is looked up as type 0.
        int infoType = jsonObject.optInt("infoType");
        String infoCode = jsonObject.optString("infoCode");
        boolean isTop = jsonObject.optBoolean("isTop");
        //强制运营位标识(非空表示为强制位)
        String orderNumbers = jsonObject.optString("orderNumber");

        // 解析删除特征
        List<DeleteFeatureTag> deleteFeatureTags = new ArrayList();
        // Each element must be an object; otherwise getJSONObject throws out of this method, and
        // the caller skips the whole entry.
        JSONArray df = jsonObject.optJSONArray("deleteFeatures");
        if (df != null) {
            for (int i = 0; i < df.length(); i++) {
                JSONObject df_JSONObject = df.getJSONObject(i);
                // The same tag list object is later handed to every item built from this entry.
                deleteFeatureTags.add(new DeleteFeatureTag(df_JSONObject.optString("name"),
                        df_JSONObject.optString("tag"),
                        df_JSONObject.optString("tagType")));
            }
        }

        JSONObject itemData = jsonObject.optJSONObject("itemData");
        // Entries without an itemData object add nothing.
        if (itemData == null) return;
        try {
            BaseFlowItem[] baseFlowItems = parseItems(itemData, infoType);//获取item对象数组
            // One entry can expand into several items; a null or empty result adds nothing.
            if (baseFlowItems == null || baseFlowItems.length <= 0) return;
            for (BaseFlowItem flowItem : baseFlowItems) {//赋值处理
                // Null slots in the parser's array are ignored, not added.
                if (flowItem == null) continue;
                flowItem.setInfoType(infoType);
                //有就用自己的，没有就用全局的
                if (TextUtils.isEmpty(flowItem.getInfoCode())) {
                    // An item keeps its own infoCode when it has one and otherwise takes the
                    // entry's.
                    flowItem.setInfoCode(infoCode);
                }

                flowItem.setTop(isTop);
                flowItem.setDeleteFeatureTags(deleteFeatureTags);
                // 有orderNumbers的认为是不需要删除的，不需要显示删除按钮的。
                flowItem.setNeedHideDeleteIcon(!TextUtils.isEmpty(orderNumbers));
                // For example, an orderNumber of "3" hides the delete icon, while a missing key
                // gives an empty string and leaves the icon shown.
                flowItem.setOrderNumbers(orderNumbers);
                // isBold is read again for each item, so a missing key sets it to false.
                flowItem.setBold(jsonObject.optBoolean("isBold"));
                items.add(flowItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public List<BaseFlowItem> parseFlowItems(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;
        try {
            JSONArray dataArray = new JSONArray(jsonString);
            List<BaseFlowItem> flowItems = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    // Each element is turned back into text and parsed again as an object; a
                    // non-object element fails here and only that element is skipped.
                    JSONObject jsonObject = new JSONObject(dataArray.get(i).toString());
                    appendItems(flowItems, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return flowItems;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
