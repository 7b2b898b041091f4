/*
 * Lets Gson read list items whose itemData payload shape depends on the numeric infoType. The
 * factory wraps the adapter Gson would otherwise pick in CFHItemBeanTypeAdapter. On each read, the
 * wrapped adapter first fills the whole item. Then getClazz chooses a class from infoType, and
 * itemData is rebuilt as that class through a JSON round trip. Writing goes to the wrapped adapter
 * unchanged.
 */
package com.elveza.service.typeadapter;

import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHDirectQaAnswerBean;
import com.elveza.service.cfh.bean.CFHDirectQaQuestionBean;
import com.elveza.service.cfh.bean.CFHDiscoveryBean;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHItemNewsBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.CFHQaCardBean;
import com.elveza.service.cfh.bean.CFHQaQuestionBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 基于 {@link com.google.gson.TypeAdapter} 自动转换实体类
 */
public class CFHItemsBeanTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // getDelegateAdapter looks up the next adapter after this factory, so the wrapper
            // never wraps itself. The raw casts let the one adapter class be returned for whatever
            // T Gson requested.
            return (TypeAdapter<T>) new CFHItemBeanTypeAdapter(gson, (TypeAdapter) gson.getDelegateAdapter(this, type));
        } catch (Exception e) {
            // If building the wrapper throws, the trace is printed and null is returned. Gson
            // treats null as this factory declining the type and asks the next factory.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 条目对象类型适配器。
     */
    public static class CFHItemBeanTypeAdapter extends ConvertObjectTypeAdapter<CFHBean.CFHItemBean.CFHItemsBean> {
        CFHItemBeanTypeAdapter(Gson gson, TypeAdapter<CFHBean.CFHItemBean.CFHItemsBean> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(CFHBean.CFHItemBean.CFHItemsBean itemsBean) {
            // infoType is already set here because the delegate read the whole item first; the
            // converted value replaces itemData on the same object.
            Class clazz = getClazz(itemsBean);

            // 转换 itemData 对象
            itemsBean.itemData = convert(itemsBean.itemData, clazz);
        }

        /**
         * 根据不同 infoType 获取转换实体类
         */
        private static Class getClazz(CFHBean.CFHItemBean.CFHItemsBean itemsBean) {
            Class clazz;
            // Example: infoType 2504 selects GubaRedPacketPostBean, so whatever itemData held
            // after the first pass is turned into a JSON tree and read back as that bean.
            switch (itemsBean.infoType) {
                case 2502:
                    // 吧帖文章
                    clazz = GubaPostBean.class;
                    break;
                case 2504:
                    // 吧帖红包
                    clazz = GubaRedPacketPostBean.class;
                    break;
                case 2505:
                    // 吧帖投票
                    clazz = GubaVotePostBean.class;
                    break;

                case 2401:
                    clazz = CFHItemNewsBean.class;
                    break;
                case 2404:
                    clazz = CFHItemDataBean.class;
                    break;
                case 2405:
                    clazz = CFHDiscoveryBean.class;
                    break;
                case 2602:
                    clazz = CFHQaQuestionBean.class;
                    break;
                case 2603:
                    clazz = CFHQaAnswerBean.class;
                    break;
                case 2604:
                    clazz = CFHDirectQaAnswerBean.class;
                    break;
                case 2605:
                    clazz = CFHDirectQaQuestionBean.class;
                    break;
                case 3800:
                    clazz = CFHQaCardBean.class;
                    break;
                // Codes not listed map to Object.class, so the round trip keeps itemData in Gson's
                // generic form (maps, lists, numbers, strings) instead of failing.
                default:
                    clazz = Object.class;
                    break;
            }
            return clazz;
        }
    }

}
