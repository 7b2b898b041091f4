/*
 * Binds topic entries to ListView rows with two layouts. Item type 0 is a text row with an
 * optional thumbnail, label, comment count and folded summary; item type 1 is a strip of three
 * images. The constructor computes a shared image height and a text paint used to measure widths.
 * getView builds or reuses a holder stored in the row's tag and decides whether the row shows its
 * group header. It then wires a click that records a tracking event before opening a web topic, a
 * news detail or the image viewer. Read state for type-0 rows is left to subclasses through
 * isReadArticle.
 */
package com.elveza.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.activity.NewsImageViewerActivity;
import com.elveza.android.news.ui.NewsFoldedTextView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsTopicItemInfo;

import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;

public abstract class TopicItemAdapter extends BaseListAdapter<NewsTopicItemInfo> {

    /**
     * Total number of groups, shown as the denominator of each row's sort/total index.
     */
    private int totalCount;
    /**
     * Pixel height of each image in a type-1 row, computed once from the screen width.
     */
    private int imageHeight;
    /**
     * Measures the reserved label text at 10dp so the summary view knows how much width to leave
     * free; only its text size is set.
     */
    private final TextPaint textPaint = new TextPaint();

    public TopicItemAdapter(Context context, List<NewsTopicItemInfo> data, int totalCount) {
        super(data);
        this.totalCount = totalCount;
        // The three images share the screen width minus 30dp of margins and keep a 21:15
        // width-to-height ratio. For example, a 1080px screen at density 3 gives (1080-90)/3 =
        // 330px wide and 330*15/21 = 235px tall after truncation.
        int imageWidth = (DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(30f)) / 3;
        imageHeight = (int) ((float) imageWidth * 15f / 21f);

        textPaint.setTextSize(ScreenUtils.dpToPx(10f));
    }

