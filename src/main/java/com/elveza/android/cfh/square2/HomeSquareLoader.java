/*
 * Loads the square home feed and reconciles it with HomeSquareCache before the callback sees it.
 * buildRequest sends the channel, a fixed 10 and the ad and trade-service parameters. Success
 * interception is overridden so the parsed HomeSquareBean goes through processSquareBean. That
 * step saves the condition value and may replace the cached fixed list with a copy deduplicated by
 * orderNumber. It then drops items already cached and removes repeated infoCodes, and items
 * matching the cached square list are written into that list, which is saved and exposed as
 * updateList.
 */
package com.elveza.android.cfh.square2;

import android.text.TextUtils;

import com.elveza.android.ad.AdParamHelper;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.CollectionUtils;
import com.elveza.config.ADConfig;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.base.GubaBase;
import com.elveza.service.cfh.request.CfhRequester;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.service.square.cache.HomeSquareCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class HomeSquareLoader extends BaseRequest {

    public HomeSquareLoader(RequestCallback cb) {
        super(cb);
    }

    /**
     * Looked up once when the loader is created; each build reads its current mode, name and ready
     * and initialized flags.
     */
    private TradeConfig tradeService = ModuleRouter.getService(TradeConfig.class);
    private String channel;
    public void setChannel(String channel){
        this.channel = channel;
    }

    @Override
    protected EMRequest buildRequest() {
        String adParam = AdParamHelper.getInstance().buildAdParam(tradeService.getMode(), ADConfig.fundId);
        boolean UserLogin = tradeService.isReady();
        String adAccountParam = AdParamHelper.buildAdParam(tradeService.getName(), ADConfig.hkFundId);
        boolean AcctIni = tradeService.isInitialized();
        return CfhRequester.getInstance().loadSquareHome(channel, 10, adParam, UserLogin, adAccountParam, AcctIni);
    }

    @Override
    protected Object onInterceptSuccessData(Object rest, Object t) {
        return convertSquareData(rest, t);
    }

    protected HomeSquareBean convertSquareData(Object rest, Object t) {
        // The base class produces the parsed result; the cast expects a HomeSquareBean, which is
        // then edited in place and returned.
        HomeSquareBean data = (HomeSquareBean) super.onInterceptSuccessData(rest, t);
        processSquareBean(data);
        return data;
    }


    private void processSquareBean(HomeSquareBean data) {
        if (data == null) {
            return;
        }
        // With no data block nothing is cached or filtered, and the bean is returned as parsed.
        if (data.data == null) {
            return;
        }
        HomeSquareCache.saveUserValue(data.data.condition);

        // Only when the response sets this flag are the fixed items deduplicated and the cached
        // fixed list cleared and refilled; otherwise they stay as sent.
        if (data.data.isReplaceFixedOldData) {
            data.data.fixedItems = dedupeFixedItems(data.data.fixedItems);
            HomeSquareCache.clearFixedList();
            HomeSquareCache.saveFixedList(data.data.fixedItems);
        }

        List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> list = data.data.items;
        if (list != null && !list.isEmpty()) {
            // Cached items are removed first, so deduplication and reordering only see items not
            // yet known to the cache.
            removeKnownItems(list);
            dedupeAndReorder(data.data);
        }
    }

    private List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> dedupeFixedItems(List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> origin) {
        // The first occurrence wins because Set.add returns false for a repeat, e.g. orderNumbers
        // 1, 2, 1 keep the first two entries.
        Set<Object> orderNumbers = new HashSet<>();
        List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> result = new ArrayList<>();
        for (HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList fixedList : origin) {
            if (orderNumbers.add(fixedList.orderNumber)) {
                result.add(fixedList);
            }
        }
        return result;
    }

    // Drops items that are already in the square cache
    private void removeKnownItems(List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> list) {
        if(CollectionUtils.isEmpty(list)){
            return;
        }

        // Removals go to a copy so the loop over list is not disturbed; list is refilled in place
        // afterwards so the bean holds the result.
        List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> output = new ArrayList<>(list);

        for (HomeSquareBean.HomeSquareDataBean.HomeSquareList homeSquareList : list) {

            Object squareItem = null;

            if (homeSquareList.itemData instanceof GubaBase) {
                GubaBase bs = (GubaBase) homeSquareList.itemData;
                // Each kind is looked up under its own type key: posts by postId, answers by aId,
                // CFH items by code; any other item type is never removed.
                squareItem = HomeSquareCache.loadSquareItem(bs.postId, "type_guba");

                // 问答
            } else if (homeSquareList.itemData instanceof CFHQaAnswerBean) {
                CFHQaAnswerBean answerBean = (CFHQaAnswerBean) homeSquareList.itemData;
                squareItem = HomeSquareCache.loadSquareItem(answerBean.aId, "type_answer");

            } else if(homeSquareList.itemData instanceof CFHItemDataBean){
                CFHItemDataBean temp = (CFHItemDataBean) homeSquareList.itemData;
                squareItem = HomeSquareCache.loadSquareItem(temp.code, "type_cfh");
            }

            if (squareItem != null) {
                // remove matches by equals and drops the first equal entry.
                output.remove(homeSquareList);
            }
        }

        list.clear();
        list.addAll(output);
    }

    private void dedupeAndReorder(HomeSquareBean.HomeSquareDataBean bean) {
        List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> list = bean.items;
        if(CollectionUtils.isEmpty(list)){
            return;
        }

        // 去重
        Set<String> wrap = new LinkedHashSet<>();
        // Keeps the first item for each infoCode in order, e.g. codes A, B, A leave A, B; a null
        // infoCode is treated like any other value.
        List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> filterList = new LinkedList<>();
        for(HomeSquareBean.HomeSquareDataBean.HomeSquareList  entry : list) {
            if(wrap.add(entry.infoCode)) {
                filterList.add(entry);
            }
        }

        // 排序
        List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> exchanged = new LinkedList<>();
        List<Integer> fromIndex = new ArrayList<>();
        // 已经存在的内容进行修改
        List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> squareList = HomeSquareCache.loadSquareList();
        // Without a cached square list nothing can match, so every deduplicated item stays in
        // items and the cache is not rewritten.
        boolean ok = true;
        if(CollectionUtils.isEmpty(squareList)) {
            ok = false;
        }
        if(ok) {
            // Iterates a copy because matched entries are removed from filterList inside the loop.
            for (HomeSquareBean.HomeSquareDataBean.HomeSquareList entry : new LinkedList<>(filterList)) {
                // index ends at the first cached entry with the same infoCode; exchanged and
                // fromIndex grow together, so the nth exchanged item belongs at the nth index.
                int index = -1;
                for (HomeSquareBean.HomeSquareDataBean.HomeSquareList _entry : squareList) {
                    index++;
                    if(TextUtils.equals(entry.infoCode, _entry.infoCode)){
                        filterList.remove(entry);
                        exchanged.add(entry);
                        fromIndex.add(index);
                        break;
                    }
                }
            }
        }

        // The cached list is rewritten only when something matched, e.g. a new item whose infoCode
        // sits at index 3 of the cache replaces that cached entry in place.
        if(!CollectionUtils.isEmpty(fromIndex)) {
            int exchangeIndex = -1;
            for (int postionIndex : fromIndex){
                exchangeIndex++;
                if(exchanged.size() > exchangeIndex) {
                    squareList.set(postionIndex, exchanged.get(exchangeIndex));
                }
            }

            HomeSquareCache.clearSquareList();
            HomeSquareCache.saveSquareList(squareList);

            // 重新设置缓存之后之后, 重新以最后的为准
            bean.updateList = squareList;
        }

        // items ends up with only unmatched new items; matched ones now appear only in the
        // rewritten cached list and updateList.
        list.clear();
        list.addAll(filterList);
    }

}
