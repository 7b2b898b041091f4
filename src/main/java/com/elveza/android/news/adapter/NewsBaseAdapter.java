package com.elveza.android.news.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.service.news.bean.NewsListItemBean;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 资讯列表adapter: rows of {@link NewsListItemBean} (the news row with a big picture,
 * R.layout.item_news_ad) and, when set, one
 * footer row that ends the list. The list given to {@link #setDataList} is kept, so a caller
 * changes it and calls notifyDataSetChanged. Read articles are drawn grey; in offline mode no
 * picture is fetched.
 */
public abstract class NewsBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected List<NewsListItemBean> dataList = new ArrayList<>();
    private boolean hasFooter;
    protected boolean offlineMode;

    /**
     * @return whether the article was read, for the title colour
     */
    public abstract boolean isRead(String newsId);

    /**
     * Fills a row's views.
     */
    protected abstract void bindItem(ItemHolder holder, NewsListItemBean bean, int position);

    public void setDataList(List<NewsListItemBean> dataList) {
        this.dataList = dataList;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * A row was clicked: opens the article's detail page.
     */
    protected void onItemClick(View view, NewsListItemBean bean, int position) {
        NewsNavigator.openNewsDetail(view.getContext(), view, bean.getCode(), "1", false);
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < dataList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_footer_end, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.item_news_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        final ItemHolder itemHolder = (ItemHolder) holder;
        final NewsListItemBean bean = dataList.get(position);
        itemHolder.title.setText(bean.getTitle());
        if (isRead(bean.getCode())) {
            itemHolder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_aaaaaa));
        } else {
            itemHolder.title.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_14));
        }
        bindItem(itemHolder, bean, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, bean, position);
            }
        });
    }

    protected void showSourceAndTime(ItemHolder holder, NewsListItemBean bean) {
        holder.source.setVisibility(View.VISIBLE);
        holder.source.setText(bean.getSource());
        holder.time.setVisibility(View.VISIBLE);
        holder.time.setText(DateUtils.format2(bean.getShowDateTime(), DateUtils.DATE_FORMAT));
    }

    /**
     * Shows the article's picture, fetched only outside offline mode; no picture hides the view.
     */
    protected void showImage(ItemHolder holder, NewsListItemBean bean) {
        String url = bean.getImgUrl();
        if (url == null || url.length() == 0) {
            holder.image.setVisibility(View.GONE);
            return;
        }
        holder.image.setVisibility(View.VISIBLE);
        if (offlineMode) {
            holder.image.setImageResource(R.drawable.news_ic_cfh_list_default);
        } else {
            NewsImageLoader.loadImage(url, holder.image, R.drawable.news_ic_cfh_list_default,
                    R.drawable.news_ic_cfh_list_default);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView source;
        public final TextView time;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.big_img_news);
            title = (TextView) itemView.findViewById(R.id.tv_news_title);
            source = (TextView) itemView.findViewById(R.id.tv_source);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
