/*
 * Binds news search results to rows, choosing a layout and a binder from each result's infoType.
 * resolveViewType sends infoTypes 0–4, 7, 9, 16, 21 and 22 to view type 0, rendered by
 * SearchNewsItemAdapter. All other types, and items without item data, get an empty row. For type
 * 0, bindItem picks one of five binders by the same infoType. Each binder fills the title, digest,
 * source line and a date trimmed to 10 characters, then sets a click listener that sends a
 * tracking event and opens the matching page. The keyword passed to setKeyword is read only when
 * tracking.
 */
package com.elveza.android.news.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.QAConfig;
import com.elveza.service.news.bean.SearchNewsResp;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 搜索资讯adapter
 */
public class SearchNewsAdapter extends MultiRecyclerViewAdapter {

    /**
     * Search term added to every tracking event; when it is null or blank, an empty string is sent
     * instead.
     */
    private String keyword;

    /**
     * Two fixed decimals for reward amounts, so 5 becomes "5.00" and 5.5 becomes "5.50".
     */
    private static DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    public int getViewType(Object item, int position) {
        // Every item must be an ItemsBean; any other type fails this cast.
        return resolveViewType((SearchNewsResp.DataBean.ItemsBean) item, position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The infoTypes here must match the cases in bindItem; a type listed in only one place leaves
     * its row either laid out but never filled, or hidden.
     */
    public int resolveViewType(SearchNewsResp.DataBean.ItemsBean itemsBean, int position) {
        SearchNewsResp.DataBean.ItemsBean.ItemDataBean itemData = itemsBean.getItemData();
        if (itemData != null) {
            int infoType = itemData.getInfoType();
            switch (infoType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                case 9:
                case 16:
                case 21:
                case 22:
                    return 0;
                default:
                    return 1;
            }
        } else {
            // Null item data gets the empty row, which agrees with the early return in bindItem.
            return 1;
        }
    }

    @Override
    public ItemViewAdapter<? extends SearchNewsResp.DataBean.ItemsBean> onCreateItemViewAdapter(int viewType) {
        if (viewType == 0) {
            return new SearchNewsItemAdapter();
        } else {
            return new EmptyItemAdapter<SearchNewsResp.DataBean.ItemsBean>();
        }
    }

    /**
     * 定义一个适配多种数据类型的ItemViewAdapter
     */
    private class SearchNewsItemAdapter extends ItemViewAdapter<SearchNewsResp.DataBean.ItemsBean> {

        /**
         * Asks the outer class for the layout, so overriding getItemLayoutId changes the layout of
         * every type-0 row.
         */
        @Override
        protected int onGetLayoutId() {
            return getItemLayoutId();
        }

        @Override
        public void bindData(ItemViewHolder holder, SearchNewsResp.DataBean.ItemsBean data, int position) {
            bindSearchItem(holder, data, position);
        }

        public void bindSearchItem(final ItemViewHolder holder, final SearchNewsResp.DataBean.ItemsBean data, final int position) {
            bindItem(holder, data, position);
        }
    }

    /**
     * Layout shared by all five binders; each one looks up the same five view ids in it.
     */
    public int getItemLayoutId() {
        return R.layout.news_item_search_news;
    }

    /**
     * Dispatches on infoType: 0–3 and 16 are articles, 4 and 22 share the simple binder, 9 is
     * compact, 7 is Q&A and 21 is special; any other type binds nothing.
     */
    public void bindItem(final CachedViewHolder holder, final SearchNewsResp.DataBean.ItemsBean data, final int position) {
        SearchNewsResp.DataBean.ItemsBean.ItemDataBean item = data.getItemData();
        if (item == null) {
            return;
        }
        int infoType = item.getInfoType();
        switch (infoType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
                bindArticleItem(holder, item, position);
                break;
            case 4:
                bindSimpleItem(holder, item, position);
                break;
            case 9:
                bindCompactItem(holder, item, position);
                break;
            case 7:
                bindQaItem(holder, item, position);
                break;
            case 21:
                bindSpecialItem(holder, item, position);
                break;
            case 22:
                bindSimpleItem(holder, item, position);
                break;
            default:
                break;
        }
    }

    /**
     * Used for infoTypes 0–3 and 16. The source line is the channel name, then the author for type
     * 3 or the source otherwise, then the count. The click opens a news, notice, report or article
     * page depending on the type.
     */
    private void bindArticleItem(final CachedViewHolder holder, final SearchNewsResp.DataBean.ItemsBean.ItemDataBean item, final int position) {
        RelativeLayout infoLayout = holder.findViewCached(R.id.layout_search_news);
        TextView titleTv = holder.findViewCached(R.id.tv_news_title);
        TextView contentTv = holder.findViewCached(R.id.tv_news_content);
        TextView sourceTv = holder.findViewCached(R.id.tv_news_source);
        TextView timeTv = holder.findViewCached(R.id.tv_news_time);
        //标题
        String title = item.getTitle();
        // Title and digest may contain HTML markup, which Html.fromHtml renders as styled text.
        // Blank values are set to "" so a recycled row does not keep the previous item's text.
        titleTv.setText(StringUtil.isBlank(title) ? "" : Html.fromHtml(title));

        //摘要
        String digest = item.getDigest();
        contentTv.setText(StringUtil.isBlank(digest) ? "" : Html.fromHtml(digest));

        //来源
        final int infoType = item.getInfoType();
        int count = item.getCount();
        String from = infoType == 3 ? item.getAuthor() : item.getSource();
        // Each part after the channel name is added only when it is present, with a blank
        // separator before it. A count of 0 drops the count part. A nonzero count uses the read
        // suffix for type 3 and the comment suffix for the other types.
        String originFrom = NewsUtils.getChannelName(infoType)
                .concat(StringUtil.isBlank(from) ? "" : StringResUtil.getString3(R.string.blank) + from)
                .concat(count == 0 ? "" : StringResUtil.getString3(R.string.blank) + NewsUtils.formatWanCount(count) + (3 == infoType ? StringResUtil.getString3(R.string.news_cfh_read) : StringResUtil.getString3(R.string.comment_1)));
        sourceTv.setText(StringUtil.isBlank(originFrom) ? "" : Html.fromHtml(originFrom));

        //时间
        String orderTime = item.getOrderTime();
        // Keeps at most the first 10 characters: a 19-character time is cut to 10, while a
        // 6-character one stays whole because of Math.min.
        timeTv.setText(StringUtil.isBlank(orderTime) ? "" : orderTime.substring(0, Math.min(10, orderTime.length())));

        //跳转
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // infoType was captured when the row was bound. Types 0 and 1 track and open by
                // code, types 2 and 16 by dataId, and type 3 opens by both code and postId. Each
                // case tracks before it navigates.
                switch (infoType) {
                    case 1:
                    case 0:
                        trackClick(v, item.getCode(), "8", "view.zx", position);
                        //资讯
                        NewsNavigator.openNewsDetail(v.getContext(), v, item.getCode(), "1", false);
                        break;
                    case 2:
                        trackEvent(v, item.getDataId(), "5", "view.tz", position, "enter");
                        //公告
                        NewsNavigator.openNoticeDetailByCode(v, false, item.getDataId(), "", "");
                        break;
                    case 16:
                        trackEvent(v, item.getDataId(), "6", "view.tz", position, "enter");
                        //财报
                        NewsNavigator.openReportDetail(v, item.getDataId(), false, false, "", "");
                        break;
                    case 3:
                        trackClick(v, item.getCode(), "7", "view.cfh.article", position);
                        //财富号文章
                        NewsNavigator.openCfhDetailWithSource(v, item.getCode(), item.getPostId(), "search");
                        break;
                }
            }
        });
    }

    /**
     * Used for infoTypes 4 and 22. The source line is source, author and comment count, with no
     * channel name. The click opens a guba post by code with 0 as its second argument.
     */
    private void bindSimpleItem(final CachedViewHolder holder, final SearchNewsResp.DataBean.ItemsBean.ItemDataBean item, final int position) {
        RelativeLayout infoLayout = holder.findViewCached(R.id.layout_search_news);
        TextView titleTv = holder.findViewCached(R.id.tv_news_title);
        TextView contentTv = holder.findViewCached(R.id.tv_news_content);
        TextView sourceTv = holder.findViewCached(R.id.tv_news_source);
        TextView timeTv = holder.findViewCached(R.id.tv_news_time);
        //标题
        String title = item.getTitle();
        titleTv.setText(StringUtil.isBlank(title) ? "" : Html.fromHtml(title));

        //摘要
        String digest = item.getDigest();
        contentTv.setText(StringUtil.isBlank(digest) ? "" : Html.fromHtml(digest));

        //来源
        item.getInfoType();
        int count = item.getCount();
        String source = item.getSource();
        String author = item.getAuthor();
        // When the source is blank but the author is present, the line starts with the blank
        // separator.
        String originFrom = (StringUtil.isBlank(source) ? "" : source)
                .concat(StringUtil.isBlank(author) ? "" : StringResUtil.getString3(R.string.blank) + author)
                .concat(count == 0 ? "" : StringResUtil.getString3(R.string.blank) + NewsUtils.formatWanCount(count) + StringResUtil.getString3(R.string.comment_1));
        sourceTv.setText(StringUtil.isBlank(originFrom) ? "" : Html.fromHtml(originFrom));

        //时间
        final String orderTime = item.getOrderTime();
        timeTv.setText(StringUtil.isBlank(orderTime) ? "" : orderTime.substring(0, Math.min(10, orderTime.length())));

        //跳转
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(v, item.getCode(), "21", "view.tz", position, "enter");
                NewsNavigator.openGubaPost(v, item.getCode(), String.valueOf(0));
            }
        });
    }

    /**
     * Used for infoType 7. A positive reward amount is put in front of the title, and the source
     * line uses the author with the read suffix.
     */
    private void bindQaItem(final CachedViewHolder holder, final SearchNewsResp.DataBean.ItemsBean.ItemDataBean item, final int position) {
        RelativeLayout infoLayout = holder.findViewCached(R.id.layout_search_news);
        TextView titleTv = holder.findViewCached(R.id.tv_news_title);
        TextView contentTv = holder.findViewCached(R.id.tv_news_content);
        TextView sourceTv = holder.findViewCached(R.id.tv_news_source);
        TextView timeTv = holder.findViewCached(R.id.tv_news_time);

        //悬赏金额
        double money = item.getMoney();
        String title = item.getTitle();
        if (money > 0) {
            // With a money value of 12.3 and a title of "Q", the title becomes "12.30Q"; a value
            // of zero or less leaves the title as it is.
            title = "" + moneyFormat.format(money) + "".concat(title);
        }
        //标题
        titleTv.setText(StringUtil.isBlank(title) ? "" : Html.fromHtml(title));

        //摘要
        String digest = item.getDigest();
        contentTv.setText(StringUtil.isBlank(digest) ? "" : Html.fromHtml(digest));

        //来源
        final int infoType = item.getInfoType();
        int count = item.getCount();
        String from = item.getAuthor();
        String originFrom = NewsUtils.getChannelName(infoType)
                .concat(StringUtil.isBlank(from) ? "" : StringResUtil.getString3(R.string.blank) + from)
                .concat(count == 0 ? "" : StringResUtil.getString3(R.string.blank) + NewsUtils.formatWanCount(count) + StringResUtil.getString3(R.string.news_cfh_read));
        sourceTv.setText(StringUtil.isBlank(originFrom) ? "" : Html.fromHtml(originFrom));

        //时间
        String orderTime = item.getOrderTime();
        timeTv.setText(StringUtil.isBlank(orderTime) ? "" : orderTime.substring(0, Math.min(10, orderTime.length())));

        //跳转
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(v, item.getCode(), "13", "view.qa", position);
                // The question page URL is the configured Q&A detail prefix followed by the item
                // code.
                String url = QAConfig.getQaQuestionDetailUrl() + item.getCode();
                NewsNavigator.openH5Page(v.getContext(), url);
            }
        });
    }

    /**
     * Used for infoType 9. The source line is the channel name and source with no count. The click
     * always tracks by dataId but navigates only when a code is present, opening the guba post
     * with 11.
     */
    private void bindCompactItem(final CachedViewHolder holder, final SearchNewsResp.DataBean.ItemsBean.ItemDataBean item, final int position) {
        RelativeLayout infoLayout = holder.findViewCached(R.id.layout_search_news);
        TextView titleTv = holder.findViewCached(R.id.tv_news_title);
        TextView contentTv = holder.findViewCached(R.id.tv_news_content);
        TextView sourceTv = holder.findViewCached(R.id.tv_news_source);
        TextView timeTv = holder.findViewCached(R.id.tv_news_time);
        //标题
        String title = item.getTitle();
        titleTv.setText(StringUtil.isBlank(title) ? "" : Html.fromHtml(title));

        //摘要
        String digest = item.getDigest();
        contentTv.setText(StringUtil.isBlank(digest) ? "" : Html.fromHtml(digest));

        //来源
        final int infoType = item.getInfoType();
        String from = item.getSource();
        String originFrom = NewsUtils.getChannelName(infoType)
                .concat(StringUtil.isBlank(from) ? "" : StringResUtil.getString3(R.string.blank) + from);
        sourceTv.setText(StringUtil.isBlank(originFrom) ? "" : Html.fromHtml(originFrom));

        //时间
        String orderTime = item.getOrderTime();
        timeTv.setText(StringUtil.isBlank(orderTime) ? "" : orderTime.substring(0, Math.min(10, orderTime.length())));

        //跳转
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(v, item.getDataId(), "13", "", position);
                if (!TextUtils.isEmpty(item.getCode())) {
                    NewsNavigator.openGubaPost(v, item.getCode(), String.valueOf(11));
                }
            }
        });
    }

    /**
     * Used for infoType 21. It binds the same way as bindCompactItem, but its click opens the guba
     * post with 0 instead of 11.
     */
    private void bindSpecialItem(final CachedViewHolder holder, final SearchNewsResp.DataBean.ItemsBean.ItemDataBean item, final int position) {
        RelativeLayout infoLayout = holder.findViewCached(R.id.layout_search_news);
        TextView titleTv = holder.findViewCached(R.id.tv_news_title);
        TextView contentTv = holder.findViewCached(R.id.tv_news_content);
        TextView sourceTv = holder.findViewCached(R.id.tv_news_source);
        TextView timeTv = holder.findViewCached(R.id.tv_news_time);
        //标题
        String title = item.getTitle();
        titleTv.setText(StringUtil.isBlank(title) ? "" : Html.fromHtml(title));

        //摘要
        String digest = item.getDigest();
        contentTv.setText(StringUtil.isBlank(digest) ? "" : Html.fromHtml(digest));

        //来源
        final int infoType = item.getInfoType();
        String from = item.getSource();
        String originFrom = NewsUtils.getChannelName(infoType)
                .concat(StringUtil.isBlank(from) ? "" : StringResUtil.getString3(R.string.blank) + from);
        sourceTv.setText(StringUtil.isBlank(originFrom) ? "" : Html.fromHtml(originFrom));

        //时间
        String orderTime = item.getOrderTime();
        timeTv.setText(StringUtil.isBlank(orderTime) ? "" : orderTime.substring(0, Math.min(10, orderTime.length())));

        //跳转
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(v, item.getDataId(), "13", "", position);
                if (!TextUtils.isEmpty(item.getCode())) {
                    NewsNavigator.openGubaPost(v, item.getCode(), String.valueOf(0));
                }
            }
        });
    }


    /**
     * Builds the event parameters; Location is 1-based, so position 0 is sent as 1. The
     * clickOrView argument is passed on unchanged, and callers pass either "enter" or "click".
     */
    private void trackEvent(View v, String infoCode, String infoCodeType, String eventName, int position, String clickOrView) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LocModuleKey", "search");
        params.put("SearchKeyWord", StringUtil.isBlank(keyword) ? "" : keyword);
        params.put("infoCodeType", infoCodeType);
        params.put("infoCode", infoCode);
        params.put("Location", position + 1);
        Tracking.trackViewSimple(v, eventName, params, clickOrView, false);
    }

    /**
     * The same as trackEvent with "click" as the final argument.
     */
    private void trackClick(View v, String infoCode, String infoCodeType, String eventName, int position) {
        trackEvent(v, infoCode, infoCodeType, eventName, position, "click");
    }
}
