/*
 * Binds a topic card: a mark badge whose layered background is tinted from the topic colour, a
 * title wrapped as "# name #", a participant count, a stack of participant avatars and a flipper
 * that cycles through their posts. Both bind entry points go to bindTopic, which remembers the
 * last topic and skin theme and skips a bind that repeats both. Tapping the card or a flipper
 * entry opens the topic detail page through the router and sends tracking. Flipper start and flip
 * notifications keep the avatar stack in step with the entry being shown.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.StrokeColorSpan;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.ui.AvatarStackListLayout;
import com.elveza.android.module.launcher.internal.home.ui.FlipperView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.sdk.home.bean.FlipperItem;
import com.elveza.sdk.home.bean.GubaTopicItem;
import com.elveza.sdk.home.bean.UserItem;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 推荐流中的带有图片作者列表
 */
public class GubaTopicDelegate extends AbstractItemProvider {

    /**
     * The theme name and the topic are held once per delegate, not per view holder, and serve as
     * the cache that bindTopic checks.
     */
    private String themeName;
    private GubaTopicItem topicItem;

    public GubaTopicDelegate() {
        themeName = SkinManager.getInstance().getThemeName();
    }

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindTopic(holder, (GubaTopicItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTopic((ViewCacheHolder) holder, (GubaTopicItem) item);
    }


    protected void bindTopic(final ViewCacheHolder holder, final GubaTopicItem topic) {
        // Skip rebinding when the same item is shown under the same skin theme
        if (topicItem == topic && TextUtils.equals(themeName, SkinManager.getInstance().getThemeName())) {
            return;
        }

        // The cache is updated before binding, so the next call with the same topic and theme
        // returns at once.
        themeName = SkinManager.getInstance().getThemeName();
        topicItem = topic;

        final TextView mark = (TextView) holder.findView(R.id.mark);
        final TextView title = (TextView) holder.findView(R.id.title);
        final TextView participantCount = (TextView) holder.findView(R.id.participant_count);

        // The listener captures the topic and the holder, and reads the adapter position only at
        // click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewClickUtil.disableClickTemporarily(v, 500);

                Router.newBuilder("", "")
                        .with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(topic.htid)))
                        .with("titleBarType", "trans")
                        .with("leftBtn", "")
                        .navigate(v.getContext());

                Tracking.newEvent("dongtai.topiccard", v).send();

                FlowTracking.trackItemClick(v, getListTag(), topic, holder.getAdapterPosition());
            }
        });

        mark.setText(topic.getMark());
        String markColor = topic.markColor;
        // The mark background is assumed to be a layer list holding the main, first, second and
        // third shape layers.
        LayerDrawable layerDrawable = (LayerDrawable) mark.getBackground();
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id_main);
        shape.setColor(Color.parseColor(markColor));
        mark.setPadding(ScreenUtils.dpToPx(7.0F), ScreenUtils.dpToPx(2.0F), ScreenUtils.dpToPx(7.0F), ScreenUtils.dpToPx(4.0F));


        if (markColor.startsWith("#")) {
            GradientDrawable shape1 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id_first);
            GradientDrawable shape2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id_two);
            GradientDrawable shape3 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id_three);

            // Layers use the mark colour with increasing alpha prefixes
            shape1.setColor(Color.parseColor("#" + markColor.replace("#", "")));
            // The alpha byte is put in place of "#" and parseColor reads the eight digits as ARGB.
            // For example, "#FF8800" becomes "#15FF8800" for the second layer and "#25FF8800" for
            // the third, while the first layer keeps "#FF8800".
            shape2.setColor(Color.parseColor("#" + markColor.replace("#", "15")));
            shape3.setColor(Color.parseColor("#" + markColor.replace("#", "25")));
        }

        // A topic named "abc" gives the title "# abc #", and the stroke span covers all of it.
        SpannableStringBuilder titleString = new SpannableStringBuilder("# " + topic.name + " #");

        titleString.setSpan(new StrokeColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1), 1.0F), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(titleString);

        participantCount.setText(topic.participantCount + "");


        final AvatarStackListLayout avatarLayout = (AvatarStackListLayout) holder.findView(R.id.avatar_list_layout);
        List<String> avatarList = collectAvatars(topic.dataList);

        // The avatar layout gets 20dp per avatar plus 20dp. For example, three avatars at density
        // 2 give 3*40 + 40 = 160px, and no avatars give only the 20dp.
        int width = avatarList.size() * ScreenUtils.dpToPx(20.0F) + ScreenUtils.dpToPx(20.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
        layoutParams.width = width;
        avatarLayout.setLayoutParams(layoutParams);
        avatarLayout.setData(avatarList);

        FlipperView flipperView = (FlipperView) holder.findView(R.id.flipper_view);
        List<FlipperItem> flipperList = new ArrayList<>();
        // One flipper entry is built per participant, including those without an avatar, so there
        // can be more entries than avatars. The comment count is parsed from a string first; the
        // like count is passed as is, with 0 as the default.
        for (UserItem item1 : topic.dataList) {
            FlipperItem flipperItem = new FlipperItem();
            flipperItem.setUserId(item1.userId);
            flipperItem.setAvatarUrl(item1.avatar);
            flipperItem.setContent(item1.content);
            flipperItem.setName(item1.nickName);
            flipperItem.setCommentCount(NumberFormatter.formatCountOrDefault(NumberFormatter.parseLongSafe(item1.commentNumber), 0L) + "");
            flipperItem.setLikeCount(NumberFormatter.formatCountOrDefault(item1.likeNumber, 0L) + "");

            flipperList.add(flipperItem);
        }
        flipperView.startWithList(flipperList);

        // This overload registers the flip notifications. The item click listener below is a
        // separate registration of its own.
        flipperView.setOnItemClickListener(new FlipperView.NoticeListener() {
            @Override
            public void onFlipStart() {
                avatarLayout.smoothAvatar();
            }

            @Override
            public void onFlipped(FlipperItem item) {
                avatarLayout.fixAvatarPosition(item);
            }


        });


        // A flipper entry tap opens the same topic page and sends the same events as a tap on the
        // card.
        flipperView.setOnItemClickListener(new FlipperView.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                ViewClickUtil.disableClickTemporarily(view, 500);

                Router.newBuilder("", "")
                        .with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(topic.htid)))
                        .with("leftBtn", "")
                        .with("titleBarType", "trans")
                        .navigate(view.getContext());

                Tracking.newEvent("dongtai.topiccard", view).send();

                FlowTracking.trackItemClick(view, getListTag(), topic, holder.getAdapterPosition());
            }
        });

    }


    /**
     * Participants with a null avatar are skipped, so an empty or avatar-less list returns an
     * empty list.
     */
    private List<String> collectAvatars(List<UserItem> itemList) {
        List<String> avatars = new ArrayList<>();
        for (UserItem item : itemList) {
            if (item.avatar != null) {
                avatars.add(item.avatar);
            }
        }
        return avatars;
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_dynamic_guba_topic_view;
    }
}
