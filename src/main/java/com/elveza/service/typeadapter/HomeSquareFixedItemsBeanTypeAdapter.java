/*
 * Rebuilds the itemData of fixed square entries as Q&A card, hot topic, hot subject or hot stock
 * beans, according to infoType. The wrapped adapter reads each entry first; the conversion happens
 * afterwards in onConvert.
 */
package com.elveza.service.typeadapter;

import com.elveza.sdk.home.bean.QACardItem;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.service.square.bean.HotStockBean;
import com.elveza.service.square.bean.HotSubjectBean;
import com.elveza.service.square.bean.HotTopicBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 基于 {@link com.google.gson.TypeAdapter} 自动转换实体类
 */
public class HomeSquareFixedItemsBeanTypeAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // Wraps the delegate found after this factory; if construction throws, null tells Gson
            // to use the next factory.
            return (TypeAdapter<T>) new HomeSquareFixedItemBeanTypeAdapter(gson, (TypeAdapter) gson.getDelegateAdapter(this, type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 广场固定条目类型适配器。
     */
    public static class HomeSquareFixedItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> {
        HomeSquareFixedItemBeanTypeAdapter(Gson gson, TypeAdapter<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList followList) {
            // infoType has already been filled in by the delegate read; the converted value
            // replaces itemData on the same object.
            Class clazz = getClazz(followList);

            // 转换 itemData 对象
            followList.itemData = convert(followList.itemData, clazz);
        }

        /**
         * 根据不同 infoType 获取转换实体类
         *
         * @param followList 广场固定列表
         */
        private static Class getClazz(HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList followList) {
            Class clazz;
            // Example: infoType 5100 selects HotSubjectBean and 4600 selects QACardItem, so
            // itemData is read back from its JSON tree as that class.
            switch (followList.infoType) {
                case 4600:
                    clazz = QACardItem.class;
                    break;
                case 4900:
                    // 话题
                    clazz = HotTopicBean.class;
                    break;
                case 5100:
                    // 热门专题
                    clazz = HotSubjectBean.class;
                    break;
                case 5200:
                    clazz = HotStockBean.class;
                    break;
                // Any other code maps to Object.class, so itemData stays a generic map or list and
                // parsing does not fail.
                default:
                    clazz = Object.class;
                    break;
            }
            return clazz;
        }
    }

}
