/*
 * Shows one reply's text and actions as an overlay on an image viewer page, with share, like,
 * reply and "go to reply detail" controls. Arguments read in onAttach fill the reply model and
 * post context that every click handler later uses. onViewCreated wires the controls and starts
 * folded; setFold, setContent and setBackground then switch between folded, two-line and fully
 * expanded states. Receivers registered in onCreate and removed in onDestroy keep the shown reply
 * count in step with replies sent or deleted elsewhere. The reply-state value selects behaviour: 0
 * allows replying, 1 shows a deleted toast, and 2 blocks most actions with a review-pending toast.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.activity.NewsImageViewerActivity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.service.guba.bean.MultiReply;

import java.io.Serializable;

/**
 * Description：帖子回复图片预览界面
 */
public class GbReplyImageViewerFragment extends BaseFragment {

    /**
     * Argument key for the serialized MultiReply; without it the fragment hides its whole view.
     */
    public static final String ARG_REPLY_ARTICLE = "replyArticle";
    public static final String ARG_SHARE_ARTICLE_URL = "shareArticleUrl";
    public static final String ARG_SHARE_ARTICLE_TITLE = "shareArticleTitle";
    public static final String ARG_SORT_TYPE = "sortType";
    /**
     * Argument flag set when the viewer is opened from a reply detail page; it suppresses the
     * go-to-detail link.
     */
    public static final String IS_FROM_REPLY_DETAIL = "isFromReplyDetail";

    /**
     * 视图
     */
    private View rootView;
    private TextView tvShare;
    private TextView tvComment;
    private TextView tvLike;
    private TextView imgLike;
    private RelativeLayout rlLike;
    private TextView tvContent;
    private View viewFooterBg;


    /**
     * 帖子相关数据
     */
    private MultiReply multiReply;
    private PostArticle mPostArticle;
    private String postId;
    private int postType;
    private String articleTitle;
    private String articleUrl;
    private int replyAuth = -1;
    private int sortType;
    /**
     * Request code for the reply dialog; onActivityResult only handles results that carry this
     * code.
     */
    private int REQUEST_CODE = 1001;
    /**
     * True only when a PostArticle argument exists and its repost state is not 1; it stays false
     * otherwise, which disables and dims the share button.
     */
    private boolean mCanforward;
    /**
     * Fold state is not stored here: isFold reads it back from tvShare's visibility.
     */
    private TextView tvFold;//收起
    private View goDetail;//前往回复详情

    private boolean isFromDetail;
    private boolean isFromGb;
    private String gbFrom;
    private String replyUserId;
    private String replyTime;
    private boolean deleteAuth;
    private String authorId;

