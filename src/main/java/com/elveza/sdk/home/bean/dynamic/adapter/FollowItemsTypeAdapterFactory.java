/*
 * Supplies Gson with an adapter for HomeFollowItem that first reads the item through the normal
 * delegate adapter. Then, in onConvert, it replaces the item's untyped itemData with an object of
 * the class chosen from infoType. create wires the delegate into FollowItemBeanTypeAdapter, and
 * getClazz holds the infoType-to-class table. Any code without an entry in that table leaves
 * itemData null.
 */
package com.elveza.sdk.home.bean.dynamic.adapter;

import com.elveza.sdk.home.ConvertObjectTypeAdapter;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.sdk.home.bean.dynamic.TypeGongGao;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 关注列表适配器工厂
 */

public class FollowItemsTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // getDelegateAdapter returns the adapter Gson would use if this factory were skipped,
            // so the wrapper gets plain field parsing without calling back into this factory.
            TypeAdapter<HomeFollowItem> delegate = gson.getDelegateAdapter(this, (TypeToken<HomeFollowItem>) type);
            return (TypeAdapter<T>) new FollowItemBeanTypeAdapter(gson, delegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class FollowItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HomeFollowItem> {

        FollowItemBeanTypeAdapter(Gson gson, TypeAdapter<HomeFollowItem> delegateAdapter) {
            super(gson, delegateAdapter);
        }

        @Override
        protected void onConvert(HomeFollowItem homeFollowItem) {
            Class<?> clazz = getClazz(homeFollowItem);
            // For example, infoType 2508 yields TypeAskDongMi and itemData is converted to that
            // class. An unlisted code such as 0 clears itemData instead of keeping the raw value.
            if(clazz != null){
                homeFollowItem.itemData = convert(homeFollowItem.itemData, clazz);
            }else {
                homeFollowItem.itemData = null;
            }
        }

        private static Class<?> getClazz(HomeFollowItem homeFollowItem){
            // clazz 参照 FlowItemType 填写，新增类型在此设置
            Class<?> clazz = null;
            switch (homeFollowItem.infoType){
                case 2201:
                    clazz = TypeNews.class;
                    break;
                case 1401:
                    clazz = TypeGongGao.class;
                    break;
                case 2300:
                    clazz = TypeYanBao.class;
                    break;
                case 2508:
                    clazz = TypeAskDongMi.class;
                    break;
                case 2509:
                    clazz = TypeDouGu.class;
                    break;
                case 2401:
                    clazz = TypeCFH.class;
                    break;
                case 2502:
                    clazz = TypeGuba.class;
                    break;
            }
            return clazz;
        }
    }
}
