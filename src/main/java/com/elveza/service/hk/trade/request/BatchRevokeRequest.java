/*
 * Turns a list of cancellable orders into one parameter map each, in list order: every map starts
 * as a copy of the base parameters, gets the account number from TradeConfig, the order's fields
 * and the revoke entrust type, and is tagged with Type 4102. A null or empty list yields an empty
 * list.
 */
package com.elveza.service.hk.trade.request;

import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.TradeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 撤单
 */
public class BatchRevokeRequest extends BaseRequest {

    private List<RevocableEntrust> entrusts;


    public BatchRevokeRequest(List<RevocableEntrust> entrusts){
        this.entrusts = entrusts;
    }


    @Override
    public List buildRequests() {
        return buildRevokeRequests();
    }


    private List buildRevokeRequests() {
        List list = new ArrayList();
        if (entrusts == null || entrusts.isEmpty()) {
            return list;
        }
        for (int i = 0; i < entrusts.size(); i++) {
            // Copying gives every order its own HashMap, so parameters put for one order never
            // reach another even if buildParams returns a shared instance.
            Map map = copyMap(super.buildParams());
            RevocableEntrust revocableEntrust = entrusts.get(i);
            putParam(map, "", TradeConfig.getAccountNo());
            putParam(map, "", revocableEntrust.getmWtbh());
            putParam(map, "", revocableEntrust.getmWtjg());
            putParam(map, "", revocableEntrust.getmWtsl());
            putParam(map, "", HkTradeDict.wtlx_revoke.getValue());
            putParam(map, "", revocableEntrust.getmZqdm());
            map.put("Type", "4102");
            list.add(map);
        }
        return list;
    }

    /**
     * Shallow copy: keys and values are shared with the source, and only the map itself is new.
     */
    private Map copyMap(Map map) {
        Map copy = new HashMap();
        Set<Map.Entry> set = map.entrySet();
        Iterator<Map.Entry> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            copy.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }



}
