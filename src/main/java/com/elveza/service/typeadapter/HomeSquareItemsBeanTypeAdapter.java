/*
 * Rebuilds the itemData of square list entries as a class chosen by infoType, after the wrapped
 * adapter has read the whole entry. The codes cover bar posts, red packets, votes, PK,
 * announcements, news, answers, research reports and item data. Unknown codes leave the payload
 * generic.
 */
package com.elveza.service.typeadapter;

import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.square.bean.GongGaoBean;
import com.elveza.service.square.bean.GubaPKData;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.service.square.bean.NewsBean;
import com.elveza.service.square.bean.StockResearchBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 基于 {@link com.google.gson.TypeAdapter} 自动转换实体类
 */
public class HomeSquareItemsBeanTypeAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // Wraps the delegate resolved after this factory, so the lookup does not return this
            // wrapper again.
            return (TypeAdapter<T>) new HomeSquareItemBeanTypeAdapter(gson, (TypeAdapter) gson.getDelegateAdapter(this, type));
        } catch (Exception e) {
            // A failure prints the trace and returns null, and Gson then tries the next factory.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 广场条目类型适配器。
     */
    public static class HomeSquareItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HomeSquareBean.HomeSquareDataBean.HomeSquareList> {
        HomeSquareItemBeanTypeAdapter(Gson gson, TypeAdapter<HomeSquareBean.HomeSquareDataBean.HomeSquareList> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(HomeSquareBean.HomeSquareDataBean.HomeSquareList followList) {
            // Relies on the delegate having set infoType first; itemData on the same entry is
            // replaced with the converted value.
            Class clazz = getClazz(followList);

            // 转换 itemData 对象
            followList.itemData = convert(followList.itemData, clazz);
        }

        /**
         * 根据不同 infoType 获取转换实体类
         *
         * @param followList 广场列表
         */
        private static Class getClazz(HomeSquareBean.HomeSquareDataBean.HomeSquareList followList) {
            Class clazz;
            // Example: infoType 1401 gives GongGaoBean and 2300 gives StockResearchBean. 2506
            // gives GubaPKData, a code the other lists in this package do not map.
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
                case 2506:
                    // PK
                    clazz = GubaPKData.class;
                    break;

                case 1401:
                    // 公告
                    clazz = GongGaoBean.class;
                    break;
                case 2201:
                    // 资讯
                    clazz = NewsBean.class;
                    break;
                // Only the answer code 2603 is mapped in this list; 2602 falls through to the
                // default and stays generic.
                case 2603:
                    // 问答
                    clazz = CFHQaAnswerBean.class;
                    break;
                case 2300:
                    // 研报
                    clazz = StockResearchBean.class;
                    break;
                case 2404:
                    clazz = CFHItemDataBean.class;
                    break;
                // Unlisted codes go to Object.class, so the round trip leaves itemData as generic
                // maps and lists.
                default:
                    clazz = Object.class;
                    break;
            }
            return clazz;
        }
    }

}
