/*
 * Rebuilds the itemData of home news entries as an ad or a news bean, chosen by infoType, once the
 * wrapped adapter has read the entry. Other codes leave the payload generic.
 */
package com.elveza.service.typeadapter;

import com.elveza.service.news.bean.HomeCustomADBean;
import com.elveza.service.news.bean.HomeNewsItemBean;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 基于 {@link com.google.gson.TypeAdapter} 自动转换实体类
 */
public class HomeMarketItemsBeanTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // Wraps the delegate found after this factory, and returns null on failure so Gson
            // tries the next factory.
            return (TypeAdapter<T>) new HomeMarketItemBeanTypeAdapter(gson, (TypeAdapter) gson.getDelegateAdapter(this, type));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 首页资讯条目类型适配器。
     */
    public static class HomeMarketItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HomeNewsOutItemBean> {
        HomeMarketItemBeanTypeAdapter(Gson gson, TypeAdapter<HomeNewsOutItemBean> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(HomeNewsOutItemBean itemBean) {
            // Runs after the delegate read, so infoType is already filled in; the converted object
            // replaces itemData on the same entry.
            Class clazz = getClazz(itemBean);

            // 转换 itemData 对象
            itemBean.itemData = convert(itemBean.itemData, clazz);
        }

        /**
         * 根据不同 infoType 获取转换实体类
         *
         * @param itemsBean 资讯条目
         */
        private static Class getClazz(HomeNewsOutItemBean itemsBean) {
            Class clazz;
            // infoType is read through its getter here rather than the field directly.
            int infoType = itemsBean.getInfoType();
            switch (infoType) {
                // Codes 2001 through 2005 fall through to one branch, so all five share
                // HomeCustomADBean. For example, 2003 and 2005 give the same class.
                case 2001:
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    // 首页广告
                    clazz = HomeCustomADBean.class;
                    break;

                case 2201:
                    clazz = HomeNewsItemBean.class;
                    break;

                // Unlisted codes keep itemData in Gson's generic form.
                default:
                    clazz = Object.class;
                    break;
            }
            return clazz;
        }
    }

}
