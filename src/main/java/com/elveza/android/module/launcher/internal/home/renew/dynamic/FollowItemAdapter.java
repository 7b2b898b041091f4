/*
 * Maps each home-feed follow item to an integer view type and builds the item view adapter that
 * draws that type. The base multi-type adapter calls getViewType for a row, which hands off to
 * getItemViewType2. It then passes the resulting number to onCreateItemViewAdapter, so the two
 * methods must stay in step: each number the classifier returns needs a matching case in the
 * switch. The 7x24 news map set through setNews7x24Map is given to the content adapters when they
 * are created, so it should be set before any rows are created.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.FundAdPosition;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.AdDynamicItemAdapter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.AskDongMiItemAdapter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.CfhDynamicHolder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.DouGuDynamicHolder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.EmptyCardDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.FundHorizontalDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.FundSingleCardDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.FundVerticalDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.GubaCardDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.ElribexVideoBinder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.NewsBinder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.NoDataHolder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.NoticeCardDelegate;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.item.YanBaoBinder;
import com.elveza.sdk.home.bean.dynamic.HomeFollowEmptyItem;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.sdk.home.bean.dynamic.TypeGongGao;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;

/**
 * 首页关注卡片 Adapter
 */
public class FollowItemAdapter extends MultiRecyclerViewAdapter<HomeFollowItem> {

    /** 7*24新闻映射 */
    private HashMap<String, News7x24HQData> news7x24Map;

    /**
     * A thin delegate, so the classification logic can also be reached through the public
     * getItemViewType2.
     */
    @Override
    public int getViewType(HomeFollowItem data, int position) {
        return getItemViewType2(data, position);
    }

    /** 设置7*24数据 */
    public void setNews7x24Map(HashMap<String, News7x24HQData> news7x24Map) {
        // Only adapters created after this call receive the new map; adapters already built were
        // given the reference held at their creation.
        this.news7x24Map = news7x24Map;
    }

    /** 取得当前itemViewType */
    public int getItemViewType2(HomeFollowItem data, int position) {
        // A null item gets type 0, which onCreateItemViewAdapter draws with EmptyCardDelegate.
        if (data == null) {
            return 0;
        }

        // The checks run in order and the first match wins. The itemData type is tested before the
        // empty-item class and the ad item, so an item whose itemData is TypeNews gets 1 even if
        // it also carries an ad.
        if (data.itemData instanceof TypeNews) {
            return 1;

        } else if (data.itemData instanceof TypeCFH) {
            TypeCFH typeCFH = (TypeCFH) data.itemData;
            // Both the flag and a non-null video are required; a CFH item flagged as containing a
            // video whose video object is null falls back to 2.
            if (typeCFH.containElribexVideo && typeCFH.elribexVideo != null) {// 是否包含直播
                return 8;
            }
            return 2;

        } else if (data.itemData instanceof TypeGongGao) {
            return 3;

        } else if (data.itemData instanceof TypeYanBao) {
            return 4;

        } else if (data.itemData instanceof TypeAskDongMi) {
            return 5;

        } else if (data.itemData instanceof TypeGuba) {
            return 6;

        } else if (data.itemData instanceof TypeDouGu) {
            return 7;
        } else if (data instanceof HomeFollowEmptyItem) {
            return 99;

        } else if (data.getAdItem() instanceof AdItem) {
            // instanceof is false for null, so an item with no ad item and no recognised itemData
            // reaches the final return 0.
            return 100;

        } else if (data.getAdItem() instanceof FundAdPosition) {
            // 基金类广告单独定制
            FundAdPosition fundAdPosition = (FundAdPosition) data.getAdItem();
            // A fund ad whose position matches none of the three card shapes drops out of this
            // block and also gets 0.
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
    public ItemViewAdapter<? extends HomeFollowItem> onCreateItemViewAdapter(int viewType) {
        // The raw ItemViewAdapter type lets each concrete adapter be assigned whatever its generic
        // parameter is.
        ItemViewAdapter itemViewAdapter = null;

        // A type number with no case here leaves the result null; every number getItemViewType2
        // can return has a case.
        switch (viewType) {
            case 0:
                itemViewAdapter = new EmptyCardDelegate();
                break;
            case 1:
                // Content adapters for types 1 through 8 receive the map as it is at this moment;
                // the empty, no-data and ad adapters take no arguments.
                itemViewAdapter = new NewsBinder(news7x24Map);
                break;
            case 2:
                itemViewAdapter = new CfhDynamicHolder(news7x24Map);
                break;
            case 3:
                itemViewAdapter = new NoticeCardDelegate(news7x24Map);
                break;
            case 4:
                itemViewAdapter = new YanBaoBinder(news7x24Map);
                break;
            case 5:
                itemViewAdapter = new AskDongMiItemAdapter(news7x24Map);
                break;
            case 6:
                itemViewAdapter = new GubaCardDelegate(news7x24Map);
                break;
            case 7:
                itemViewAdapter = new DouGuDynamicHolder(news7x24Map);
                break;
            case 8:
                itemViewAdapter = new ElribexVideoBinder(news7x24Map);
                break;
            case 99:
                itemViewAdapter = new NoDataHolder();
                break;
            case 100:
                itemViewAdapter = new AdDynamicItemAdapter();
                break;
            case 101:
                itemViewAdapter = new FundSingleCardDelegate();
                break;
            case 102:
                itemViewAdapter = new FundVerticalDelegate();
                break;
            case 103:
                itemViewAdapter = new FundHorizontalDelegate();
                break;
            default:
                break;
        }

        return itemViewAdapter;
    }
}
