/*
 * Binds one article entry from a list response into item_guba_cfh. It shows an optional thumbnail,
 * the title, a shortened time, a read count and a read-state title colour. It then sets a click
 * handler that opens the article detail and reports a tracking event. The read colours are the
 * highlightColor and normalColor fields of the base class.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.GubaCFHListResp;

/**
 * 股吧财富号文章item
 */
public class GubaCfhItemAdapter extends SkinAwareItemAdapter {

    @Override
    public void onFillItemView(CachedViewHolder holder, Object item, int position) {
        bindGubaItem(holder, (GubaCFHListResp.DataBean.ItemsBean) item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_guba_cfh;
    }

    public void bindGubaItem(final CachedViewHolder holder, final GubaCFHListResp.DataBean.ItemsBean item, int position) {
        ImageView itemIcon = (ImageView) holder.findViewCached(R.id.img_news_head);
        TextView itemTitle = (TextView) holder.findViewCached(R.id.tv_news_title);
        TextView itemTime = (TextView) holder.findViewCached(R.id.tv_time);
        TextView itemReadCount = (TextView) holder.findViewCached(R.id.tv_read_count);
        String listImage = item.getListImage();
        // A blank image URL hides the icon; otherwise the image loads with the default drawable as
        // placeholder and error image, plus a separate fallback drawable.
        if (StringUtil.isBlank(listImage)) {
            itemIcon.setVisibility(View.GONE);
        } else {
            itemIcon.setVisibility(View.VISIBLE);
            ImageUtil.loadImageWithErrorFallback(listImage, itemIcon, R.drawable.news_list_img_default, R.drawable.news_list_img_default, R.drawable.news_ic_cfh_list_default);
        }
        String title = item.getTitle();
        if (StringUtil.isNotBlank(title)) {
            itemTitle.setText(title);
        } else {
            itemTitle.setText("");
        }
        // The order time is formatted as "yyyy-MM-dd HH:mm". When it starts with the string from
        // DateUtils.formatYear(), substring(5) drops the four year digits and the dash, leaving
        // "MM-dd HH:mm".
        String nameTime = com.elveza.android.util.DateUtil.format(item.getOrderTime(), "yyyy-MM-dd HH:mm");
        String year = DateUtils.formatYear();
        if (StringUtil.isNotBlank(nameTime)) {
            if (nameTime.startsWith(year)) {
                itemTime.setText(nameTime.substring(5));
            } else {
                itemTime.setText(nameTime);
            }
        } else {
            itemTime.setText("");
        }
        String readCount = String.valueOf(item.getCount());
        if (StringUtil.isBlank(readCount)) {
            itemReadCount.setVisibility(View.GONE);
        } else {
            itemReadCount.setVisibility(View.VISIBLE);
            // The count is passed through NewsUtils.formatCountText and the news_cfh_read string
            // is appended.
            itemReadCount.setText(NewsUtils.formatCountText(readCount) + StringResUtil.getString3(R.string.news_cfh_read));
        }
        // 是否已读
        String code = item.getCode();
        // highlightColor is used only when the code is non-blank and isReadArticle reports it
        // read; a blank code gets normalColor.
        if (StringUtil.isNotBlank(code) && isReadArticle(code)) {
            itemTitle.setTextColor(highlightColor);
        } else {
            itemTitle.setTextColor(normalColor);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = "cfh_gb";
                String infoCode = item.getCode();
                String postId = item.getPostId();
                // The detail opens from the holder's item view with the article code, the post id
                // and the fixed source "cfh_gb". The same code is then sent as "infoCode" in the
                // tracking event.
                NewsNavigator.openCfhDetailWithSource(holder.getItemView(), infoCode, postId, source);
                Tracking.newEvent("cfh.profile.news", v).addParam("infoCode", infoCode).report();
            }
        });
    }

}
