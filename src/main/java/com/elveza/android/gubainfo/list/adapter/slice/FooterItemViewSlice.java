/*
 * Binds a post's footer: the share, reply, like and read counters, each with its own tap action.
 * onBindData reads the PostArticle from the view object, fills in the counts, and sets listeners
 * that send tracking events before opening a share flow, the reply dialog or the post detail. A
 * post whose source state is "1" or whose repost state is 1 gets a disabled share button, and
 * together with fake posts its like is flagged fake and a like tap shows a toast. Fake posts also
 * show a toast instead of navigating on reply and read taps. The like control is handed to
 * LikeStateManager through a LikeBuilder, which writes each updated count back into the post.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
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
import com.elveza.android.lib.tracking.EventBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.logevent.EventConfig;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.LikeCountListener;
import skin.lib.SkinManager;

/**
 * 帖子 底部操作组件，转发、回复、点赞 组件
 *
 */
public class FooterItemViewSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * Kept from construction and cast to Activity for both share calls.
     */
    private final Context mContext;

    /**
     * Both shorter constructors chain into the three-argument one, so mContext is always set.
     */
    public FooterItemViewSlice(Context context) {
        this(context, null);
    }

    public FooterItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterItemViewSlice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }


    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_footer;
    }

    /**
     * Returns without binding when the post has no source data, so a reused footer keeps whatever
     * the previous bind set.
     */
    @Override
    protected void onBindData(final ItemViewHolder viewHolder, final PostArticleVo postArticleVo, int position) {

        final PostArticle source = postArticleVo.getSourceData();

        if (source == null) {
            return;
        }

        final TextView shareTv = getView(R.id.txt_share_count);
        final TextView replyTv = getView(R.id.txt_reply_count);
        final LinearLayout praiseLayout = getView(R.id.ll_like);
        final TextView likeCount = getView(R.id.txt_like_count);
        final TextView likeIcon = getView(R.id.img_like);
        final TextView txtReadCount = getView(R.id.txt_read_count);

        shareTv.setText(postArticleVo.getShareCount());
        replyTv.setText(postArticleVo.getCommentCount());

        likeCount.setText(postArticleVo.getLikeCount().toString());
        txtReadCount.setText(postArticleVo.getReadCount().toString());

        /**适配皮肤**/
        shareTv.setCompoundDrawablesWithIntrinsicBounds(
                SkinManager.getInstance().getDrawable(R.drawable.gb_icon_multi_reply_share, 2),
                null,
                null,
                null);
        replyTv.setCompoundDrawablesWithIntrinsicBounds(
                SkinManager.getInstance().getDrawable(R.drawable.gb_icon_multi_reply_comment, 2),
                null,
                null,
                null);
        likeIcon.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(R.drawable.gb_listitem_reply_unlike, 2)
        );

        // Module key from the holder's item context. When it is blank, the share event is not sent
        // at all, and the reply and like events are sent without LocModuleKey.
        final String tradeLocModuleKey = viewHolder.getItemContext().get(ItemViewAdapter.$tradeLocModuleKey);

        final Context context = viewHolder.itemView.getContext();

        // Sharing is blocked when the source post state is "1" or the repost state is 1, and the
        // button is disabled at half opacity. Both branches set the state because the view may be
        // reused.
        if (TextUtils.equals("1", source.getSource_post_state()) || source.getRepost_state() == 1) {
            shareTv.setEnabled(false);
            shareTv.setAlpha(0.5f);
        } else {
            shareTv.setEnabled(true);
            shareTv.setAlpha(1f);
        }

        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtil.isNotBlank(tradeLocModuleKey)) {
                    Tracking.newEvent("zx-gy.tz.fx", v)
                            .param("infoCode", source.getPost_source_id())
                            .param("infoCodeType", "0")
                            .param("LocModuleKey", tradeLocModuleKey).send();
                }

                // Posts that are not of the CFH type, or that have no source id, go through
                // shareDialog; all others go through shareClick.
                if (!PostArticleUtils.isCFHType(source) || TextUtils.isEmpty(source.getPost_source_id())) {
                    GubaUtils.shareDialog(v, source, (Activity) mContext,0);
                } else {
                    GubaUtils.shareClick(v, source, ((Activity) mContext));
                }
            }
        });

        replyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //500ms内多次点击屏蔽
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }

                // For a fake post, a toast is shown and the handler stops before any tracking or
                // navigation.
                if (source.isFackeData()) {
                    fakePostToast(source, context);
                    return;
                }

                EventBuilder em3 = Tracking.newEvent("gb.cell.pinglun", v)
                        .param("infoCode", source.getPost_source_id())
                        .param("infoCodeType", "0")
                        .param("infoSource", String.valueOf(EventConfig.infoSource));
                if (StringUtil.isNotBlank(tradeLocModuleKey)) {
                    em3.param("LocModuleKey", tradeLocModuleKey);
                }
                em3.send();

                // For post type 11, an extra event is sent on reply taps, and likewise after login
                // on likes and on read taps.
                if (PostArticleUtils.getPostTypeFormat(source) == 11) {
                    Tracking.newEvent("gblb.wdm.pl", v).send();
                }

                // When the comment count is blank or "0", the reply dialog opens directly,
                // prefilled from getDraftsData, and repeated posting is allowed unless the repost
                // state is 1. Otherwise the post detail opens.
                if (StringUtil.isBlank(source.getPost_comment_count())
                        || source.getPost_comment_count().equals("0")) {

                    DraftsData draftsData = getDraftsData(source);
                    boolean permitRepeat = source.getRepost_state() != 1;
                    // 暂无评论，直接打开回复框
                    StartActivityUtils.startReplyDialog(context, source.getPost_id(), "",
                            PostArticleUtils.getNameFormat(source), draftsData, permitRepeat, true, 0, 0);
                } else {
                    // 打开帖子详情
                    NewsNavigator.openPostArticleDefault(v, viewHolder.getItemContext().get(PostItemBindHelper.$thisFragment), postArticleVo.getSourceData(), true);
                }
            }
        });
        // The builder ties the like layout and icon to the post id. The count listener stores each
        // updated count back on source as a string.
        final LikeStateManager.LikeBuilder likeBuilder = new LikeStateManager.LikeBuilder(praiseLayout, likeIcon, source.getPost_id());

        likeBuilder.setCountTextView(likeCount)
                .setInitCount(postArticleVo.getSourceData().getPost_like_count())
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        source.setPost_like_count(likeCount + "");
                    }

                })
                .setActivity((Activity) context)
                .setIdType(LikePostIdType.GUBA_ID)
                .setIsFake((TextUtils.equals("1", source.getSource_post_state()) ||
                        source.getRepost_state() == 1 || source.isFackeData()))
                .setNeedDialog(true)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object ob) {
                        // The callback object is read as the new like state. Anything that is not
                        // a Boolean counts as a like, so the zan event is chosen over cancellzan.
                        boolean islike = true;
                        if (ob != null && ob instanceof Boolean) {
                            islike = (boolean) ob;
                        }
                        EventBuilder em7 = Tracking.newEvent(islike ? "gb.cell.zan" : "gb.cell.cancellzan", view)
                                .param("infoCode", source.getPost_source_id())
                                .param("infoCodeType", "0")
                                .param("infoSource", String.valueOf(EventConfig.infoSource));
                        if (StringUtil.isNotBlank(tradeLocModuleKey)) {
                            em7.param("LocModuleKey", tradeLocModuleKey);
                        }
                        em7.send();

                        // Uses the same three conditions passed to setIsFake; for such posts a
                        // toast follows the event.
                        if (TextUtils.equals("1", source.getSource_post_state()) ||
                                source.getRepost_state() == 1 || source.isFackeData()) {
                            fakePostToast(source, context);
                        }
                    }
                })
                .setAfterLoginCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object ob) {
                        if (PostArticleUtils.getPostTypeFormat(source) == 11) {
                            Tracking.newEvent("gblb.wdm.dz", view).send();
                        }
                    }
                })
                .build(LikeStateManager.getInstance());


        // A read tap opens the post detail, except for fake posts, which show a toast; the type-11
        // event is sent before that check.
        txtReadCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PostArticleUtils.getPostTypeFormat(source) == 11) {
                    Tracking.newEvent("gblb.wdm.yd", v).send();
                }

                if (source.isFackeData()) {
                    fakePostToast(source, context);
                    return;
                }


                NewsNavigator.openPostArticleDefault(v, viewHolder.getItemContext().get(PostItemBindHelper.$thisFragment), postArticleVo.getSourceData(), true);
            }
        });

    }

    /**
     * Builds the reply draft: the stock bar code when the post has a guba, the formatted author
     * name as the @ text, and the post's title and content.
     */
    protected static DraftsData getDraftsData(PostArticle postArticle) {
        DraftsData drafts = new DraftsData();
        Guba bar = postArticle.getPost_guba();
        if (bar != null) {
            drafts.setCode(bar.getStockbar_code());
        }

        drafts.setAtText(PostArticleUtils.getNameFormat(postArticle));
        drafts.setPostTitle(postArticle.getPost_title());
        drafts.setPostText(postArticle.getPost_content());
        return drafts;
    }

    /**
     * A type-11 post with a non-empty ask answer shows that answer; every other post shows the
     * guba_post_is_checking string.
     */
    public void fakePostToast(PostArticle postArticle, Context context) {
        if (postArticle.getPostTypeFormat() == 11 && !TextUtils.isEmpty(postArticle.getAsk_answer())) {
            EMToast.show(postArticle.getAsk_answer());
        } else {
            EMToast.show(context.getString(R.string.guba_post_is_checking));
        }
    }
}
