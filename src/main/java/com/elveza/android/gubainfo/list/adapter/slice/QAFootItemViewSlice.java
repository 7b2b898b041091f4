/*
 * Binds the footer row of a question-and-answer list item, with share, reply, like and read
 * counts. The reply icon, the links and the like calls all depend on article type 34 or 35. Reply
 * and read open a detail through jumpToQADetail, and share builds a question or answer link in
 * qaShareClick. Like runs after the login dialog and calls sendQALike or sendQACancelLike. These
 * update the PostArticle and GInfoData in place and refresh the TextView with an animation. They
 * then call QALikeManager with the question and answer ids, choosing the method by article type
 * and getQaType.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.callback.LivenessUploadTask;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.manager.qa.QALikeManager;

public class QAFootItemViewSlice extends FooterItemViewSlice {
    /**
     * Read by jumpToQADetail to start the question page, while the bind code takes its context
     * from the view holder.
     */
    private Context mContext;

    public QAFootItemViewSlice(Context context) {
        super(context);
        mContext = context;
    }

    public QAFootItemViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QAFootItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    //转发, 回复, 赞, 阅读量
    @Override
    protected void onBindData(ItemViewHolder viewHolder, final GInfoData data, int position) {
        final TextView txtShare = (TextView) viewHolder.findView(R.id.txt_share_count);
        final TextView txtReply = (TextView) viewHolder.findView(R.id.txt_reply_count);
        final TextView txtLike = (TextView) viewHolder.findView(R.id.txt_like_count);
        final TextView txtRead = (TextView) viewHolder.findView(R.id.txt_read_count);


        txtReply.setText(data.getClcikCount());
        txtRead.setText(data.getReadCount());
        txtLike.setText(data.getLikeCount());
        txtShare.setText(data.getFowardCount());
        // Types other than 34 and 35 leave the reply icon as it already was.
        if (data.getArticleType() == 34) {
            Drawable drawable = getResources().getDrawable(R.drawable.gubainfo_listitem_qa_reply);
            txtReply.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (data.getArticleType() == 35) {
            Drawable drawable = getResources().getDrawable(R.drawable.gubainfo_listitem_reply);
            txtReply.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        GubaUtils.setLikeView(data.isLiked(), txtLike);
        final Context context = viewHolder.itemView.getContext();
        final PostArticle sourceData = data.getSourceData();

        txtShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives the whole GInfoData, because the share links need its QA ids and type
                // and not only the post.
                qaShareClick(v, data, context);
            }
        });
        txtReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap on the same view within 500 ms.
                if (ClickThrottle.isFastClick(v, 500)) {
                    return;
                }
                // Unlike the post footer, reply always goes to the detail with to_reply true;
                // there is no comment-count check and no reply dialog.
                if (sourceData.isFackeData()) {
                    Toast.makeText(AppContextHolder.getContext(), context.getString(R.string.guba_post_is_checking), Toast.LENGTH_SHORT).show();
                } else {
                    jumpToQADetail(data, true);
                }

            }
        });
        txtLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like logs no event here. A post with isFackeData set gets the checking toast;
                // otherwise context must be a BaseActivity, because it is cast to one to open the
                // login dialog.
                if (sourceData.isFackeData()) {
                    Toast.makeText(AppContextHolder.getContext(), context.getString(R.string.guba_post_is_checking), Toast.LENGTH_SHORT).show();
                } else {
                    ((BaseActivity) context).openLoginDialog(new LivenessUploadTask() {
                        @Override
                        public void onFinish() {
                            // The request is skipped when the dialog finishes without a login.
                            if (!BaseActivity.isLogin()) {
                                return;
                            }
                            // Works as a toggle on getIsLikedFormat: an item already liked gets
                            // sendQACancelLike, and any other item gets sendQALike.
                            if (sourceData.getIsLikedFormat()) {
                                sendQACancelLike(sourceData, txtLike, data);
                            } else {
                                sendQALike(sourceData, txtLike, data);
                            }
                        }
                    });
                }
            }
        });
        txtRead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read tap is not throttled or gated by isFackeData, and passes toReply false.
                jumpToQADetail(data, false);
            }
        });
    }

    /**
     * Builds both URLs before branching. Type 34 opens the question URL through startQAWebUrl. For
     * type 35, qaType 0 opens the detail module's qaAnswerDetail with the answer URL and to_reply,
     * and qaType 1 opens the question URL instead. Any other combination does nothing, and toReply
     * is used only on the module route.
     */
    private void jumpToQADetail(GInfoData data, boolean toReply) {
        // The question URL is the configured base, then the qid, then "&answerType=" and qaType;
        // for example, a qid of 9 with qaType 0 ends in "9&answerType=0".
        String qaQuestinDetailUrl = QAConfig.getQaQuestionDetailUrl() + data.getQaQid() + "&answerType=" + data.getQaType();
        // The aid and then the qid are appended straight after the answer base URL.
        String qaAnswerDetailUrl = QAConfig.getQaAnswerDetailUrl() + data.getQaAid() + "" + data.getQaQid();
        if (data.getArticleType() == 34) {
            StartActivityUtils.startQAWebUrl(mContext, qaQuestinDetailUrl);
        } else if (data.getArticleType() == 35) {

            int qaType = data.getQaType();
            if (qaType == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("url", qaAnswerDetailUrl);
                bundle.putBoolean("to_reply", toReply);
                ModuleLoader.open(AppContextHolder.getContext(), ModuleConstants.DETAIL_MODULE, "qaAnswerDetail", bundle);

            } else if (qaType == 1) {
                StartActivityUtils.startQAWebUrl(mContext, qaQuestinDetailUrl);
            }

        }

    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_qa_list_footer;
    }

    /**
     * Locks the view for 500 ms and chooses the question link for type 34 or the answer link for
     * type 35; for any other type the URL stays an empty string. The share text is getQaContent
     * run through SpannableUtil.replaceQAText, and getText is run through the same step for the
     * title.
     */
    private void qaShareClick(View v, GInfoData data, Context context) {
        final PostArticle sourceData = data.getSourceData();
        ClickThrottle.lock(v, 500);
        Bitmap thumb = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.wx_default_image);
        int[] shareIDs = new int[]{};
        String qaQuestinUrl = QAConfig.getQaQuestionShareUrl() + data.getQaQid() + "&answerType=" + data.getQaType();
        // Unlike the question link, the answer link ends in "&answererType=" followed by qaType.
        String qaAnswerUrl = QAConfig.getQaAnswerShareUrl() + data.getQaAid() + "" + data.getQaQid() + "&answererType=" + data.getQaType();
        String shareUrl = "";
        if (data.getArticleType() == 34) {
            shareUrl = qaQuestinUrl;
        } else if (data.getArticleType() == 35) {
            shareUrl = qaAnswerUrl;
        }

        String textSRT = StringUtils3.toShareText(SpannableUtil.replaceQAText(data.getQaContent()).toString());

        String titleWXPyq = GubaUtils.getShareTitle_WX_PYQ(PostArticleUtils.getPostUserNameFormat(sourceData),sourceData.getStockBarNameFormat(),textSRT,SpannableUtil.replaceQAText(data.getText()).toString(),sourceData.getSource_post_id());
        ShareHelper.share(shareIDs, (Activity) context, shareUrl, titleWXPyq, textSRT, thumb, null, null,
                new ShareHelper.OnShareListener() {
                    // Ids 1 and 2 log with the post id, 3 logs share.zx.sina and 7 logs
                    // share.zx.message; any other id logs nothing.
                    public void onItemShared(int item) {
                        String pid = sourceData.getPost_id();
                        switch (item) {
                            case 1:
                                EMLogEvent.w(v, "", pid);
                                break;
                            case 2:
                                EMLogEvent.w(v, "", pid);
                                break;
                            case 3:
                                EMLogEvent.w(v, "share.zx.sina");
                                break;
                            case 7:
                                EMLogEvent.w(v, "share.zx.message");
                                break;
                        }
                    }
                });
    }

    /**
     * Does nothing unless the post and its getPost_guba are non-null. It sets the like flag to
     * "true" and adds one to the count parsed by EMNumberUtils, so "41" becomes "42". It copies
     * the formatted count and liked state into GInfoData so a later bind shows the same values.
     * Then it updates likeView and plays scale_animation. The QALikeManager call comes after the
     * local update and is chosen by article type and then qaType; other combinations change only
     * local state.
     */
    protected static void sendQALike(final PostArticle post, final TextView likeView, final GInfoData data) {
        if (post != null && post.getPost_guba() != null) {
            post.setPost_is_like("true");
            // Concatenating with "" turns the incremented int back into the string form that
            // PostArticle stores.
            post.setPost_like_count("" + (EMNumberUtils.parseInteger(post.getPost_like_count()) + 1));
            data.setLikeCount(PostArticleUtils.getLikeCountFormat(post));
            data.setLiked(post.getIsLikedFormat());
            likeView.setText(PostArticleUtils.getLikeCountFormat(post));
            GubaUtils.setLikeView(true, likeView);
            likeView.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));

            int qaType = data.getQaType();
            if (data.getArticleType() == 34) {
                if (qaType == 0) {
                    QALikeManager.getInstance().likeQuestionType0(data.getQaQid(), data.getQaAid());
                } else if (qaType == 1) {
                    QALikeManager.getInstance().likeQuestionType1(data.getQaQid(), data.getQaAid());
                }

            } else if (data.getArticleType() == 35) {
                if (qaType == 0) {
                    QALikeManager.getInstance().likeAnswerType0(data.getQaQid(), data.getQaAid());
                } else if (qaType == 1) {
                    QALikeManager.getInstance().likeAnswerType1(data.getQaQid(), data.getQaAid());
                }

            }
        }
    }

    /**
     * Has the same null guard as sendQALike. It sets the flag to "false" and lowers the count by
     * one, with Math.max keeping it at zero or above, so "0" stays "0" and "5" becomes "4". It
     * refreshes GInfoData and the view the same way. It then makes the QALikeManager call chosen
     * by the same article type and qaType rules.
     */
    protected static void sendQACancelLike(final PostArticle post, final TextView likeView, final GInfoData data) {
        if (post != null && post.getPost_guba() != null) {
            post.setPost_is_like("false");
            post.setPost_like_count("" + Math.max(0, EMNumberUtils.parseInteger(post.getPost_like_count()) - 1));
            data.setLikeCount(PostArticleUtils.getLikeCountFormat(post));
            data.setLiked(post.getIsLikedFormat());
            likeView.setText(PostArticleUtils.getLikeCountFormat(post));
            GubaUtils.setLikeView(false, likeView);
            likeView.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));


            int qaType = data.getQaType();
            if (data.getArticleType() == 34) {
                if (qaType == 0) {
                    QALikeManager.getInstance().likeQuestionType0(data.getQaQid(), data.getQaAid());
                } else if (qaType == 1) {
                    QALikeManager.getInstance().likeQuestionType1(data.getQaQid(), data.getQaAid());
                }

            } else if (data.getArticleType() == 35) {
                if (qaType == 0) {
                    QALikeManager.getInstance().likeAnswerType0(data.getQaQid(), data.getQaAid());
                } else if (qaType == 1) {
                    QALikeManager.getInstance().likeAnswerType1(data.getQaQid(), data.getQaAid());
                }

            }

        }
    }
}
