/*
 * Binds the footer of a Q&A list item, which holds share, reply, like and read counters.
 * onBindData fills the counts from the view model, picks the reply icon by post type and sets the
 * like state. Its click listeners then route to qaShareClick, jumpToQADetail, or a login dialog
 * whose callback calls sendQALike or sendQACancelLike. Those two methods first update both the
 * PostArticle and the PostArticleVo so the view changes immediately, and then pick a QaServiceImpl
 * call from the post type and qa type. The host activity comes from the holder's context map and
 * must still be alive when the like callback runs.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaQAPostListFragment;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

public class QASingleFootItemViewSlice extends FooterItemViewSlice{
    /**
     * jumpToQADetail uses this constructor context to open the question web page.
     */
    private Context mContext;

    public QASingleFootItemViewSlice(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    public QASingleFootItemViewSlice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public QASingleFootItemViewSlice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_qa_list_footer;
    }

    @Override
    protected void onBindData(@NonNull ItemViewHolder holder, final PostArticleVo data, int position) {
        // The like callback checks this activity, which is read from the holder's context map, to
        // skip work once it is finishing or missing.
        final Activity mActivity = holder.getContextMap().get(GubaQAPostListFragment.$ACTIVITY);

        final TextView txt_share_count = (TextView) getView(R.id.txt_share_count);
        final TextView txt_reply_count = (TextView) getView(R.id.txt_reply_count);
        final LinearLayout ll_like = (LinearLayout) getView(R.id.ll_like);
        final TextView txt_like_count = (TextView) getView(R.id.txt_like_count);
        final TextView img_like = (TextView) getView(R.id.img_like);
        final TextView txt_read_count = (TextView) getView(R.id.txt_read_count);

        // The views are looked up before this check. A null item or source article returns early
        // and leaves the values from the previous binding on screen.
        if (data == null) {
            return;
        }

        final PostArticle sourceData = data.getSourceData();
        if (sourceData == null) {
            return;
        }


        // Each count that is null in the view model is shown as empty text, not as 0.
        txt_share_count.setText(data.getShareCount() == null ? "" : data.getShareCount().toString());
        txt_reply_count.setText(data.getCommentCount() == null ? "" : data.getCommentCount().toString());
        txt_read_count.setText(data.getReadCount() == null ? "" : data.getReadCount().toString());
        txt_like_count.setText(data.getLikeCount() == null ? "" : data.getLikeCount().toString());
        Drawable shareDrawable = SkinManager.getInstance().getDrawable(R.drawable.gb_icon_multi_reply_share);
        txt_share_count.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null);


        // Type 34 gets the Q&A reply drawable tinted with a skin color through SRC_ATOP. Type 35
        // gets the skin's comment drawable. Any other type keeps its previous icon.
        int postTypeFormat = sourceData.getPostTypeFormat();//34：问题；35：回答
        if (postTypeFormat == 34) {
            Drawable drawableQA = getResources().getDrawable(R.drawable.gb_listitem_qa_reply);
            drawableQA.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_16), PorterDuff.Mode.SRC_ATOP);
            txt_reply_count.setCompoundDrawablesWithIntrinsicBounds(drawableQA, null, null, null);
        } else if (postTypeFormat == 35) {
            Drawable replyDrawable = SkinManager.getInstance().getDrawable(R.drawable.gb_icon_multi_reply_comment);
            txt_reply_count.setCompoundDrawablesWithIntrinsicBounds(replyDrawable, null, null, null);
        }
        // The like icon and count style follow the article's current liked flag.
        GubaUtils.setLikeView2(sourceData.getIsLikedFormat(), txt_like_count, img_like);

        final Context context = holder.itemView.getContext();

        txt_share_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qaShareClick(v, data, context);
            }
        });


        txt_reply_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on reply within 500 ms is ignored. A post for which isFackeData is
                // true shows a toast saying it is under review and does not navigate.
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }

                if (sourceData.isFackeData()) {
                    EMToast.show(context.getString(R.string.guba_post_is_checking));

                    return;
                }

                // Passing true asks the answer detail screen to scroll to the reply box.
                jumpToQADetail(data, true);
            }
        });

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceData.isFackeData()) {
                    EMToast.show(context.getString(R.string.guba_post_is_checking));
                    return;
                }

                ((BaseActivity) context).openLoginDialog(new RouteCallback() {
                    @Override
                    public void callBack(Bundle bundle) {
                        if (null == mActivity || mActivity.isFinishing()) {
                            return;
                        }

                        if (!BaseActivity.isLogin()) {
                            return;
                        }

                        if (sourceData.getIsLikedFormat()) {
                            sendQACancelLike(mActivity, sourceData, txt_like_count, img_like, data);
                        } else {
                            sendQALike(mActivity, sourceData, txt_like_count, img_like, data);
                        }
                    }
                });
            }
        });

        txt_read_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read counter opens the same detail screen without scrolling to the reply
                // box.
                jumpToQADetail(data, false);
            }
        });
    }

    /**
     * 跳转到详情；
     * 列表点击
     *
     * @param isToReply 是否滑倒回复框
     */

    private void jumpToQADetail(PostArticleVo data, boolean isToReply) {
        // Both URLs are built before the branch. Type 34 opens the question page. Type 35 with qa
        // type 0 routes to the news qaAnswerDetail screen, and with qa type 1 it opens the
        // question page. Any other combination does nothing. For qid "9" and aid "5", answerUrl is
        // the configured answer URL + "5&qid=9".
        final PostArticle sourceData = data.getSourceData();
        final QAInfo qaInfo = sourceData.getQaInfo();
        int postTypeFormat = sourceData.getPostTypeFormat();//34：问题；35：回答

        String questionDetailUrl = QAConfig.getQaQuestionDetailUrl();
        String questiontUrl = questionDetailUrl + qaInfo.getQa_qid()
                + "&answerType=" + qaInfo.getQa_type();

        String answerDetailUrl = QAConfig.getQaAnswerDetailUrl();
        String answerUrl = answerDetailUrl + qaInfo.getQa_aid()
                + "&qid=" + qaInfo.getQa_qid();


        if (postTypeFormat == 34) {
            StartActivityUtils.startQAWebUrl(mContext, questiontUrl);
        } else if (postTypeFormat == 35) {
            int qa_type = qaInfo.getQa_type();
            if (qa_type == 0) {
                // The router navigates with the application context, not with the item's context.
                Router.newBuilder("news", "qaAnswerDetail")
                        .with("url", answerUrl)
                        .with("toReply", Boolean.valueOf(isToReply))
                        .navigate(AppContextHolder.getContext());
            } else if (qa_type == 1) {
                StartActivityUtils.startQAWebUrl(mContext, questiontUrl);
            }
        }
    }

    /**
     * 财乎分享
     */
    private void qaShareClick(View v, PostArticleVo data, Context context) {
        // Builds a share scene from the Q&A text and a type-dependent share URL, then shows the
        // share panel. Each completed share is reported and tracked.
        final PostArticle sourceData = data.getSourceData();
        final QAInfo qaInfo = sourceData.getQaInfo();
        int postTypeFormat = sourceData.getPostTypeFormat();//34：问题；35：回答

        // These platform indexes match the cases handled in the listener's switch below.
        final int[] sharePlatforms = new int[]{1, 2, 3, 7};


        // Disabling the view for 500 ms keeps fast repeated taps from opening the panel twice.
        ViewClickUtil.disableClickTemporarily(v, 500);

        final Bitmap bitmap = ShareHelper.getDefaultShareBitmap();

        String questionDetailUrl = QAConfig.getQaQuestionShareUrl();
        String questiontUrl = questionDetailUrl + qaInfo.getQa_qid()
                + "&answerType=" + qaInfo.getQa_type();

        String answerDetailUrl = QAConfig.getQaAnswerShareUrl();
        String answerUrl = answerDetailUrl + qaInfo.getQa_aid()
                + "&qid=" + qaInfo.getQa_qid()
                + "&answererType=" + qaInfo.getQa_type();

        // Type 34 shares the question URL and type 35 the answer URL. Any other type shares an
        // empty URL.
        String url = "";
        if (postTypeFormat == 34) {
            url = questiontUrl;
        } else if (postTypeFormat == 35) {
            url = answerUrl;
        } else {
            url = "";
        }

        // The Q&A text, with replacements applied and HTML stripped, is both the share description
        // and one input to the title.
        String content = StringUtils3.stripHtml(SpannableUtil.replaceQAText(data.getQaContent()).toString());

        String pyqTitle = GubaUtils.getShareTitle_WX_PYQ(PostArticleUtils.getPostUserNameFormat(sourceData), sourceData.getStockBarNameFormat(), content, SpannableUtil.replaceQAText(data.getText()).toString(),
                sourceData.getSource_post_id(), postTypeFormat);
        final SocialShareScene socialShareScene = new SocialShareScene(pyqTitle, content, url);
        socialShareScene.setShareBitmap(bitmap);

        // The item's context must be an Activity for the share panel to open.
        ShareHelper.shareWithListener(sharePlatforms, null, (Activity) context, socialShareScene, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int platformIndex) {
                // Every share sends reportPostShare with "0" and the platform index. Platforms 1
                // and 2 then send tracking events that carry the post id, and 3 and 7 send
                // tracking events without it.
                final String post_id = sourceData.getPost_id();

                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(post_id, String.valueOf(0), platformIndex);

                switch (platformIndex) {
                    case 1:
                        Tracking.newEvent("fx.wxhy", v)
                                .put("infoCode", post_id)
                                .send();
                        break;

                    case 2:
                        Tracking.newEvent("fx.wxpyq", v)
                                .put("infoCode", post_id)
                                .send();
                        break;
                    case 3:
                        Tracking.newEvent("share.zx.sina", v)
                                .send();

                        break;

                    case 7:
                        Tracking.newEvent("share.zx.message", v)
                                .send();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 回复点赞
     */
    protected static void sendQALike(final Activity activity, final PostArticle originalArticle,
                                     final TextView tv_countnum, final TextView img_like, final PostArticleVo data) {
        // With no article or no post guba nothing changes, so neither the counter nor the view
        // moves.
        if (originalArticle == null || originalArticle.getPost_guba() == null) {
            return;
        }

        // The QA ids come from the view model's own source article, while the like count is
        // written to originalArticle. The caller in onBindData passes that same source article as
        // originalArticle.
        final PostArticle sourceData = data.getSourceData();
        final QAInfo qaInfo = sourceData.getQaInfo();
        int postTypeFormat = sourceData.getPostTypeFormat();//34：问题；35：回答
        final String qaqid = qaInfo.getQa_qid();
        final String qaaid = qaInfo.getQa_aid();
        final int qaType = qaInfo.getQa_type();


        // Updates the article and the view model before the request, so the UI changes right away.
        // A missing or non-integer stored count is treated as 0. For example, "12" becomes "13".
        originalArticle.setPost_is_like("true");
        originalArticle.setPost_like_count(EMNumberUtils.parseInteger(originalArticle.getPost_like_count()) + 1 + "");
        data.setLikeCount(PostArticleUtils.getLikeCountFormat(originalArticle));

        tv_countnum.setText(PostArticleUtils.getLikeCountFormat(originalArticle));
        //点赞动画

        GubaUtils.setLikeView2(true, tv_countnum, img_like);
        // Plays the like effect on the icon, alternating between the liked and unliked drawables.
        GbLikeUtils.startLikeEffect(activity, img_like, R.drawable.gb_listitem_reply_like, R.drawable.gb_listitem_reply_unlike, true, 0);
        // The request is chosen by post type, then qa type. A combination outside 34/35 and 0/1
        // sends nothing, but the local like state has already changed.
        if (postTypeFormat == 34) {//财乎问题
            if (qaType == 0) {
                QaServiceImpl.getInstance().followQuestion(qaqid, qaaid);
            } else if (qaType == 1) {
                QaServiceImpl.getInstance().unfollowQuestion(qaqid, qaaid);
            }
        } else if (postTypeFormat == 35) {
            if (qaType == 0) {
                QaServiceImpl.getInstance().searchQuestions(qaqid, qaaid);
            } else if (qaType == 1) {
                QaServiceImpl.getInstance().getQuestionDetail(qaqid, qaaid);
            }
        }
    }

    /**
     * 取消点赞
     */
    protected static void sendQACancelLike(final Activity activity, PostArticle originalArticle, final TextView tv_countnum, final TextView img_like,
                                           final PostArticleVo data) {
        if (originalArticle == null || originalArticle.getPost_guba() == null) {
            return;
        }

        final PostArticle sourceData = data.getSourceData();
        final QAInfo qaInfo = sourceData.getQaInfo();
        int postTypeFormat = sourceData.getPostTypeFormat();//34：问题；35：回答
        final String qaqid = qaInfo.getQa_qid();
        final String qaaid = qaInfo.getQa_aid();
        final int qaType = qaInfo.getQa_type();

        // The flag and count are updated locally before any request, the same way as in
        // sendQALike.
        originalArticle.setPost_is_like("false");
        // The decrement stops at 0. For example, "13" becomes "12".
        originalArticle.setPost_like_count(Math.max(0, EMNumberUtils.parseInteger(originalArticle.getPost_like_count()) - 1) + "");
        data.setLikeCount(PostArticleUtils.getLikeCountFormat(originalArticle));
        //取消点赞
        tv_countnum.setText(PostArticleUtils.getLikeCountFormat(originalArticle));
        //点赞动画
        GubaUtils.setLikeView2(false, tv_countnum, img_like);

        // The scale animation on the count plays only when GubaConfig.isLikeOn is false.
        if (!GubaConfig.isLikeOn.get()) {
            tv_countnum.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                    R.anim.scale_animation));
        }
        // Uses the same post-type and qa-type mapping to QaServiceImpl calls as sendQALike.
        if (postTypeFormat == 34) {
            if (qaType == 0) {
                QaServiceImpl.getInstance().followQuestion(qaqid, qaaid);
            } else if (qaType == 1) {
                QaServiceImpl.getInstance().unfollowQuestion(qaqid, qaaid);
            }
        } else if (postTypeFormat == 35) {
            if (qaType == 0) {
                QaServiceImpl.getInstance().searchQuestions(qaqid, qaaid);
            } else if (qaType == 1) {
                QaServiceImpl.getInstance().getQuestionDetail(qaqid, qaaid);
            }
        }
    }
}
