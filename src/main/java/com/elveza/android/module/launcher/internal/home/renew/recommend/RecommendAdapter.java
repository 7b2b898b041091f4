/*
 * Maps each home recommend feed entry to a numeric view type and builds the item binder for that
 * type, so a single list can show TypeNews, TypeCFH, TypeGongGao, TypeYanBao, TypeAskDongMi,
 * TypeGuba and TypeDouGu content, CFH video cards, ad cards and fund cards. getViewType delegates
 * to getItemViewType3, and onCreateItemViewAdapter turns the returned number into a binder. The
 * content binders for types 1 to 8 receive the click listener and the news data map that the
 * adapter holds when they are created, so both setters need to run before the list first creates
 * its views.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.FundAdPosition;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.EmptyCardDelegate;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.AnnouncementItem;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.CfhHolder;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.DongmiAnswerHolder;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.DouGuHolder;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.FundHorizontalCardItem;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.FundSingleCardItem;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.FundVerticalCardItem;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.GubaPostItem;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.ElribexVideoBinder;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.NewsBinder;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.RecommendNewsHolder;
import com.elveza.android.module.launcher.internal.home.renew.recommend.adapter.ReportBinder;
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

public class RecommendAdapter extends MultiRecyclerViewAdapter {

    /**
     * Passed into each content binder when it is created; replacing it later with setClickListener
     * does not reach binders already built, since they keep the old reference.
     */
    private ItemClickListener<HomeRecommendItem> clickListener;
    /**
     * Starts as an empty map rather than null, so binders created before setNewsDataMap is called
     * receive an empty map instead of null.
     */
    private HashMap<String, News7x24HQData> newsDataMap = new HashMap<>();

    @Override
    public int getViewType(Object data, int position) {
        // The cast requires every data entry of this adapter to be a HomeRecommendItem or null;
        // null maps to the placeholder type 0.
        return getItemViewType3((HomeRecommendItem) data, position);
    }

    public void setNewsDataMap(HashMap<String, News7x24HQData> newsDataMap) {
        // Replaces the reference only; binders already created keep the map they were given.
        this.newsDataMap = newsDataMap;
    }

    /**
     * The checks run in order and stop at the first match, so an entry whose itemData matches a
     * content type is shown as content even if it also carries an ad item, and ad items are only
     * considered when itemData matches none of them. A FundAdPosition that is none of the single,
     * vertical or horizontal card kinds falls through to 0, as does any unknown entry, and renders
     * as an empty card.
     */
    public int getItemViewType3(HomeRecommendItem item, int position) {
        if (item == null) {
            // 空消息占位
            return 0;
        } else if (item.itemData instanceof TypeNews) {
            return 1;
        } else if (item.itemData instanceof TypeCFH) {
            TypeCFH typeCFH = (TypeCFH) item.itemData;
            // A TypeCFH entry gets the video binder (8) only when it both sets the flag and
            // carries the video object; with the flag set but no video it falls back to the plain
            // binder (2).
            if (typeCFH.containElribexVideo && typeCFH.elribexVideo != null) {
                return 8;
            } else {
                return 2;
            }
        } else if (item.itemData instanceof TypeGongGao) {
            return 3;
        } else if (item.itemData instanceof TypeYanBao) {
            return 4;
        } else if (item.itemData instanceof TypeAskDongMi) {
            return 5;
        } else if (item.itemData instanceof TypeGuba) {
            return 6;
        } else if (item.itemData instanceof TypeDouGu) {
            return 7;
        } else if (item.getAdItem() instanceof AdItem) {
            return 100;
        } else if (item.getAdItem() instanceof FundAdPosition) {
            FundAdPosition fundAdPosition = (FundAdPosition) item.getAdItem();
            if (fundAdPosition.isSingleCardType()) {
                return 101;
            } else if (fundAdPosition.isVerticalCardType()) {
                return 102;
            } else if (fundAdPosition.isHorizontalCardType()) {
                return 103;
            }
        }

        return 0;
    }

    @Override
    public ItemViewAdapter<? extends HomeRecommendItem> onCreateItemViewAdapter(int viewType) {
        // Every value getItemViewType3 returns has a case here; the ad and fund binders (100 to
        // 103) are built without the click listener or the news map.
        switch (viewType) {
            case 0:
                return new EmptyCardDelegate();
            case 1:
                return new NewsBinder(clickListener, newsDataMap);
            case 2:
                return new CfhHolder(clickListener, newsDataMap);
            case 3:
                return new AnnouncementItem(clickListener, newsDataMap);
            case 4:
                return new ReportBinder(clickListener, newsDataMap);
            case 5:
                return new DongmiAnswerHolder(clickListener, newsDataMap);
            case 6:
                return new GubaPostItem(clickListener, newsDataMap);
            case 7:
                return new DouGuHolder(clickListener, newsDataMap);
            case 8:
                return new ElribexVideoBinder(clickListener, newsDataMap);
            case 100:
                return new RecommendNewsHolder();
            case 101:
                return new FundSingleCardItem();
            case 102:
                return new FundVerticalCardItem();
            case 103:
                return new FundHorizontalCardItem();
            default:
                return null;
        }
    }

    /**
     * Call before the list creates its views, because binders copy the listener reference at
     * creation.
     */
    public void setClickListener(ItemClickListener<HomeRecommendItem> clickListener) {
        this.clickListener = clickListener;
    }

}