    /**
     * Copies every argument into fields before any view exists, so the click handlers later read
     * these fields rather than the bundle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            multiReply = (MultiReply) bundle.getSerializable(ARG_REPLY_ARTICLE);
            postId = bundle.getString("postid");
            String sPostType = bundle.getString("posttype");
            // A missing or non-numeric "posttype" makes parseInt throw; the exception is swallowed
            // and postType keeps its default of 0.
            try {
                postType = Integer.parseInt(sPostType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            articleUrl = bundle.getString(ARG_SHARE_ARTICLE_URL);
            articleTitle = bundle.getString(ARG_SHARE_ARTICLE_TITLE);
            sortType = bundle.getInt(ARG_SORT_TYPE);
            Serializable serializable = bundle.getSerializable("postArticle");
            if (serializable instanceof PostArticle) {
                mPostArticle = (PostArticle) serializable;
                mCanforward = mPostArticle.getRepost_state() != 1;
            }
            isFromDetail = bundle.getBoolean(IS_FROM_REPLY_DETAIL);
            isFromGb = bundle.getBoolean("isFromGb");
            gbFrom = bundle.getString("gbFrom");
            replyUserId = bundle.getString("replyUserId");
            replyTime = bundle.getString("replyTime");
            deleteAuth = bundle.getBoolean("delete_author", false);
            authorId = bundle.getString("intent_post_author_id");
            // Defaults to -1, the same value as the field initializer, when the argument is
            // absent.
            replyAuth = bundle.getInt("intent_reply_authority", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gb_frag_image_viewer, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two receivers are registered for the fragment's whole lifetime, not just while its
        // view exists, and must be unregistered in onDestroy with the same context.
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReplyReceiver, new IntentFilter("DELETE_REPLY"));
        LocalBroadcastUtil.registerReceiver(getContext(), sendReplyReceiver, new IntentFilter("SEND_REPLY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReplyReceiver);
        LocalBroadcastUtil.unregisterReceiver(getContext(), sendReplyReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Without a reply there is nothing to show or act on, so the view is hidden and no view
        // field is looked up; the receivers and onActivityResult check tvComment for null for this
        // reason.
        if (multiReply == null) {
            view.setVisibility(View.GONE);
            return;
        }
        tvShare = rootView.findViewById(R.id.tv_share);
        rlLike = (RelativeLayout) rootView.findViewById(R.id.rl_like);
        tvLike = (TextView) rootView.findViewById(R.id.tv_like);
        imgLike = (TextView) rootView.findViewById(R.id.img_like);
        tvComment = (TextView) rootView.findViewById(R.id.tv_comment);
        tvContent = rootView.findViewById(R.id.tv_content);
        viewFooterBg = rootView.findViewById(R.id.view_footer_bg);
        tvFold = rootView.findViewById(R.id.tv_fold);
        goDetail = rootView.findViewById(R.id.go_detail);
        tvShare.setText("分享");
        // Sharing is only possible when mCanforward is true; otherwise the button is disabled and
        // drawn at half opacity.
        tvShare.setEnabled(mCanforward);
        tvShare.setAlpha(mCanforward ? 1.0f : 0.5f);

        // 转发按钮
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("picture.share", v).send();
                // A reply in state 2 is under review and cannot be shared; the user gets a toast
                // instead.
                if (multiReply.getReplyState() == 2) {
                    ToastUtil.showInCenter(AppContextHolder.getContext(), StringResUtil.getString(R.string.guba_reply_is_checking));
                    return;
                }
                // Shares the reply text and picture with the formatted author name, the source
                // post id as a string, the article url and title, and the origin fields from the
                // arguments.
                GubaUtils.shareClick(
                        mActivity,
                        v,
                        multiReply.getReplyText(),
                        multiReply.getReplyPicture(),
                        MultiReplyUtil.getReplyUserNameFormat(multiReply),
                        multiReply.getSourcePostId() + "",
                        articleUrl,
                        articleTitle,
                        isFromGb,
                        replyUserId,
                        replyTime,
                        gbFrom);
            }
        });

        //喜欢相关
        new LikeStateManager.LikeBuilder(rlLike, imgLike, multiReply.getReplyId() + "")
                .setCountTextView(tvLike)
                .setInitCount(multiReply.getReplyLikeCount() + "")
                .setReplyNotDisplyText(false)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int liked) {
                        multiReply.setReplyLikeCount(liked);
                    }
                })
                .setPostIdForReply(multiReply.getSourcePostId() + "")
                .setSkinMode(1)
                .setReSkin(false)
                .setType(postType)
                .setActivity(getActivity())
                .setIdType(LikePostIdType.REPLY_ID)
                .setIsFake(multiReply.getReplyState() == 2)
                .setNeedDialog(true)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object object) {
                        if (multiReply.getReplyState() == 2) {
                            ToastUtil.showInCenter(AppContextHolder.getContext(), StringResUtil.getString(R.string.guba_reply_is_checking));
                        }
                    }
                })
                .setAfterLoginCallBack(new ActionEventCallBack<Boolean>() {
                    // Receives the like result after any login step: true sends the like event,
                    // false the cancel event.
                    @Override
                    public void click(View view, Boolean isclick) {
                        if (isclick) {
                            Tracking.newEvent("picture.like", view).send();

                        } else {
                            Tracking.newEvent("picture.cancellike", view).send();
                        }
                    }
                })
                .setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {

                    @Override
                    public void updateStateView(Boolean isLike) {
                        GbPostImageViewerFragment.setLikeView(isLike, imgLike, tvLike);
                        // Stores the new like state in the model after the views are redrawn.
                        multiReply.setReplyIsLike(isLike);
                    }
                })
                .build(LikeStateManager.getInstance());


        int count = multiReply.getReplyCount();
        // 评论按钮
        tvComment.setText(count > 0 ? String.valueOf(count) : "回复");
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("picture.reply", v).send();
                // Only a normal reply (state 0) can be answered; states 1 and 2 just show a toast
                // below.
                if (multiReply.getReplyState() == 0) {

                    String atText = MultiReplyUtil.getReplyUserNameFormat(multiReply);

                    DraftsData data = new DraftsData();
                    data.setAtText(atText);
                    data.setPostTitle("");
                    data.setSourceReplyText(multiReply.getReplyText());
                    // Falls back to a generic user label when the reply has no formatted author
                    // name.
                    String mComment = TextUtils.isEmpty(atText) ? "网友" : atText;
                    boolean commentBoolean = mCanforward;
                    // Post type 35 never allows the comment-forward option, whatever mCanforward
                    // is.
                    if (postType == 35) {
                        commentBoolean = false;
                    }

                    // A reply that already has replies opens the full reply detail page; a reply
                    // with none opens the reply dialog directly and waits for its result.
                    if (multiReply.getReplyCount() > 0) {
                        StartActivityUtils.startMultiReplyDetailActivity(
                                mActivity,
                                postId,
                                postType,
                                String.valueOf(multiReply.getReplyId()),
                                "",
                                sortType,
                                commentBoolean,
                                false,
                                articleUrl,
                                articleTitle,
                                mPostArticle,
                                isFromGb,
                                gbFrom,
                                deleteAuth,
                                authorId,
                                replyAuth);
                    } else {
                        Intent intent = StartActivityUtils.getStartMultiReplyDialogIntent(
                                mActivity,
                                postId,
                                postType,
                                multiReply.getReplyId() + "",
                                mComment,
                                data,
                                commentBoolean,
                                1,
                                2);
                        // If no dialog intent can be built, the click does nothing.
                        if (intent == null) return;
                        if (!TextUtils.isEmpty(authorId)) {
                            intent.putExtra("intent_post_author_id", authorId);
                        }
                        // Passes the reply authority on every time, including the -1 default.
                        intent.putExtra("intent_reply_authority", replyAuth);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else if (multiReply.getReplyState() == 1) {
                    ToastUtil.showInCenter(AppContextHolder.getContext(), "评论已删除！");
                } else if (multiReply.getReplyState() == 2) {
                    ToastUtil.showInCenter(AppContextHolder.getContext(), StringResUtil.getString(R.string.guba_reply_is_checking));
                }
            }
        });

        // 内容
        setContent(MultiReplyUtil.getMultiReplyTextFormat(multiReply.getReplyText()));

        /*展开收起 tv_fold*/

