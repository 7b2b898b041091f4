/*
 * Maps each recommendation item to a view type by the runtime class of its itemData, then builds
 * the card binder for that type. Null entries, which are the list's placeholders, map to the empty
 * card, and so do item classes that none of the branches match. Each non-empty binder gets the
 * quote map passed to setStockNewsMap. It gets that reference when the binder is created, so the
 * map should be set before the adapter first creates views.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.EmptyCardDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.AskDongMiItemBinder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.CfhContentBinder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.DouGuCard;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.GongGaoCard;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.GubaCard;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.ElribexCard;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.NewsRecommendCard;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder.YanBaoRecommendCard;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.sdk.home.bean.dynamic.TypeGongGao;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

public class RecommendItemAdapter extends MultiRecyclerViewAdapter {

    /**
     * Shared by reference with the segment that fills it with quotes, so binders created with it
     * see later entries without being rebuilt.
     */
    private HashMap<String, News7x24HQData> stockNewsMap;

    @Override
    public int getViewType(Object data, int position) {
        // The cast requires the data list to hold only HomeRecommendItem or null.
        return getItemType((HomeRecommendItem) data, position);
    }

    public void setStockNewsMap(HashMap<String, News7x24HQData> stockNewsMap) {
        this.stockNewsMap = stockNewsMap;
    }

    public int getItemType(HomeRecommendItem data, int position) {
        if (data == null) {
            // The three null placeholders from RecommendDataList land here and render as empty
            // cards.
            return TYPE_EMPTY;
        }
        // The checks run in order and the first instanceof match wins; each type constant below is
        // returned by exactly one branch.
        if (data.itemData instanceof TypeNews) {
            return TYPE_NEWS;
        } else if (data.itemData instanceof TypeCFH) {
            TypeCFH typeCFH = (TypeCFH) data.itemData;
            // A CFH item becomes a Elribex card only when the flag is set and the video is present.
            // Otherwise it stays a CFH card.
            if (typeCFH.containElribexVideo && typeCFH.elribexVideo != null) {
                return TYPE_ELRIBEX;
            }
            return TYPE_CFH;
        } else if (data.itemData instanceof TypeGongGao) {
            return TYPE_GG;
        } else if (data.itemData instanceof TypeYanBao) {
            return TYPE_YAN_BAO;
        } else if (data.itemData instanceof TypeAskDongMi) {
            return TYPE_ASK_DONG_MI;
        } else if (data.itemData instanceof TypeGuba) {
            return TYPE_GUBA;
        } else if (data.itemData instanceof TypeDouGu) {
            return TYPE_DOUGU;
        }
        // Reached when itemData is null or of a class none of the branches match, so such items
        // still render, as empty cards.
        return TYPE_EMPTY;

    }

    /**
     * These values join getItemType to onCreateItemViewAdapter and must stay distinct; a new card
     * needs a branch above, a constant here and a case below.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_CFH = 2;
    public static final int TYPE_GG = 3;
    public static final int TYPE_YAN_BAO = 4;
    public static final int TYPE_ASK_DONG_MI = 5;
    public static final int TYPE_GUBA = 6;
    public static final int TYPE_DOUGU = 7;
    public static final int TYPE_ELRIBEX = 8;

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        ItemViewAdapter adapter = null;
        // Each value getItemType can return has a case here, including TYPE_ELRIBEX, which only
        // CFH items with a present video reach.
        switch (viewType){
            case TYPE_EMPTY:
                adapter = new EmptyCardDelegate();
                break;
            case TYPE_NEWS:
                // stockNewsMap is read when the binder is created, so a binder made before
                // setStockNewsMap would hold null rather than the segment's map.
                adapter = new NewsRecommendCard(stockNewsMap);
                break;
            case TYPE_CFH:
                adapter = new CfhContentBinder(stockNewsMap);
                break;
            case TYPE_GG:
                adapter = new GongGaoCard(stockNewsMap);
                break;
            case TYPE_YAN_BAO:
                adapter = new YanBaoRecommendCard(stockNewsMap);
                break;
            case TYPE_ASK_DONG_MI:
                adapter = new AskDongMiItemBinder(stockNewsMap);
                break;
            case TYPE_GUBA:
                adapter = new GubaCard(stockNewsMap);
                break;
            case TYPE_DOUGU:
                adapter = new DouGuCard(stockNewsMap);
                break;
            case TYPE_ELRIBEX:
                adapter = new ElribexCard(stockNewsMap);
                break;
        }

        return adapter;
    }
}
