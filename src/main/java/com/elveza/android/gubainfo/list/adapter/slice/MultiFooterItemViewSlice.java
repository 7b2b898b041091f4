/*
 * Binds the footer row of a post card in a multi-item list: share count, comment count and a like
 * control, each with click handling. onBindData reads the reply listener, host activity,
 * message-center flag and an optional reply-to-detail callback from the view holder's context map.
 * Every later decision uses the post's source data. Posts flagged by isFackeData, and reposted or
 * source-flagged posts, get sharing disabled; flagged posts also get dimmed comment and like
 * controls and stop after tracking when tapped. Like state is delegated to LikeStateManager, and
 * getDraftsData builds the draft passed to the reply dialog or the reply listener.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.msg.list.GubaAtMeListFragment;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;

/**
 * Layout and bound views come from guba_slice_multi_list_article_footer; mContext is the
 * constructor context and is cast to Activity when the share dialog opens.
 */
public class MultiFooterItemViewSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * Context-map key for an optional host callback: when present, a comment tap on a post with
     * replies calls it before navigating, and the list comment tracking event is skipped.
     */
    public static final DataKey<ActionEventCallBack> $ReplyJumpToDetailActionEvent = DataKey.of("$ReplyJumpToDetailActionEvent");
    private Context mContext;

    public MultiFooterItemViewSlice(Context context) {
        this(context, null);
    }

    public MultiFooterItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors reach this one with null attributes and style 0, so
     * mContext is set on every construction path.
     */
    public MultiFooterItemViewSlice(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_multi_list_article_footer;
    }

    @Override
    protected void onBindData(ItemViewHolder viewHolder, PostArticleVo data, int position) {
        //监听器
        GubaListener.ReplyPostListener replyPostListener = viewHolder.getContextMap().get(GubaListener.$ReplyPostListener);
        Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        // Defaults to false when the map has no flag, so rows outside the message center send the
        // list tracking events.
        boolean messageCenter = viewHolder.getContextMap().getOrDefault(GubaAtMeListFragment.MESSAGE_CENTER_FLAG, false); // 消息中心标志
        ActionEventCallBack replyJumpToDetailActionEvent = viewHolder.getContextMap().get($ReplyJumpToDetailActionEvent);

        TextView tvShare = (TextView) getView(R.id.tv_share);
        RelativeLayout rlLike = (RelativeLayout) getView(R.id.rl_like);
        TextView tvLike = (TextView) getView(R.id.tv_like);
        TextView imgLike = (TextView) getView(R.id.img_like);
        TextView tvComment = (TextView) getView(R.id.tv_comment);
        final PostArticle source = data.getSourceData();
        // All later branches read the source post, so without it binding stops here and no flags
        // or listeners are set.
        if (source == null) {
            return;
        }
        // 转发量
        tvShare.setText(data.getShareCount().toString());
        // 评论量
        tvComment.setText(data.getCommentCount().toString());
        // 来自转帖卡片或者转发卡片
        if (TextUtils.equals("1", source.getSource_post_state()) || source.getRepost_state() == 1 || source.isFackeData()) {
            tvShare.setEnabled(false);
            tvShare.setAlpha(0.5f);
        } else {
            tvShare.setEnabled(true);
            tvShare.setAlpha(1f);
        }
        // Only the isFackeData flag dims comment and like; those controls stay enabled and their
        // click handlers do the blocking instead.
        if (source.isFackeData()) {// 假数据不可评论
            tvComment.setAlpha(0.5f);
            rlLike.setAlpha(0.5f);
        } else {
            tvComment.setAlpha(1f);
            rlLike.setAlpha(1f);
        }
        // 点击转发按钮逻辑
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageCenter) {
                    Tracking.newEvent("wdxx-@wd.dtxx.fx", v).track();
                } else {
                    Tracking.newEvent("fx.btn.guba.share", (View) null).put("infoCode", source.getPost_source_id()).track();
                }
                if (source.isFackeData()) {
                    Tracking.newEvent("gblb.jt.fx", v).track();
                    return;
                }

                // The share dialog gets the tapped view, the source post and mContext cast to
                // Activity.
                GubaUtils.shareDialog(v, source, (Activity) mContext, 1);
            }
        });
        // 点赞逻辑
        new LikeStateManager.LikeBuilder(rlLike, imgLike, source.getPost_id())
                .setCountTextView(tvLike)
                .setInitCount(data.getSourceData().getPost_like_count())
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.gb_listitem_multi_reply_unlike)
                .setUnLikeTextColorId(R.color.em_skin_color_16_1)
                .setActivity(activity)
                .setIdType(LikePostIdType.GUBA_ID)
                .setClickCallBack(new ActionEventCallBack<Boolean>() {
                    @Override
                    public void click(View v, Boolean parameterType) {
                        // This callback only tracks the tap; the like toggle itself belongs to
                        // LikeStateManager, which is built with the row views, the post id, the
                        // source post's like count as the start value, the icon and color ids, and
                        // a login dialog.
                        if (source.isFackeData()) {
                            Tracking.newEvent("gblb.jt.dz", v).track();
                            return;
                        }
                        if (messageCenter) {
                            Tracking.newEvent("wdxx-@wd.dtxx.dz", v).track();
                        } else {
                            Tracking.newEvent("gb.cell.zan", v).put("infoCode", source.getPost_source_id()).put("infoCodeType", "0")
                                    .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).track();
                        }
                    }
                })
                .setAfterLoginCallBack(new ActionEventCallBack<Boolean>() {
                    @Override
                    public void click(View v, Boolean parameterType) {
                        // parameterType carries the new like state: true records a like event,
                        // false a cancel event; message-center rows record nothing in this
                        // callback.
                        if (messageCenter) {
                            // 消息中心不做统计
                        } else {
                            if (PostArticleUtils.getPostTypeFormat(source) == 11) {
                                Tracking.newEvent("gblb.wdm.dz", v).track();
                            }
                            if (parameterType) {
                                Tracking.newEvent("fx.btn.guba.like", v).track();
                            } else {
                                Tracking.newEvent("fx.btn.guba.cancellike", v).track();
                            }
                        }
                    }
                })
                .setIsFake(TextUtils.equals("1", source.getSource_post_state()) || source.getRepost_state() == 1 || source.isFackeData())
                .setNeedDialog(true).build(LikeStateManager.getInstance());

        // 点击评论进贴子详情or弹出评论框
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageCenter) {
                    Tracking.newEvent("wdxx-@wd.dtxx.pl", v).track();
                } else {
                    Tracking.newEvent("gblb.pl", v).track();
                }
                if (source.isFackeData()) {
                    Tracking.newEvent("gblb.jt.pl", v).track();
                    return;
                }

                // A positive parsed comment count leads toward the detail page; otherwise the
                // reply listener gets a fresh draft. For example "3" opens the detail page, "0"
                // calls onReplyClicked.
                if (PostArticleUtils.parseInt(data.getSourceData().getPost_comment_count()) > 0) {
                    // When interceptClick with a 500 window swallows the tap, nothing below runs.
                    if (ViewClickUtil.interceptClick(v, 500)) {
                        return;
                    }
                    if (replyJumpToDetailActionEvent == null) {
                        Tracking.newEvent("gb.cell.pinglun", v).put("infoCode", source.getPost_source_id()).put("infoCodeType", "0")
                                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).track();
                    }
                    if (PostArticleUtils.getPostTypeFormat(source) == 11) {
                        Tracking.newEvent("gblb.wdm.pl", v).track();
                    }

                    // When the raw count string is blank or exactly "0", a reply dialog opens with
                    // the post id, the formatted name and a draft built from the post instead of
                    // navigating.
                    if (StringUtil.isBlank(source.getPost_comment_count()) || source.getPost_comment_count().equals("0")) {
                        DraftsData draftsData = getDraftsData(source);

                        StartActivityUtils.startReplyDialog(mContext, source.getPost_id(), "", PostArticleUtils
                                .getNameFormat(source), true, 0, 1, draftsData);
                    } else {
                        // The hosting fragment comes from the context map; the optional jump
                        // callback runs first, then navigation receives the whole view object.
                        Fragment fragment = viewHolder.getContextMap().get(PostItemBindHelper.$thisFragment);
                        if (replyJumpToDetailActionEvent != null) {
                            replyJumpToDetailActionEvent.click(v, null);
                        }
                        NewsNavigator.openPostArticleVo(v, fragment, data, true);
                    }

                } else {
                    // Without a reply listener in the context map the tap ends after the earlier
                    // tracking.
                    if (replyPostListener == null) return;
                    Tracking.newEvent("fx.btn.guba.reply", v).track();
                    DraftsData draftsData = getDraftsData(source);
                    replyPostListener.onReplyClicked(data.getSourceData(), draftsData);
                }
            }
        });

    }

    /**
     * Builds a reply draft: the stock bar code only when the post has a guba, the formatted name
     * as the @ text, and the post title and content; the QA footer slice builds its drafts the
     * same way.
     */
    protected static DraftsData getDraftsData(PostArticle source) {
        DraftsData draftsData = new DraftsData();
        Guba guba = source.getPost_guba();
        if (guba != null) {
            draftsData.setCode(guba.getStockbar_code());
        }
        draftsData.setAtText(PostArticleUtils.getNameFormat(source));
        draftsData.setPostTitle(source.getPost_title());
        draftsData.setPostText(source.getPost_content());
        return draftsData;
    }
}
