/*
 * Picks an item adapter for a mixed feed from the runtime class of each item, and offers a helper
 * that turns a millisecond timestamp into a relative time label. Post articles, column items and
 * topic posts each get their own row adapter, and anything else falls back to view type 1, an
 * error item. formatRelativeTime is static and shares no state with the adapter.
 */
package com.elveza.android.news.adapter;

import android.text.TextUtils;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.TopicPostBean;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.OpinionPostAdapter;
import com.elveza.android.news.adapter.item.OpinionPostItem;
import com.elveza.android.news.adapter.item.TopicPostItemAdapter;
import com.elveza.service.cfh.bean.CFHColumnBean;

import java.text.SimpleDateFormat;

public class MixedFeedAdapter extends MultiRecyclerViewAdapter<Object> {

    @Override
    public int getViewType(Object o, int position) {
        if (o instanceof PostArticleVo) {
            return 2;
        }
        if (o instanceof CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) {
            return 4;
        }

        if (o instanceof TopicPostBean) {
            return 5;
        }

        // Fallback for any unrecognised class; type 3 is never produced here, so it only reaches
        // the EmptyItemAdapter default if requested elsewhere.
        return 1;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 1:
                return new GbErrorItemAdapter();
            case 2:
                return new OpinionPostAdapter();
            case 4:
                return new OpinionPostItem();
            case 5:
                return new TopicPostItemAdapter();
            default:
                return new EmptyItemAdapter<>();
        }
    }

    /**
     * 格式化为相对时间
     *
     * @param datetime 毫秒时间戳
     * @return 格式化后的时间，出错时为空串
     */
    public static String formatRelativeTime(long datetime) {
        try {
            final long one_minute = 60 * 1000;
            final long one_hour = 60 * one_minute;
            final long one_day = 24 * one_hour;

            long current_time = System.currentTimeMillis();
            // A timestamp in the future gives a negative delta, so it falls into the first branch
            // and shows 刚刚.
            long delta_time = current_time - datetime;
            String str_result = null;

            // The do/while(false) is a block that break can leave as soon as a label is chosen.
            do {
                if (delta_time < one_minute) {
                    str_result = "刚刚";
                    break;
                }
                // Integer division truncates, e.g. a delta of 90,000 ms gives 1分钟前 and 5.5 hours
                // gives 5小时前.
                if (delta_time < one_hour) {
                    long minutes = (delta_time) / one_minute;
                    str_result = minutes + "分钟前";
                    break;
                }
                if (delta_time < one_day) {
                    long hours = (delta_time) / one_hour;
                    str_result = hours + "小时前";
                    break;
                }
                // Beyond one day the year picks the format: the same calendar year as now shows
                // month, day and time, any other year shows the full date with seconds, both in
                // the default time zone.
                SimpleDateFormat sdf_y = new SimpleDateFormat("yyyy");
                String ycurrent = sdf_y.format(current_time);
                String yDatetime = sdf_y.format(datetime);

                if (!TextUtils.isEmpty(yDatetime) && yDatetime.equals(ycurrent)) {
                    SimpleDateFormat sdf_md = new SimpleDateFormat("MM-dd HH:mm");
                    str_result = sdf_md.format(datetime);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    str_result = sdf.format(datetime);
                }
            } while (false);
            return str_result;
        } catch (Exception ex) {
            // Any error while formatting is logged and the method falls through to return an empty
            // string.
            ex.printStackTrace();
        }
        return "";
    }
}
