/*
 * Shows hot topics as full-width cards in a RecyclerView. Each card has a banner image, a title,
 * the first head text and a read/comment count line, and a tap opens the topic through
 * NewsNavigator using its pinyin and class. The cover size is computed once in the constructor and
 * applied by every view holder, so all cards share one height. setTopics keeps the caller's list
 * itself, so the caller can append to it and then only call notifyDataSetChanged.
 */
package com.elveza.android.cfh.hotsubject;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.service.news.bean.NewsHotSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class HotSubjectAdapter extends RecyclerView.Adapter {

    private List<NewsHotSubjectBean.TopicInfo> topics = new ArrayList<>();
    private int coverWidth;
    private int coverHeight;

    public HotSubjectAdapter() {
        // Two 12dp side margins are subtracted. With a 1080px screen and 12dp at 36px, the width
        // is 1080 - 72 = 1008 and the height is 1008 * 300 / 702.0 ≈ 430.77, truncated to 430.
        int totalMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2;
        coverWidth = ScreenMetrics.getScreenWidth() - totalMargin;
        coverHeight = (int) (coverWidth * 300 / 702.0);
    }

    public void setTopics(List<NewsHotSubjectBean.TopicInfo> topics) {
        // The list reference is stored rather than copied, so later changes by the list's owner
        // show up once the adapter is notified.
        this.topics = topics;
        notifyDataSetChanged();
    }

    @NonNull
    public HotSubjectViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_topic_list_view, parent, false);
        return new HotSubjectViewHolder(view);
    }

    public void bindHolder(@NonNull HotSubjectViewHolder holder, int position) {
        final NewsHotSubjectBean.TopicInfo topic = topics.get(position);
        NewsImageLoader.loadImage(topic.topicBannerImg, holder.coverImage,
                R.drawable.news_list_img_default, R.drawable.news_list_img_default);
        holder.titleView.setText(topic.topicName);
        // Falls back to an empty string so a recycled holder does not keep the previous topic's
        // description when the head list is empty or its first entry is null.
        if (!CollectionUtils.isEmpty(topic.topicHeadInfos) && topic.topicHeadInfos.get(0) != null) {
            holder.descriptionView.setText(topic.topicHeadInfos.get(0).text);
        } else {
            holder.descriptionView.setText("");
        }
        // Produces text such as "<clicks>阅 / <comments>评", with each count formatted by
        // NumberFormatter.
        String info = NumberFormatter.formatCountFull(topic.topicClicks) + "阅"
                + " / "
                + NumberFormatter.formatCountFull(topic.topicComments) + "评";
        holder.infoView.setText(info);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openTopicByType(AppContextHolder.getContext(), holder.itemView,
                        topic.topicPinYin, topic.topicClass);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HotSubjectViewHolder instances.
        bindHolder((HotSubjectViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The holder is non-static so it can read the adapter's coverWidth and coverHeight. The layout
     * must place cover_layout in a LinearLayout and gradient in a RelativeLayout, or the
     * layout-params casts throw ClassCastException.
     */
    public class HotSubjectViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descriptionView;
        private TextView infoView;
        private RelativeLayout coverLayout;
        private RoundedImageView coverImage;
        private View gradientView;

        public HotSubjectViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            infoView = view.findViewById(R.id.info);
            coverLayout = view.findViewById(R.id.cover_layout);
            coverImage = view.findViewById(R.id.cover);
            gradientView = view.findViewById(R.id.gradient);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverLayout.getLayoutParams();
            layoutParams.width = coverWidth;
            layoutParams.height = coverHeight;
            coverLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams gradientLayoutParams = (RelativeLayout.LayoutParams) gradientView.getLayoutParams();
            // The gradient overlay is half the cover height, for example 215px for a 430px cover.
            gradientLayoutParams.height = coverHeight / 2;
            gradientView.setLayoutParams(gradientLayoutParams);
        }
    }
}
