/*
 * Gives home follow list entries the same read-then-convert treatment. After the wrapped adapter
 * fills an entry, its infoType picks the class that itemData is rebuilt as. Besides the post codes
 * shared with the other lists, it covers follow items, recommendations, TypeDouGu, GubaArticleBean
 * and the direct Q&A payloads. Any other code leaves itemData generic.
 */
package com.elveza.service.typeadapter;

import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.cfh.bean.CFHDirectQaAnswerBean;
import com.elveza.service.cfh.bean.CFHDirectQaQuestionBean;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.CFHQaQuestionBean;
import com.elveza.service.cfh.bean.CFHRecommendBean;
import com.elveza.service.cfh.bean.GubaArticleBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.follow.bean.HomeFollowItem;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 基于 {@link com.google.gson.TypeAdapter} 自动转换实体类
 */
public class HomeFollowItemsBeanTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // Wraps the delegate Gson resolves for the requested type, skipping this factory in
            // that lookup so the wrapper does not nest.
            return (TypeAdapter<T>) new HomeFollowItemBeanTypeAdapter(gson, (TypeAdapter) gson.getDelegateAdapter(this, type));
        } catch (Exception e) {
            // On failure the trace is printed and null returned, which makes Gson fall back to the
            // next factory for this type.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关注对象类型适配器。
     */
    public static class HomeFollowItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HomeFollowBean.HomeFollowDataBean.HomeFollowList> {
        HomeFollowItemBeanTypeAdapter(Gson gson, TypeAdapter<HomeFollowBean.HomeFollowDataBean.HomeFollowList> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(HomeFollowBean.HomeFollowDataBean.HomeFollowList followList) {
            // getClazz is static and reads only infoType, so the chosen class depends on nothing
            // but that field as set by the delegate read.
            Class clazz = getClazz(followList);

            // 转换 itemData 对象
            followList.itemData = convert(followList.itemData, clazz);
        }

        /**
         * 根据不同 infoType 获取转换实体类
         *
         * @param followList 关注列表
         */
        private static Class getClazz(HomeFollowBean.HomeFollowDataBean.HomeFollowList followList) {
            Class clazz;
            // Example: infoType 4700 selects CFHRecommendBean and 2509 selects TypeDouGu, so
            // itemData for those entries becomes the matching bean.
            switch (followList.infoType) {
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

                // 4500 is the only code here that rebuilds itemData as HomeFollowItem.
                case 4500:
                    clazz = HomeFollowItem.class;
                    break;
                case 2404:
                    clazz = CFHItemDataBean.class;
                    break;

                case 2509:
                    clazz = TypeDouGu.class;
                    break;
                case 2507:
                    clazz = GubaArticleBean.class;
                    break;

                case 2602:
                    clazz = CFHQaQuestionBean.class;
                    break;
                case 2603:
                    clazz = CFHQaAnswerBean.class;
                    break;
                case 4700:
                    clazz = CFHRecommendBean.class;
                    break;
                case 2604:
                    clazz = CFHDirectQaQuestionBean.class;
                    break;
                case 2605:
                    clazz = CFHDirectQaAnswerBean.class;
                    break;
                // Unlisted codes go to Object.class, so itemData comes back in Gson's generic map
                // and list form and the read still succeeds.
                default:
                    clazz = Object.class;
                    break;
            }
            return clazz;
        }
    }

}
