/*
 * Binds one post row whose label text is chosen by isValidLKLiving(). Slices are bound first, and
 * if PostItemBindHelper.bindPostHeadData reports a head row the method stops there. Otherwise it
 * sets the label view, fills the common fields through PostItemBindHelper.bindOtherData, hides the
 * image areas and sends taps on the row, title, content and ll_cfh block to one handler. That
 * handler lets PostItemBindHelper.jumpToLK try first; when it declines, the handler logs a click
 * and opens the detail page through NewsNavigator.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import java.util.HashMap;

import skin.lib.SkinManager;

public class CFHListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    private static final String TAG_NAME = "财富号";
    /**
     * One SliceManager per adapter instance is shared by every row it binds; bindViewHolder runs
     * before bindData on each bind.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_list_cfh;
    }

    @Override
    public void bindData(ItemViewHolder holder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(holder, data);
        itemViewSliceManager.bindViewHolder(holder);
        final Context context = holder.itemView.getContext();
        final Activity thisActivity = holder.getContextMap().get(GubaListener.$Activity);
        // The fragment is the host that jumpToCFHDetail passes to NewsNavigator for routing.
        final Fragment fragment = holder.getContextMap().get(PostItemBindHelper.$thisFragment);
        final GubaListener.CloseBlackPostListener closeBlackPostListener = holder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        final OnFollowListener onFollowListener = holder.getContextMap().get(GubaListener.$DeletePostListener);
        itemViewSliceManager.bindData(holder, data, position);
        // A true result means a head row, and returning here leaves that row with none of the
        // click listeners below.
        if (PostItemBindHelper.bindPostHeadData(holder)) {
            return;
        }
        // The label view is set here, and bindOtherData below receives label text chosen by the
        // same rule.
        setCFHIsTop(holder, data, position);
        String stockCode = holder.getContextMap().get(GubaListener.$StockCode);
        String stockName = holder.getContextMap().get(GubaListener.$StockName);
        // Posts with postTypeFormat 55 pass a null label, and setCFHIsTop hides the label view for
        // them. Other posts use the same live-or-account text as setCFHIsTop.
        if (data.getSourceData().getPostTypeFormat() == 55) {
            PostItemBindHelper.bindOtherData(holder, data, position, "theme_black", stockCode, stockName, null, R.color.em_skin_color_15, true);
        } else {
            PostItemBindHelper.bindOtherData(holder, data, position, "theme_black", stockCode, stockName, data.isValidLKLiving() ? "直播" : "财富号", R.color.em_skin_color_15, true);
        }
        // The image areas are always hidden for this row type, and doing it after bindOtherData
        // overrides any visibility that call set.
        holder.getView(R.id.view_nine_grid).setVisibility(View.GONE);
        holder.getView(R.id.imgSingle).setVisibility(View.GONE);

        final LinearLayout ll_cfh = ((LinearLayout) holder.getView(R.id.ll_cfh));


        // The title, content and ll_cfh each get their own listener below with the same arguments,
        // so a tap on any of them reaches jumpToCFHDetail with the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCFHDetail(v, data, position, fragment);
            }
        });

        final SpannableTextView txt_content = (SpannableTextView) holder.getView(R.id.txt_content);
        // The content view is forced visible on every bind.
        txt_content.setVisibility(View.VISIBLE);
        View txt_title = holder.getView(R.id.txt_title);
        txt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCFHDetail(v, data, position, fragment);
            }
        });
        txt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCFHDetail(v, data, position, fragment);
            }
        });

        ll_cfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCFHDetail(v, data, position, fragment);
            }
        });

    }


    private void sendEventClick(int position, String stockcode, View view, String postSourceId) {
        // Builds the tracking parameters; Location is 1-based, so position 0 is sent as "1".
        HashMap<String, Object> map = new HashMap<>();
        map.put("LocModuleKey", "gghq");
        map.put("stock", stockcode);
        map.put("Location", String.valueOf(position + 1));
        map.put("infoCode", postSourceId);
        map.put("infoCodeType", "7");
        NewsTracker.trackClickWithParams(view, "view.cfh.article", map);
    }

    /**
     * The label shows only when the title is not blank and postTypeFormat is not 55, and is GONE
     * otherwise. Its text color and background are taken from the current skin resources on each
     * bind.
     */
    private void setCFHIsTop(ItemViewHolder holder, PostArticleVo item, int position) {
        TextView view = (TextView) holder.getView(R.id.txt_istop);
        if (StringUtil.isNotBlank(item.getTitle()) && item.getSourceData().getPostTypeFormat() != 55) {
            view.setVisibility(View.VISIBLE);

            if (item.isValidLKLiving()) {
                view.setText("直播");
            } else {
                view.setText("财富号");
            }
            view.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_3));
            view.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_blue_bg));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void jumpToCFHDetail(View v, PostArticleVo mItem, int position, Fragment thisFragment) {
        // When jumpToLK returns true nothing else happens; only on false is the click tracked and
        // the detail page opened.
        if (!PostItemBindHelper.jumpToLK(mItem)) {
            PostArticle post = mItem.getSourceData();
            HashMap<String, Object> map = new HashMap<>();
            map.put("LocModuleKey", "gghq");
            // A 1-based position, as in sendEventClick.
            map.put("Location", String.valueOf(position + 1));
            map.put("infoCode", post.getPost_source_id());
            map.put("postId", post.getPost_id());
            map.put("postType",post.getPost_type());
            NewsTracker.trackClickWithParams(v, "gblb.nrxf.gbtzxf", map);
            // Opens the detail page by source id and post id, with the fragment as host.
            NewsNavigator.routeCfhDetail(thisFragment, v, post.getPost_source_id(), post.getPost_id(),false,"cfh_gb","", 888);
        }
    }
}
