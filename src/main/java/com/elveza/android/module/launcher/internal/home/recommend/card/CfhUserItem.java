/*
 * Binds one recommendation-feed card for a CFHStyleItem and handles its taps. The bind entry
 * points lead either to bindCfhItem, which builds the whole card, or to bindTjItem and
 * bindSydtItem, which set the shared source field and fill in tags, time and summary. The follow
 * button sends a request through a GubaStateLoader wired to followCallback. The click handler
 * first stores the tapped item and holder in followItem and followHolder, so the callback can flip
 * that item's follow flag, restyle its button and notify the OnFollowChangedListener. Item taps
 * may launch Elribex, and otherwise open the article detail route tagged with the current source.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.hybrid.api.emma.EmmaLauncher;
import com.elveza.android.hybrid.api.emma.bean.elribex.ElribexStartParams;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.ui.RoundedRelativeLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.dynamic.TypeElribex;
import com.elveza.service.guba.bean.SimpleResponse;

import java.util.List;

import skin.lib.SkinTheme;

/**
 * Card for a CFHStyleItem: title, images or a Elribex video cover, an optional author header with a
 * follow button, and click routing to Elribex or the article detail.
 */
public class CfhUserItem extends FlowItemDelegate {
    final int viewType = 0;

    /**
     * Created and registered with the fragment's request manager only when the constructor gets a
     * fragment. The follow click handler checks fragment for null before using it, so it never
     * reaches this loader while it is null.
     */
    private com.elveza.android.module.launcher.internal.home.request.GubaStateLoader followRequest;
    /**
     * Overwritten on every bindCfhItem call. The follow callback reads followItem and followHolder,
     * so it acts on the card whose follow button was tapped.
     */
    private CFHStyleItem item;
    private ViewCacheHolder viewHolder;
    /**
     * Item and holder of the most recent follow tap. They are set just before the request is sent
     * and read by followCallback when the response arrives, so a second tap before the first reply
     * makes both replies act on the second card.
     */
    private CFHStyleItem followItem;
    private ViewCacheHolder followHolder;
    private float coverHeight;
    /**
     * May be null. The callback checks it before notifying.
     */
    private OnFollowChangedListener followListener;

    private ContentBaseFragment fragment;

    /**
     * Shared by every card this delegate binds and read only when a card is tapped, so the detail
     * route gets whichever value the latest bindTjItem or bindSydtItem call set, or "" if neither
     * has run.
     */
    private String source = "";

    private com.elveza.android.lib.content.callback.RequestCallback<SimpleResponse> followCallback = new com.elveza.android.lib.content.callback
            .RequestCallback<SimpleResponse>() {
        @Override
        public void onSuccess(SimpleResponse simpleResponse) {
            handleResponse(simpleResponse);
        }

        public void handleResponse(SimpleResponse simpleResponse) {
            // rc 1 counts as success. The follow flag is then inverted locally instead of being
            // read from the response, and the button is restyled to match. The toast on the next
            // line is shown for every response, successful or not.
            if (simpleResponse.rc == 1) {
                if (null != followHolder && followItem != null) {
                    boolean isFollow = followItem.isFollow();
                    followItem.setFollow(!isFollow);
                    styleFollowButton((TextView) followHolder.findView(R.id.follow), !isFollow);
                    if (null != followListener) {
                        followListener.onFollowChanged(followItem);
                    }
                }
            }
            EMToast.fastShow(simpleResponse.me);
        }

        @Override
        public void onError(int errorCode, String error) {
            // On error only the message is toasted, and the item's follow flag stays as it was.
            EMToast.fastShow(error);
        }
    };

    /**
     * The BaseFlowItem, bindObject and onBindViewHolder paths all lead to the full bindCfhItem,
     * while the Object overload of bindContent and bindDynamicContent lead to bindTjItem and
     * bindSydtItem.
     */
    @Override
    protected void bindContent(ViewCacheHolder viewHolder, BaseFlowItem baseFlowItem) {
        bindCfhItem(viewHolder, (CFHStyleItem) baseFlowItem);
    }

    @Override
    public void bindPayload(ViewCacheHolder holder, BaseFlowItem item, Object payload) {
        bindPayload(holder, (CFHStyleItem) item, payload);
    }

