/*
 * Tags list item views with an id string made from a type prefix and the item's own id, which the
 * LogEventScrollable view receives through setId. Each overload tags the row's root view, except
 * the complex-ad one, which tags the R.id.vg_log_event child. A view that is not
 * LogEventScrollable is left untouched. Any exception while reading the ids, such as missing
 * source data, is caught and logged, so row binding goes on.
 */
package com.elveza.android.gubainfo.list.utils;

import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.logevent.ui.scroll.LogEventScrollable;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;

public class PostListLogEventHelper {
    public static void logEventScroll(ItemViewHolder holder, PostArticleVo postArticleVo) {
        try {
            View itemView = holder.itemView;
            if (itemView instanceof LogEventScrollable) {
                ((LogEventScrollable) itemView).setId("PostArticleVo#" + postArticleVo.getSourceData().getPost_id());
            }
        } catch (Exception e) {
            Logger3.error("logEventScroll", "error", e);
        }
    }

    public static void logEventScroll(ItemViewHolder holder, SelectTopic selectTopic) {
        try {
            View itemView = holder.itemView;
            if (itemView instanceof LogEventScrollable) {
                ((LogEventScrollable) itemView).setId("SelectTopic#" + selectTopic.getHtId());
            }
        } catch (Exception e) {
            Logger3.error("logEventScroll", "error", e);
        }
    }

    public static void logEventScroll(ItemViewHolder holder, GubaComplexAd.ItemAd ad) {
        try {
            // If the layout has no such child, findView's result fails the instanceof check and no
            // id is set.
            View itemView = holder.findView(R.id.vg_log_event);
            if (itemView instanceof LogEventScrollable) {
                ((LogEventScrollable) itemView).setId("ItemAd#" + ad.getId());
            }
        } catch (Exception e) {
            Logger3.error("logEventScroll", "error", e);
        }
    }

    public static void logEventScroll(ItemViewHolder holder, PostRetAdVo vo) {
        try {
            View itemView = holder.itemView;
            if (itemView instanceof LogEventScrollable) {
                ((LogEventScrollable) itemView).setId("PostRetAdVo#" + vo.getSourceData().getPostArticle().getPost_id());
            }
        } catch (Exception e) {
            Logger3.error("logEventScroll", "error", e);
        }
    }

    public static void logEventScroll(ItemViewHolder holder, PostRetFundAdVo vo) {
        try {
            View itemView = holder.itemView;
            if (itemView instanceof LogEventScrollable) {
                ((LogEventScrollable) itemView).setId("PostRetFundAdVo#" + vo.getSourceData().getPostArticle().getPost_id());
            }
        } catch (Exception e) {
            Logger3.error("logEventScroll", "error", e);
        }
    }


}
