/*
 * Shows a list of hot-topic cards. Each card has a cover image, a title whose first line is
 * indented, and an info line with the read count, the comment count and a date. configure must run
 * before any holder is created or bound, because it builds the TextPaint that bindItem measures
 * with and computes coverHeight. Each HotSubjectHolder reads coverHeight in its constructor to
 * size the cover and a background view. Tapping a card sends two tracking events that report the
 * single adapter-wide position given to configure, then opens the topic by the item's pinyin and
 * clazz.
 */
package com.elveza.android.cfh.square.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.ui.RoundedRelativeLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.square.bean.HotSubjectBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 热点专题适配器
 */
public class HotSubjectAdapter extends RecyclerView.Adapter {

    /**
     * Fixed 25dp part of the title's first-line indent, converted to pixels once when the class
     * loads.
     */
    private static final float leadingMargin = ScreenUtils.dpToPx(25f);
    //日期
    private DateFormat dateFormat = new SimpleDateFormat(
            "");

    /**
     * Holds the list passed to configure by reference and is empty until then, so getItemCount
     * returns 0 before configure.
     */
    private List<HotSubjectBean.HotSubjectDataList> items = new ArrayList<>();
    /**
     * Pixel height of the cover area, set by configure and read only in the holder constructor, so
     * changing it later does not resize holders that already exist.
     */
    private int coverHeight;
    private boolean showReadCount;
    private boolean showCommentCount;
    //位置
    private int position;
    /**
     * Created in configure with a 12dp text size; bindItem measures with it, so binding before
     * configure has no paint to use.
     */
    private TextPaint textPaint;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((HotSubjectHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Stores the data and display flags and derives sizes from the current screen width. It does
     * not notify the adapter, so the caller must refresh the list. The position argument is kept
     * once for the whole adapter and is what click tracking reports, whichever row is tapped.
     */
    public void configure(List<HotSubjectBean.HotSubjectDataList> items, int position, boolean showReadCount, boolean showCommentCount){
        //margin
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12));

        //高度
        int leftMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        int rightMargin = leftMargin;
        int effectiveWidth = ScreenMetrics.getScreenWidth() - leftMargin - rightMargin;

        // Keeps a 300:702 height-to-width ratio over the width left after 12dp margins on both
        // sides. For example, a 1080px screen at 3x density gives 1080-36-36=1008, and 300*1008
        // (int math) / 702.0 = 430.8, truncated to 430.
        coverHeight = (int) (300 * effectiveWidth / 702.0);

        this.items = items;
        this.position = position;
        this.showReadCount = showReadCount;
        this.showCommentCount = showCommentCount;
    }

    @NonNull
    public HotSubjectHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_subject_view, parent, false);
        return new HotSubjectHolder(view);
    }

    /**
     * Called from onBindViewHolder after a cast, so every holder here must be a HotSubjectHolder.
     */
    public void bindItem(@NonNull final HotSubjectHolder holder, int position) {
        final HotSubjectBean.HotSubjectDataList item = items.get(position);
        NewsImageLoader.loadImage(item.imageUrl, holder.coverImage, R.drawable.news_list_img_default,R.drawable.news_list_img_default);
        // First-line indent in pixels: the TextPaint's measured width of the label text plus the
        // fixed 25dp.
        float margin = textPaint.measureText("") + leadingMargin;
        //标题
        String title;
        // Falls back to the intro when name is null or empty.
        if (TextUtils.isEmpty(item.name)){
            title = item.intro;
        }else {
            title = item.name;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // The span covers the whole title and indents only its first line (the rest margin is 0),
        // so wrapped lines start at the left edge.
        ssb.setSpan(
                new LeadingMarginSpan.Standard((int) margin, 0)
                , 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.titleText.setText(ssb);

        //info
        StringBuilder info = new StringBuilder();
        // A zero count is left out even when its show flag is set.
        if (item.readCount != 0 && showReadCount) {
            info.append(NumberFormatter.formatCountFull(item.readCount)).append("");
        }

        if (item.commentCount != 0 && showCommentCount) {
            info.append(NumberFormatter.formatCountFull(item.commentCount)).append("");
        }

        // The date is appended last and unconditionally, so with both counts hidden the info line
        // holds only the date.
        info.append(dateFormat.format(item.artShowTime));
        holder.infoText.setText(info);
        // A new listener is set on every bind, replacing the one from the item the holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击数据统计 首页-推荐-热点专题
                Tracking.newEvent("homepage.hot.card.project", v).send();

                //位置，推荐，页面类型
                Tracking.newEvent("homepage.list.hot", v)
                        .putParam("eventContent", "position="+HotSubjectAdapter.this.position+",infoType=5100")
                        .send();
                NewsNavigator.openTopicByType(AppContextHolder.getContext(),holder.itemView,item.pinyin,item.clazz);
            }
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static inner class, so its constructor can read the enclosing adapter's coverHeight.
     */
    public class HotSubjectHolder extends RecyclerView.ViewHolder {
        private RoundedRelativeLayout coverLayout;
        private RoundedImageView coverImage;
        private View itemBg;
        private TextView infoText;
        private TextView titleText;


        public HotSubjectHolder(View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.cover_layout);
            coverImage = itemView.findViewById(R.id.cover);
            itemBg = itemView.findViewById(R.id.item_bg);
            infoText = itemView.findViewById(R.id.info);
            titleText = itemView.findViewById(R.id.title);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
            // Overrides the cover's layout height; the cast requires coverLayout to sit in a
            // RelativeLayout.
            layoutParams.height = coverHeight;
            coverLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams itemBgLayoutParams = (RelativeLayout.LayoutParams) itemBg.getLayoutParams();
            // The background view is half the cover height, e.g. 215px for a 430px cover.
            itemBgLayoutParams.height = coverHeight/2;
            itemBg.setLayoutParams(itemBgLayoutParams);


        }
    }
}