    @Override
    protected void bindContent(ViewCacheHolder viewHolder, Object object) {
        bindTjItem(viewHolder, (CFHStyleItem) object);
    }

    @Override
    protected void bindDynamicContent(ViewCacheHolder viewHolder, Object object) {
        bindSydtItem(viewHolder, (CFHStyleItem) object);
    }

    @Override
    protected void bindObject(ViewCacheHolder viewHolder, Object o) {
        bindCfhItem(viewHolder, (CFHStyleItem) o);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindCfhItem((ViewCacheHolder) viewHolder, (CFHStyleItem) item);
    }

    /**
     * A "follow" payload restyles only the follow button from item.isFollow(), without rebinding
     * the card. Other payloads, such as the "dynamic" that bindTjItem and bindSydtItem pass, skip
     * that branch and go only to the superclass.
     */
    public void bindPayload(ViewCacheHolder viewHolder, CFHStyleItem item, Object payload) {
        super.bindPayload(viewHolder, item, payload);
        try {
            if ("follow".equals(payload)) {
                styleFollowButton((TextView) viewHolder.findView(R.id.follow), item.isFollow());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragment may be null. In that case no follow request is created and the follow and avatar
     * taps do nothing.
     */
    public CfhUserItem(ContentBaseFragment fragment, OnFollowChangedListener listener, ItemBinder<? super CFHStyleItem>
            itemListener) {
        super(itemListener);
        this.followListener = listener;
        coverHeight = (float) DeviceUtils.getScreenWidth() * 9f / (float) 16;

        if (fragment != null) {
            this.fragment = fragment;
            followRequest = new com.elveza.android.module.launcher.internal.home.request.GubaStateLoader(followCallback);
            fragment.getReqModelManager().add(followRequest);
        }
    }

    /**
     * Full bind of the card. The last bound item and holder are kept.
     */
    protected void bindCfhItem(ViewCacheHolder viewHolder, final CFHStyleItem item) {
        // These fields are replaced on every bind, so they describe the last card bound and not
        // any particular visible card. The click listeners below use the final item parameter
        // instead.
        this.item = item;
        this.viewHolder = viewHolder;
        boolean hasBigImage = false;
        boolean hasElribexVideo = false;
        RecommendViewBinder.layoutNewsImage(viewHolder);
        RelativeLayout.LayoutParams maskImgLayoutParams = (RelativeLayout.LayoutParams) viewHolder.findView(R.id.mask_img).getLayoutParams();
        // The mask is resized only when its width differs from
        // RecommendViewBinder.imgWidthCurrent, which avoids a layout request on each rebind.
        if (maskImgLayoutParams.width != RecommendViewBinder.imgWidthCurrent) {
            maskImgLayoutParams.width = RecommendViewBinder.imgWidthCurrent;
            maskImgLayoutParams.height = RecommendViewBinder.imgHeight;
            viewHolder.findView(R.id.mask_img).setLayoutParams(maskImgLayoutParams);
        }

        TextView titleView = (TextView) viewHolder.findView(R.id.news_title);
        RecommendViewBinder.setBoldText(titleView, item.isBold());
        viewHolder.setText2(R.id.news_title, RecommendViewBinder.stripHtml(item.getTitle()));
        StockHighlightHelper.applyTitleColor((TextView) viewHolder.findView(R.id.news_title), item.getCode());

        // The big cover needs a Elribex video with uiStyle 1 from "LKFW". A big image therefore
        // always implies hasElribexVideo.
        if (item.containElribexVideo && item.elribexVideo != null &&
            item.elribexVideo.uiStyle == 1 &&
            TextUtils.equals(item.elribexVideo.pubFrom, "LKFW")) {
            hasBigImage = true;
        }
        if (item.containElribexVideo && item.elribexVideo != null) {
            hasElribexVideo = true;
        }
        RoundedRelativeLayout flBigImage = (RoundedRelativeLayout) viewHolder.findView(R.id.fl_big_image);
        flBigImage.setVisibility(hasBigImage ? View.VISIBLE : View.GONE);
        // Runs before the layout branches below, which read item.getLineCount().
        RecommendItemViews.measureTitleLines(titleView, item.getTitle(), item);

        super.bindContent(viewHolder, item);
        TextView timeOrLiveStatusView = RecommendItemViews.getStatusView(viewHolder, item);
        // Big cover: the left-bottom bar is hidden, layout type 0 is used and bindNewsImages
        // receives a null list, so the cover image alone carries the picture.
        if (hasBigImage) {
            viewHolder.setVisible(R.id.news_left_bottom, false);
            viewHolder.setVisible(R.id.news_bottom, true);
            RecommendViewBinder.layoutNewsItemWithImage(viewHolder, 0, item.getLineCount(), isDynamicMode);
            RecommendViewBinder.bindNewsImages(item.getLineCount(), null, viewHolder);

            TypeElribex typeElribex = item.elribexVideo;

            ImageView cover = (ImageView) viewHolder.findView(R.id.cover_image);
            ((RelativeLayout.LayoutParams) cover.getLayoutParams()).height = (int) coverHeight;
            ImageUtil.loadImageWithPlaceholders(typeElribex.cover, cover, R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);
            RecommendViewBinder.setLiveStatusIcon(timeOrLiveStatusView, typeElribex.status);
        } else if (hasElribexVideo) {
            RecommendItemViews.toggleNewsBottomLayout(viewHolder, item);
            RecommendViewBinder.layoutNewsItemWithImage(viewHolder, 1, item.getLineCount(), isDynamicMode);
            viewHolder.setVisible(R.id.news_img, true);
            viewHolder.setVisible(R.id.img_group, false);
            ImageUtil.loadImageWithErrorFallback(item.elribexVideo.cover, (ImageView) viewHolder.findView(R.id.news_img), R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default, R.drawable.ic_elribex_video_default);

            if (TextUtils.equals(item.elribexVideo.pubFrom, "LKFW")) {
                RecommendViewBinder.setLiveStatusIcon(timeOrLiveStatusView, item.elribexVideo.status);
            } else {
                timeOrLiveStatusView.setVisibility(View.GONE);
            }

        } else {
            timeOrLiveStatusView.setVisibility(View.GONE);

            RecommendItemViews.toggleNewsBottomLayout(viewHolder, item);
            RecommendViewBinder.layoutNewsItemWithImage(viewHolder, item.imageType(), item.getLineCount(), isDynamicMode);
            RecommendViewBinder.bindNewsImages(item.getLineCount(), item.imgList(), viewHolder);
        }
        //视频专用
        TextView tvVideoTime = (TextView) viewHolder
                .findView(R.id.tv_video_time);
        RelativeLayout layoutVideo = (RelativeLayout) viewHolder.findView(R.id.layout_video);
        RelativeLayout layoutLive = (RelativeLayout) viewHolder.findView(R.id.layout_live);
        ImageView imgMask = (ImageView) viewHolder.findView(R.id.mask_img);

        // A small Elribex cover shows the video badge with a blank duration. For other videos,
        // videoType 0 shows the live badge instead of a duration.
        if (!hasBigImage && hasElribexVideo) {
            tvVideoTime.setText("");
            layoutVideo.setVisibility(View.VISIBLE);
        } else if (item.isContainVideo() && StringUtil.isNotBlank(item.getImgUrl())) {
            if (item.getVideoType() == 0) {
                layoutVideo.setVisibility(View.GONE);
                layoutLive.setVisibility(View.VISIBLE);
            } else {
                tvVideoTime.setText(DateUtils.formatDuration(item.getVideoTime()));
                layoutVideo.setVisibility(View.VISIBLE);
                layoutLive.setVisibility(View.GONE);
            }
            imgMask.setVisibility(View.VISIBLE);
        } else {
            layoutVideo.setVisibility(View.GONE);
            layoutLive.setVisibility(View.GONE);
            imgMask.setVisibility(View.GONE);
        }

        // Only items with info type 2404 show the author header and follow button. All others hide
        // the header group.
        if (item.getInfoType() == 2404) {
            styleFollowButton((TextView) viewHolder.findView(R.id.follow), item.isFollow());
            viewHolder.setVisible(R.id.user_header_group, true)
                    .setVisible(R.id.user_v_icon, item.isVip())
                    .setText2(R.id.user_name, item.getAccountName())
                    .setText2(R.id.user_brief, item.getAccountSummary());
            ImageUtil.loadImage(item.getPortrait(), (ImageView) viewHolder.findView(R.id.user_icon));
            viewHolder.findView(R.id.follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks the button for 500 ms so that a double tap does not send two toggles.
                    ViewClickUtil.disableClickTemporarily(view, 500);
                    if (null != fragment) {
                        // If a login dialog opens, the tap stops here, and no follow state or
                        // request is touched.
                        if (BaseActivity.openLoginDialog(fragment.getActivity())) {
                            return;
                        }
                        followItem = item;
                        followHolder = viewHolder;
                        // Asks for the opposite of the current state. The item itself is flipped
                        // only in followCallback after a successful reply.
                        followRequest.setTarget(item.getUid(), !item.isFollow());
                        followRequest.request();
                    }
                }
            });
        }else {
            viewHolder.setVisible(R.id.user_header_group, false);
        }
        viewHolder.findView(R.id.user_icon_fl).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Without a fragment there is no activity to start the user home page from, so the
                // tap is ignored.
                if(null==fragment){
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(fragment.getActivity(), item.uid, 0);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight mark and the click tracking both happen before any navigation,
                // including when Elribex handles the tap.
                StockHighlightHelper.markHighlight(item.getCode());
                FlowTracking.trackItemClick(v, getListTag(), item, viewHolder.getAdapterPosition());
                // "LKFW" Elribex items first try the Elribex launcher. Type 1 opens a live by id,
                // any other type a video by id. If the launch returns false, or the item is not
                // "LKFW", the article detail opens.
                if (item.containElribexVideo && item.elribexVideo != null) {
                    boolean isLKFW = TextUtils.equals(item.elribexVideo.pubFrom, "LKFW");
                    if (isLKFW) {
                        ElribexStartParams params;
                        if (item.elribexVideo.type == 1) {
                            params = ElribexStartParams.builder().liveId(item.elribexVideo.id);
                        } else {
                            params = ElribexStartParams.builder().videoId(item.elribexVideo.id);
                        }
                        boolean isLaungchSuccess = EmmaLauncher.create("emma.elribex").setParams(params).launch();
                        if (isLaungchSuccess) {
                            return;
                        }
                    }
                }
                // Fallback article detail. "from" carries the shared source field as it is at tap
                // time, and requestType is always "1".
                Router.newBuilder("news", "cfhDetail")
                        .withParam("artCode", item.getCode())
                        .withParam("postId", item.getPostId())
                        .withParam("requestType", "1")
                        .withParam("from", source)
                        .navigate(AppContextHolder.getContext());
            }
        });
    }

    /**
     * Recommend-tab variant: it sets source to "cfh_tj" and then fills the tag, close-button and
     * topic views.
     */
    protected void bindTjItem(ViewCacheHolder viewHolder, CFHStyleItem item) {
        source = "cfh_tj";

        bindPayload(viewHolder, item, "dynamic");

        RecommendViewBinder.setTagText(RecommendItemViews.getFirstPositionView(viewHolder, item), item.getMark(), null);
        // The second tag uses the mark object's own color. Without a mark object that view is
        // hidden.
        if (item.getMarkObject() != null) {
            RecommendViewBinder.setTagText(RecommendItemViews.getSecondPositionView(viewHolder, item), item.getMarkObject().getMark(), item.getMarkObject().getColor());
        } else {
            RecommendItemViews.getSecondPositionView(viewHolder, item).setVisibility(View.GONE);
        }

        // The close button shows only when the global config allows it and the item does not ask
        // to hide its delete icon.
        ViewClickUtil.setVisible(RecommendItemViews.getCloseButton(viewHolder, item),
                HomeConfig.showRecommendClose.get() && !item.isNeedHideDeleteIcon());
        //事件标签
        RecommendViewBinder.setTopicTag(RecommendItemViews.getCategoryView(viewHolder, item), item.getTopicName(), item.getTopicId(), item);
    }

    /**
     * Dynamic-feed variant: it sets source to "cfh_sydt" and fills topic, time and the summary
     * line.
     */
    protected void bindSydtItem(ViewCacheHolder viewHolder, CFHStyleItem item) {
        source = "cfh_sydt";
        bindPayload(viewHolder, item,
                "dynamic");

        TextView tvTime = RecommendItemViews.getTimeView(viewHolder, item);
        TextView tvCategory = RecommendItemViews.getCategoryView(viewHolder, item);
        TextView tvTitle = RecommendItemViews.getBriefView(viewHolder, item);

        //话题标签
        RecommendViewBinder.setTopicTag(tvCategory, item.getTopicName(), item.getTopicId(), item);

        //时间
        if (item.getUpdateTime() <= 0) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtils.friendlyTime(item.getUpdateTime()));
        }

        //评论数，阅读数

        boolean hasElribexVideo = item.containElribexVideo && item.elribexVideo != null
                && TextUtils.equals(item.elribexVideo.pubFrom, "LKFW");
        // buildSummary reads item.elribexVideo without a null check, so it must only be reached
        // through this check.
        if (hasElribexVideo) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(buildSummary(item));
        } else {
            RecommendViewBinder.setTagList(tvTitle, item.getFullShowElements(),
                    RecommendViewBinder.buildCountText(item.getCommentCount(), item.getReadCount()));
        }
    }

    // 构建综合标签
    private StringBuilder buildSummary(CFHStyleItem item) {
        // Builds the summary line as an optional "已关注" prefix (only when followed and not in
        // dynamic mode), then either the nickname or the colored element texts, then an optional
        // heat count.
        StringBuilder stringBuilder = new StringBuilder();
        if (item.isFollow() && !isDynamicMode) {
            stringBuilder.append("已关注").append(StringResUtil.getString3(R.string.blank));
        }
        // With no elements, the nickname alone is used.
        if (CollectionUtils.isEmpty(item.getFullShowElements())) {
            stringBuilder.append(item.getNickname());
        } else {
            List<BaseFlowItem.Element> fullShowElements = item.getFullShowElements();
            StringBuilder sb = new StringBuilder();
            // Blank texts are left out of the joined string, so the span offsets below must skip
            // them as well.
            for (int i = 0; i < fullShowElements.size(); i++) {
                String text = fullShowElements.get(i).getText();
                if (StringUtil.isNotBlank(text)) {
                    sb.append(text);
                }
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(sb);
            int offset = 0;
            for (int i = 0; i < fullShowElements.size(); i++) {
                BaseFlowItem.Element element = fullShowElements.get(i);
                String color = element.getColor();
                String text = element.getText();
                // A span is added only for elements that have both text and a color. Elements with
                // text but no color still take up their length in the string.
                if (StringUtil.isNotBlank(text) && !StringUtil.isBlank(color)) {
                    int colorInt = RecommendViewBinder.parseSkinColor(color);
                    // The span starts at this element's own position in the joined text. For
                    // example, texts "A", "B", "A" give "ABA", and the third element's span
                    // covers 2 to 3.
                    int start = offset;
                    int end = start + text.length();
                    builder.setSpan(new ForegroundColorSpan(colorInt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The offset moves forward only for non-blank texts, matching exactly what the
                // first loop appended.
                if (StringUtil.isNotBlank(text)) {
                    offset += text.length();
                }
            }
            stringBuilder.append(builder);
        }
        // The heat suffix needs both the switch and a positive value. A heat of 0 adds nothing.
        if (item.elribexVideo.heatDegreeSwitch && item.elribexVideo.heatDegree > 0) {
            stringBuilder.append(StringResUtil.getString3(R.string.blank))
                    .append(RecommendViewBinder.formatCount(item.elribexVideo.heatDegree)).append("热度");
        }
        return stringBuilder;
    }

    /**
     * Text color and rounded background share one color, gray for followed and the skin color
     * otherwise, with a transparent stroke, so the label always matches the state that is passed
     * in.
     */
    private void styleFollowButton(TextView textView, boolean isUserFollow) {
        Resources resources = textView.getResources();
        int stroke = resources.getColor(R.color.transparent);
        int color;
        if (isUserFollow) {
            color = resources.getColor(R.color.color_aaa);
        } else {
            color = SkinTheme.getResources().getColor(R.color.em_skin_color_21_3);
        }
        RecommendViewBinder.setRoundedBackground(textView, color, stroke, 1, ScreenUtils.dpToPx(1));
        textView.setTextColor(color);
        textView.setText(isUserFollow ? "已关注" : "关注");
    }

    @Override
    int getLayoutId() {
        return R.layout.item_recommend_user_cfh;
    }

    /**
     * Called only after a successful follow toggle, with the item whose flag has just been
     * flipped.
     */
    public interface OnFollowChangedListener {

        void onFollowChanged(CFHStyleItem cfhItem);
    }
}
