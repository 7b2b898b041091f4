/*
 * Binds today-hotspot rows and routes each click by the row's itemInfoType. Title width depends on
 * the RecyclerView's width, which is unknown at the first bind. A one-shot layout listener records
 * that width in titleWidth and posts a full refresh. Rows are then rebound, with the last row at
 * full width and the rest at three quarters. Binding also reports some item types to the news
 * action listener, and clicks notify the optional OnHotspotClickListener before navigating.
 * dataList comes from LayoutItemAdapter.
 */
package com.elveza.android.module.launcher.internal.home.recommend.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.sdk.home.bean.TodayHotspotItem;

import java.net.URLEncoder;

public class TodayHotspotAdapter extends LayoutItemAdapter {

    private OnHotspotClickListener listener;
    /**
     * A value of 0 means the width has not been measured yet. It is set from the RecyclerView
     * width and never reset here, so later width changes are not picked up.
     */
    private int titleWidth = 0;
    /**
     * A main-thread handler used to move the refresh out of the layout pass.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;

    public TodayHotspotAdapter(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.layout_hotspot_rv_item;
    }



    @Override
    public void onFillItemView(CachedViewHolder holder, final Object item, final int position) {
        bindItem(holder, (TodayHotspotItem.RowsBean)item, position);
    }

    public void bindItem(final CachedViewHolder holder, final TodayHotspotItem.RowsBean item, final int position) {
        // Each bind made while the width is still unknown adds its own listener, so several
        // refreshes can be posted before titleWidth is set. Each listener removes itself after its
        // first layout change.
        if(titleWidth == 0){
            holder.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    if(recyclerView != null){
                        titleWidth = recyclerView.getWidth();
                        // The post is needed because RecyclerView throws if the adapter is
                        // notified while it is computing a layout, and this callback can run
                        // during one.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            });
        }
        int itemInfoType = item.getItemInfoType();
        // This runs on every bind, not on click. Types 2201 and 2202 pass the code to onUpdate,
        // and 2502, 2504 and 2505 pass the post id to onAction with 0.
        if(2202 == itemInfoType || 2201 == itemInfoType){
            ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onUpdate(item.getCode());
        }else if(2502 == itemInfoType || 2504 == itemInfoType || 2505 == itemInfoType){
            ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(0, item.getPostId());
        }
        ImageView ivIcon = (ImageView)holder.findViewCached(R.id.iv_icon);
        ImageUtil.loadImageWithPlaceholder(item.getIconUrl(), ivIcon, R.drawable.icon_dynamic_today_hotspot);
        TextView tvTitle = (TextView)holder.findViewCached(R.id.tv_title);
        // Example: a titleWidth of 1080 gives 1080 for the last row and 1080 * 3 / 4 = 810 for the
        // others. While the width is unknown, the layout's own width is left as is.
        if(titleWidth != 0 && dataList.size() > 0){
            ViewGroup.LayoutParams layoutParams = tvTitle.getLayoutParams();
            // Because this compares against the position at bind time, a row that was last when
            // bound keeps full width until it is rebound.
            if(dataList.size() - 1 == position){
                layoutParams.width = titleWidth;
            }else{
                layoutParams.width = titleWidth * 3 / 4;
            }
            tvTitle.setLayoutParams(layoutParams);
        }
        tvTitle.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (listener != null) {
                    // Uses the holder's current adapter position rather than the bound one, so
                    // moves since binding are reflected. RecyclerView returns NO_POSITION (-1)
                    // while the item is being removed.
                    listener.onHotspotClick(v, holder.getAdapterPosition());
                }
                Bundle bundle = new Bundle();
                int type = item.getItemInfoType();
                // Dispatch by type. 2201 and 2202 open the news detail by code. 2401 and 2404 open
                // cfhDetail with the code and post id. 2502, 2504 and 2505 open the post detail
                // route. 2602 and 2603 open the question and answer pages. 4801 and 4802 open the
                // item's own url, and 4803 and 4804 open topic pages. Any other type only reaches
                // the listener.
                if (2202 == type
                    || 2201 == type) {
                    Router.newBuilder("news", "detail")
                        .withParam("id", item.getCode())
                        .withParam("type", "1")
                        .navigate(v.getContext());
                }
                else if(2401 == type
                    || 2404 == type) {
                    Router.newBuilder("news", "cfhDetail")
                        .withParam("artCode", item.getCode())
                        .withParam("postId", item.getPostId())
                        .withParam("requestType", "1")
                        .withParam("from", "cfh_sydt_jrrd")
                        .navigate(v.getContext());
                }
                else if(2502 == type
                    || 2504 == type
                    || 2505 == type) {
                    Router.newBuilder("news", "gubaDetail")
                        .withParam("postId", item.getPostId())
                        .withParam("postType", String.valueOf(0))
                        .navigate(v.getContext());
                }
                else if(2602 == type){
                    String url = QAConfig.getQaQuestionDetailUrl() + item.getqId();
                    RecommendViewBinder.openUrl(v.getContext(), url);
                }
                else if(2603 == type){
                    // The answer URL carries both the answer id and the question id. It is
                    // URL-encoded as a whole so that it travels as a single value after the
                    // pattern.
                    String url = QAConfig.getQaAnswerDetailUrl() + item.getaId() + "&qid=" + item.getqId();
                    String completeUrl = CustomURL.QAANSWERDETAIL.getUrlPattern()
                        + URLEncoder.encode(url);
                    ActivityLauncher.openUrl(v.getContext(), completeUrl);
                }
                else if(4801 == type){
                    ActivityLauncher.openUrl(v.getContext(), item.getUrl());
                }
                else if(4802 == type){
                    ActivityLauncher.openUrl(v.getContext(), item.getUrl());
                } else if (4803 == type) {
                    Router.newBuilder("news", "topic").withParam("topicname", item.getCode()).navigate(v.getContext());
                } else if (4804 == type) {
                    RecommendViewBinder.openTopicUrl(v.getContext(), GubaConfig.createTopicDetailV2Url(item.getCode()));
                }
            }
        });
    }

    public void setOnHotspotClickListener(OnHotspotClickListener listener){
        this.listener = listener;
    }

    public interface OnHotspotClickListener{
        void onHotspotClick(View view, int position);
    }
}