        tvFold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFold();
            }
        });

        // The root view is only made clickable by setBackground while the text is expanded past
        // two lines, so this tap outside the text collapses it again and restores the save button.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 点击页面其他地方显示帖子内容
                setContent(MultiReplyUtil.getMultiReplyTextFormat(multiReply.getReplyText()));
                setSaveButtonVisible(true);
            }
        });

        // Opens folded, which also sends the "picture.return" tracking event once when the view is
        // set up.
        setFold(true);

        if (multiReply.getReplyState() == 2) {//待审核
            // For a reply under review, the detail link is handled by the host activity when it is
            // a NewsImageViewerActivity; otherwise it gets no listener.
            if (getActivity() instanceof NewsImageViewerActivity) {
                NewsImageViewerActivity activity = (NewsImageViewerActivity) getActivity();
                goDetail.setOnClickListener(activity);
            }
        } else {
            // When already inside reply detail, no link is attached, so tapping it does nothing.
            if (!isFromDetail) {
                //前往回复详情
                goDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens reply detail with sort type -1 and flags the reply as deleted when
                        // its state is 1.
                        StartActivityUtils.startMultiReplyDetailActivity(
                                getContext(),
                                postId,
                                postType,
                                multiReply.getReplyId() + "",
                                "",
                                -1,
                                mCanforward,
                                multiReply.getReplyState() == 1,
                                articleUrl,
                                articleTitle,
                                mPostArticle,
                                isFromGb,
                                gbFrom,
                                deleteAuth,
                                authorId,
                                replyAuth);
                    }
                });
            }
        }
    }

    /**
     * Writes the model's like count into tvLike, formatted with the "like" label by
     * GbPostImageViewerFragment.formatCount.
     */
    private void setLikeCount() {
        tvLike.setText(GbPostImageViewerFragment.formatCount("赞", multiReply.getReplyLikeCount() + ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result only counts as a sent reply when it comes from this fragment's dialog request
        // and returns RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (tvComment != null) {
                // The label is bumped from the stored count; the model itself is not changed here.
                tvComment.setText(String.valueOf(multiReply.getReplyCount() + 1));
            }
            // Re-sends the dialog result under the same "SEND_REPLY" action that sendReplyReceiver
            // listens for, with the result intent as the payload.
            Intent intent = new Intent("SEND_REPLY");
            intent.putExtra("SEND_REPLY_DATA", data);
            LocalBroadcastUtil.sendBroadcast(getContext(), intent);
        }
    }

    /**
     * Shows the text in collapsed form: at most two lines, ending in a "...全文" link. Tapping the
     * link expands the text and appends a "收起全文" link that collapses it again.
     */
    private void setContent(final CharSequence postContent) {
        tvContent.setMaxLines(2);

        // Available text width is the screen width minus 30dp; for example a 1080px screen at 3x
        // density gives 1080 - 90 = 990px.
        int PADDING = ScreenUtils.dpToPx(30.0f);
        int contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - PADDING;
        int colorResId = 0xFF999999;
        tvContent.setText(GubaUtils.getPostContent(tvContent, postContent, contentWidth, 2, false, "...全文", colorResId, new GubaUtils.SpannableStrListener() {
            @Override
            public void onEndClicked(View view) {
                // Removes the line limit so the whole reply can show.
                tvContent.setMaxLines(Integer.MAX_VALUE);
                SpannableString allEnd = new SpannableString("收起全文");
                ClickableSpan cs1 = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        setContent(postContent);
                        setSaveButtonVisible(true);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                };
                // Both spans cover characters 0 to 4, the full length of the four-character "收起全文"
                // label.
                allEnd.setSpan(cs1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                allEnd.setSpan(new ForegroundColorSpan(0xFF999999), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvContent.setText(new SpannableStringBuilder(postContent).append(allEnd));
                // Re-evaluates the background now that the text can run past two lines.
                setBackground();
                // While expanded, a tap anywhere on the text collapses it, the same as the "收起全文"
                // link.
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setContent(postContent);
                        setSaveButtonVisible(true);
                    }
                });
                // Hides the image viewer's save button while the full text covers the page.
                setSaveButtonVisible(false);
            }
        }));
        // After collapsing, the background is updated and the text's own click listener is cleared
        // so only the "...全文" link reacts.
        setBackground();
        tvContent.setOnClickListener(null);
    }

    /**
     * 通知图片浏览页显示或隐藏保存按钮
     */
    private void setSaveButtonVisible(boolean visible) {
        // Only a NewsImageViewerActivity host gets the save-button update; any other host is
        // ignored.
        FragmentActivity act = getActivity();
        if (act instanceof NewsImageViewerActivity) {
            ((NewsImageViewerActivity) act).setSaveVisible(visible);
        }
    }

    private void setBackground() {
        // A hidden text (the folded state) needs no backdrop: transparent, no footer, and the root
        // does not take taps.
        if (!tvContent.isShown()) {
            rootView.setBackgroundColor(0x0);
            viewFooterBg.setVisibility(View.GONE);
            rootView.setClickable(false);
            return;
        }
        // Text longer than two lines gets a dark, mostly opaque backdrop, and the root becomes
        // clickable so a tap outside the text collapses it. Text of two lines or fewer keeps a
        // transparent root and shows the footer background instead.
        if (tvContent.getLineCount() > 2) {
            rootView.setBackgroundColor(0xD81C1C1C);
            viewFooterBg.setVisibility(View.GONE);
            rootView.setClickable(true);
        } else {
            rootView.setBackgroundColor(0x0);
            viewFooterBg.setVisibility(View.VISIBLE);
            rootView.setClickable(false);
        }
    }

    /**
     * Flips the fold state that isFold reads from tvShare's visibility.
     */
    private void toggleFold() {
        setFold(!isFold());
    }

    /**
     * Hides (folded) or shows every action view and the text together. tvShare must move with the
     * rest because isFold reads the state from it.
     */
    private void setFold(boolean isFold) {
        int vis = isFold ? View.GONE : View.VISIBLE;
        tvShare.setVisibility(vis);
        tvComment.setVisibility(vis);
        tvLike.setVisibility(vis);
        tvContent.setVisibility(vis);
        rlLike.setVisibility(vis);
        goDetail.setVisibility(vis);
        if (isFold) {
            //收起状态
            Tracking.newEvent("picture.return", tvFold).send();
            // When folded the toggle reads "展开" with an up arrow; when unfolded it reads "收起" with
            // a down arrow. Each arrow is sized to 10x6dp and tinted dark gray.
            tvFold.setText("展开");
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gb_img_viewer_arrow_up);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(6));
            drawable.setColorFilter(0xFF333333, PorterDuff.Mode.SRC_ATOP);
            tvFold.setCompoundDrawables(null, null, drawable, null);
        } else {
            Tracking.newEvent("picture.viewmore", tvFold).send();
            tvFold.setText("收起");
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gb_img_viewer_arrow_down);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(6));
            drawable.setColorFilter(0xFF333333, PorterDuff.Mode.SRC_ATOP);
            tvFold.setCompoundDrawables(null, null, drawable, null);
        }
        // Must run after the visibility change, since setBackground reads whether tvContent is
        // shown.
        setBackground();
    }

    private boolean isFold() {
        // Any visibility other than VISIBLE, including INVISIBLE, counts as folded.
        return tvShare.getVisibility() != View.VISIBLE;
    }

    /**
     * Decrements the reply count when a reply under this reply is deleted. It acts only when the
     * broadcast's postId matches this fragment's postId and its parentReplyId matches this reply's
     * id.
     */
    private BroadcastReceiver deleteReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || multiReply == null) {
                return;
            }
            String postId = bundle.getString("postId");
            String replyId = bundle.getString("parentReplyId");
            if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                return;
            }
            // Skips when the view was never set up or the count is already 0 or less, so the count
            // is never pushed below zero.
            if (tvComment == null || multiReply.getReplyCount() <= 0) {
                return;
            }
            if (postId.equals(GbReplyImageViewerFragment.this.postId) && replyId.equals(multiReply.getReplyId() + "")) {
                //本页回复下的评论被删除，更新评论数
                multiReply.setReplyCount(multiReply.getReplyCount() - 1);
                tvComment.setText(String.valueOf(multiReply.getReplyCount()));
            }
        }
    };

    /**
     * Increments the reply count when a reply is sent to this reply, either from this fragment's
     * onActivityResult or from elsewhere. The payload intent's POST_ID must equal postId and its
     * HUIFU_ID must equal this reply's id as a string.
     */
    private BroadcastReceiver sendReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || multiReply == null) {
                return;
            }
            Object data = bundle.get("SEND_REPLY_DATA");
            // Payloads that are not an Intent, or a fragment with no postId, are ignored.
            if (data instanceof Intent && !TextUtils.isEmpty(postId)) {
                if (postId.equals(((Intent) data).getStringExtra("POST_ID"))) {
                    if (TextUtils.isEmpty(multiReply.getReplyId() + "") || !(multiReply.getReplyId() + "").equals(((Intent) data).getStringExtra("HUIFU_ID"))) {
                        return;
                    }
                    multiReply.setReplyCount(multiReply.getReplyCount() + 1);
                    if (tvComment != null) {
                        tvComment.setText(String.valueOf(multiReply.getReplyCount()));
                    }
                }
            }
        }
    };

    /**
     * Adds delta to the like count and clamps it at zero; for example a count of 1 with delta -3
     * gives -2, which is stored as 0.
     */
    private void incLikeCount(MultiReply multiReply, int delta) {
        if (multiReply == null) {
            return;
        }
        int count = multiReply.getReplyLikeCount();
        int value = count + delta;
        if (value < 0) {
            value = 0;
        }
        multiReply.setReplyLikeCount(value);
    }
}
