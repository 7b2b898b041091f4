/*
 * Uses the same scheme for HomeRecommendItem: a Gson factory wraps the default delegate adapter in
 * RecommendItemBeanTypeAdapter. After the delegate has read the item, its onConvert retypes
 * itemData by infoType. The table in getClazz matches the one in FollowItemsTypeAdapterFactory, so
 * a code added to only one of them is converted in only one of the two lists.
 */
package com.elveza.sdk.home.bean.dynamic.adapter;

import com.elveza.sdk.home.ConvertObjectTypeAdapter;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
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
 * 推荐列表适配器工厂
 */
public class RecommendItemsTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // The delegate is the adapter Gson would pick with this factory skipped, so the
            // wrapper reuses ordinary field parsing without recursing into create.
            TypeAdapter<HomeRecommendItem> delegate = gson.getDelegateAdapter(this, (TypeToken<HomeRecommendItem>) type);
            return (TypeAdapter<T>) new RecommendItemBeanTypeAdapter(gson, delegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class RecommendItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HomeRecommendItem> {

        RecommendItemBeanTypeAdapter(Gson gson, TypeAdapter<HomeRecommendItem> delegateAdapter) {
            super(gson, delegateAdapter);
        }

        @Override
        protected void onConvert(HomeRecommendItem homeRecommendItem) {
            // getClazz is a pure switch, so calling it twice yields the same class. For instance,
            // infoType 2401 converts itemData to TypeCFH, while an unlisted code sets itemData to
            // null.
            if(getClazz(homeRecommendItem) != null){
                homeRecommendItem.itemData = convert(homeRecommendItem.itemData, getClazz(homeRecommendItem));
            }else {
                homeRecommendItem.itemData = null;
            }
        }

        private static Class<?> getClazz(HomeRecommendItem homeRecommendItem){
            // clazz 参照 FlowItemType 填写，新增类型在此设置
            Class<?> clazz = null;
            switch (homeRecommendItem.infoType){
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