    /**
     * Returns the entry's item_type, which must be 0 or 1 to fit the two types declared by
     * getViewTypeCount. ListView then hands back only a convertView of the same layout, which lets
     * the tag casts in getView succeed.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItem_type();
    }

    /**
     * Two view types, matching the type-0 and type-1 layouts built in getView.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Binds one row. The holder lookup, header visibility and module index steps are shared by
     * both layouts, while content and click handling depend on the item type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        final NewsTopicItemInfo itemInfo = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0, the text row.
        if (itemInfo.getItem_type() == 0) {
            // 普通条款式item
            if (convertView == null) {
                // Each child view is looked up once here and cached in a holder stored as the
                // view's tag, so recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.item_topic_normal, null);
                holder2 = new NormalViewHolder2();
                ((NormalViewHolder2) holder2).normalLayout = (RelativeLayout) convertView.findViewById(R.id
                        .normal_layout);
                holder2.groupLayout = (RelativeLayout) convertView.findViewById(R.id.topic_module_layout);
                holder2.moduleName = (TextView) convertView.findViewById(R.id.topic_module_name);
                holder2.moduleIndex = (TextView) convertView.findViewById(R.id.topic_module_index);
                ((NormalViewHolder2) holder2).newsImage = (RoundedImageView) convertView.findViewById(R.id.news_img);
                ((NormalViewHolder2) holder2).newsTitle = (TextView) convertView.findViewById(R.id.news_title);
                ((NormalViewHolder2) holder2).commentCount = (TextView) convertView.findViewById(R.id
                        .news_comment_num);
                ((NormalViewHolder2) holder2).summaryText = (NewsFoldedTextView) convertView.findViewById(R.id
                        .news_summary);
                ((NormalViewHolder2) holder2).typeLabel = (TextView) convertView.findViewById(R.id.news_type);
                convertView.setTag(holder2);
            } else {
                holder2 = (NormalViewHolder2) convertView.getTag();
            }

            // 设置grouptitle
            if ((position != 0) && items.get(position - 1).getGroup_title().equals(itemInfo.getGroup_title())) {
                // The header shows only on the first row of a run with equal group titles; e.g.
                // titles A, A, B show headers on rows 0 and 2. Both branches set visibility
                // because a recycled row may carry the other state.
                holder2.groupLayout.setVisibility(View.GONE);
            } else {
                holder2.groupLayout.setVisibility(View.VISIBLE);
            }
            // A blank image path uses the default drawable, which also overwrites any image left
            // on a recycled row.
            if (StringUtil.isNotBlank(itemInfo.getImg_Path())) {
                NewsImageLoader.loadImageSimple(itemInfo.getImg_Path(), ((NormalViewHolder2) holder2).newsImage, R
                        .drawable.news_list_img_default, R.drawable.news_list_img_default);
            } else {
                ((NormalViewHolder2) holder2).newsImage.setImageResource(R.drawable.news_list_img_default);
            }
            ((NormalViewHolder2) holder2).newsTitle.setText(itemInfo.getMainTitle());
            ((NormalViewHolder2) holder2).newsTitle.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_13));
            String commentNum = itemInfo.getCommentnum() + (StringResUtil.getString3(R.string.comment_1));
            // 摘要预留宽度所依据的文本
            String reservedText;
            // 需要跳转网页的
            if (StringUtil.isBlank(itemInfo.getNewsid())) {
                ((NormalViewHolder2) holder2).commentCount.setVisibility(View.GONE);

                // Entries without a news id lead to a web topic. The comment count is hidden and
                // the type label shows simtype when it is present; that same text is what the
                // summary reserves room for, or nothing when blank.
                final String simType = itemInfo.getSimtype();
                reservedText = StringUtil.isNotBlank(simType) ? simType : "";
                if (StringUtil.isNotBlank(itemInfo.getSimtype())) {
                    ((NormalViewHolder2) holder2).typeLabel.setVisibility(View.VISIBLE);
                    ((NormalViewHolder2) holder2).typeLabel.setText(simType);
                } else {
                    ((NormalViewHolder2) holder2).typeLabel.setVisibility(View.GONE);
                }
                // Rows with no news id are keyed for read state by the goto URL; the two colors
                // are inherited from the base list adapter.
                if (isReadArticle(itemInfo.getGoto_URL())) {
                    ((NormalViewHolder2) holder2).newsTitle.setTextColor(primaryColor);
                } else {
                    ((NormalViewHolder2) holder2).newsTitle.setTextColor(secondaryColor);
                }
                ((NormalViewHolder2) holder2).normalLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String sUrl = itemInfo.getGoto_URL();

                        // The event is tracked under view.zt with a 1-based location and the news
                        // id, which is blank on this branch; the goto URL then opens as a topic
                        // page.
                        HashMap<String, Object> propetyMap = new HashMap<String, Object>();
                        propetyMap.put("LocModuleKey", "yaowen");
                        propetyMap.put("Location", String.valueOf(position + 1));
                        propetyMap.put("infoCode", itemInfo.getNewsid());
                        propetyMap.put("infoCodeType", "22");
                        NewsTracker.trackClickWithParams(v, "view.zt", propetyMap);

                        NewsNavigator.openTopic(v.getContext(), v, sUrl);
                    }
                });
            } else {
                ((NormalViewHolder2) holder2).typeLabel.setVisibility(View.GONE);
                // Entries with a news id open an article. The count shows only when commentnum
                // parses to a positive number; zero, negatives or unparsable text make it
                // INVISIBLE while keeping its space. The resulting string, or an empty one,
                // becomes the summary's reserved text.
                String commentCountStr = "";
                try {
                    int commentNumber = Integer.parseInt(itemInfo.getCommentnum());
                    if (commentNumber > 0) {
                        ((NormalViewHolder2) holder2).commentCount.setVisibility(View.VISIBLE);
                        commentCountStr = itemInfo.getCommentnum() + StringResUtil.getString3(R.string.comment_1);
                        ((NormalViewHolder2) holder2).commentCount.setText(commentCountStr);
                    } else {
                        ((NormalViewHolder2) holder2).commentCount.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    ((NormalViewHolder2) holder2).commentCount.setVisibility(View.INVISIBLE);
                }
                reservedText = commentCountStr;
                // Read state on this branch is keyed by the news id.
                if (isReadArticle(itemInfo.getNewsid())) {
                    ((NormalViewHolder2) holder2).newsTitle.setTextColor(primaryColor);
                } else {
                    ((NormalViewHolder2) holder2).newsTitle.setTextColor(secondaryColor);
                }
                // 跳转新闻详情
                ((NormalViewHolder2) holder2).normalLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unlike the topic branch, the module goes under Label and the event is
                        // view.zx, then the news detail opens with the entry's news type.
                        HashMap<String, Object> propetyMap = new HashMap<String, Object>();
                        propetyMap.put("Label", "yaowen");
                        propetyMap.put("Location", String.valueOf(position + 1));
                        propetyMap.put("infoCode", itemInfo.getNewsid());
                        propetyMap.put("infoCodeType", "22");
                        NewsTracker.trackClickWithParams(v, "view.zx", propetyMap);

                        NewsNavigator.openNewsDetail(v.getContext(), v, itemInfo.getNewsid(), itemInfo.getNewstype(),
                                false);
                    }
                });
            }
            // The summary shows only for a non-blank secondary title. Its reserved width is the
            // label or comment text measured at 10dp, so an empty reservedText reserves zero.
            String secTitle = itemInfo.getSecTitle();
            if (StringUtil.isBlank(secTitle)) {
                ((NormalViewHolder2) holder2).summaryText.setVisibility(View.GONE);
            } else {
                ((NormalViewHolder2) holder2).summaryText.setVisibility(View.VISIBLE);
                ((NormalViewHolder2) holder2).summaryText.setReservedWidth(textPaint.measureText(reservedText));
                ((NormalViewHolder2) holder2).summaryText.setText(secTitle);
            }

        } else if (itemInfo.getItem_type() == 1) {
            // 图片组式item
            if (convertView == null) {
                // Type 1, the image-group row, with the same holder caching as type 0.
                convertView = inflater.inflate(R.layout.item_topic_img_group, null);
                holder2 = new ImageGroupViewHolder();
                holder2.groupLayout = (RelativeLayout) convertView.findViewById(R.id.topic_module_layout);
                holder2.moduleName = (TextView) convertView.findViewById(R.id.topic_module_name);
                holder2.moduleIndex = (TextView) convertView.findViewById(R.id.topic_module_index);

                ((ImageGroupViewHolder) holder2).imageLayout = (LinearLayout) convertView.findViewById(R.id
                        .img_layout);
                ((ImageGroupViewHolder) holder2).image0 = (RoundedImageView) convertView.findViewById(R.id.news_img0);
                ((ImageGroupViewHolder) holder2).image1 = (RoundedImageView) convertView.findViewById(R.id.news_img1);
                ((ImageGroupViewHolder) holder2).image2 = (RoundedImageView) convertView.findViewById(R.id.news_img2);

                convertView.setTag(holder2);
            } else {
                holder2 = (ImageGroupViewHolder) convertView.getTag();
            }

            // 设置grouptitle
            if ((position != 0) && items.get(position - 1).getGroup_title().equals(itemInfo.getGroup_title())) {
                holder2.groupLayout.setVisibility(View.GONE);
            } else {
                holder2.groupLayout.setVisibility(View.VISIBLE);
            }

            // One LayoutParams instance, with its height set to the precomputed imageHeight, is
            // applied to all three images so they share one height.
            ViewGroup.LayoutParams layoutParams = ((ImageGroupViewHolder) holder2).image0.getLayoutParams();
            layoutParams.height = imageHeight;
            ((ImageGroupViewHolder) holder2).image0.setLayoutParams(layoutParams);
            ((ImageGroupViewHolder) holder2).image1.setLayoutParams(layoutParams);
            ((ImageGroupViewHolder) holder2).image2.setLayoutParams(layoutParams);
            // Three or more paths load the first three images. Fewer paths leave all three on the
            // default drawable instead of showing a partial set.
            if (itemInfo.getImg_Paths().length >= 3) {
                NewsImageLoader.loadImage(itemInfo.getImg_Paths()[0], ((ImageGroupViewHolder) holder2).image0, R
                        .drawable.news_list_img_default, R.drawable.news_list_img_default);
                NewsImageLoader.loadImage(itemInfo.getImg_Paths()[1], ((ImageGroupViewHolder) holder2).image1, R
                        .drawable.news_list_img_default, R.drawable.news_list_img_default);
                NewsImageLoader.loadImage(itemInfo.getImg_Paths()[2], ((ImageGroupViewHolder) holder2).image2, R
                        .drawable.news_list_img_default, R.drawable.news_list_img_default);
            } else {
                ((ImageGroupViewHolder) holder2).image0.setImageResource(R.drawable.news_list_img_default);
                ((ImageGroupViewHolder) holder2).image1.setImageResource(R.drawable.news_list_img_default);
                ((ImageGroupViewHolder) holder2).image2.setImageResource(R.drawable.news_list_img_default);
            }
            ((ImageGroupViewHolder) holder2).imageLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tracked with the same view.zt keys as a topic row; the image viewer then
                    // receives the full path array and the matching titles array.
                    HashMap<String, Object> propetyMap = new HashMap<String, Object>();
                    propetyMap.put("LocModuleKey", "yaowen");
                    propetyMap.put("Location", String.valueOf(position + 1));
                    propetyMap.put("infoCode", itemInfo.getNewsid());
                    propetyMap.put("infoCodeType", "22");
                    NewsTracker.trackClickWithParams(v, "view.zt", propetyMap);

                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), NewsImageViewerActivity.class);
                    intent.putExtra("imageUrls", itemInfo.getImg_Paths());
                    intent.putExtra("titles", itemInfo.getMainTitles());
                    v.getContext().startActivity(intent);
                }
            });
        }
        // Shared by both types: the header shows the group title and a sort/total index with only
        // the sort part colored. For example, group_sort 2 and totalCount 5 give 2/5 with the
        // color span covering index 0 to 1.
        holder2.moduleName.setText(itemInfo.getGroup_title());
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(itemInfo.getGroup_sort() + "/" + totalCount);
        spanBuilder.setSpan(new ForegroundColorSpan(SkinManager.getResources().getColor(R.color.em_skin_color_21_1)), 0,
                itemInfo.getGroup_sort().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder2.moduleIndex.setText(spanBuilder);

        // Returns the inflated or recycled row so ListView can reuse it for the same type.
        return convertView;
    }

    // component
    static class ImageGroupViewHolder extends ViewHolder2 {

        /**
         * Container of the three images; its click opens the image viewer.
         */
        public LinearLayout imageLayout;
        RoundedImageView image0;
        RoundedImageView image1;
        RoundedImageView image2;
    }

    // component
    static class ViewHolder2 {

        /**
         * Header views present in both row layouts; hidden when the previous row has the same
         * group title.
         */
        public RelativeLayout groupLayout;
        public TextView moduleName;
        public TextView moduleIndex;
    }

    static class NormalViewHolder2 extends ViewHolder2 {

        /**
         * Whole-row click target of a type-0 row.
         */
        public RelativeLayout normalLayout;
        public RoundedImageView newsImage;
        public TextView newsTitle;
        public TextView commentCount;
        /**
         * Shows the secondary title, leaving room for the typeLabel or commentCount text as
         * measured in getView.
         */
        public NewsFoldedTextView summaryText;
        public TextView typeLabel;
    }

    /**
     * Picks the read color for type-0 rows. It is passed the goto URL for web topics and the news
     * id for articles, whatever the parameter name says.
     */
    public abstract boolean isReadArticle(String goto_URL);
}
