/*
 * Renders the caption and action bar laid over one post in an image viewer: share, like and
 * comment buttons, a caption clipped to two lines that can expand to full text, a fold toggle and
 * a link to the full post. onAttach reads the post from the arguments, either as a Serializable
 * under ARG_ARTICLE or as JSON under "gubaData", and onViewCreated hides the whole view when
 * neither yields a post. Like callbacks from LikeStateManager and a successful reply write new
 * counts and state back into that same PostArticle, which setActivityResult later serialises for
 * the host activity. setContent, setFold and setBackground together decide which caption form,
 * overlay colour and footer background show at any moment.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.activity.NewsImageViewerActivity;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;

public class GbPostImageViewerFragment extends BaseFragment {

    /**
     * Argument key for the post passed as a Serializable.
     */
    public static final String ARG_ARTICLE = "postArticle";
    private PostArticle postArticle;
    private View rootView;
    private TextView tvShare;
    private RelativeLayout rlLike;
    private TextView tvLike;
    private TextView imgLike;
    private TextView tvComment;
    private TextView tvContent;
    private TextView tvFold;
    private View viewFooterBg;
    private View goDetail;// 查看详情

    /**
     * False when the post's repost state is 1; it disables sharing and is passed on to the reply
     * dialog.
     */
    private boolean mCanforward;
    private String forward;

    /**
     * Request code matched in onActivityResult to recognise the reply dialog's result.
     */
    private int REQUEST_CODE = 1001;

    @Override
    public void onAttach(Activity mainActivity) {
        super.onAttach(mainActivity);
        Bundle args = getArguments();
        if (args != null) {
            // The JSON fallback reads "gubaData", the same key that setActivityResult writes.
            postArticle = (PostArticle) args.getSerializable(ARG_ARTICLE);
            if (postArticle == null) {
                postArticle = JsonUtil2.fromJson(args.getString("gubaData"), PostArticle.class);
            }
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gb_frag_image_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Without a post nothing is bound, so every listener and view field below stays unset.
        if (postArticle == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        mCanforward = postArticle.getRepost_state() != 1;

        tvShare = (TextView) view.findViewById(R.id.tv_share);
        rlLike = (RelativeLayout) view.findViewById(R.id.rl_like);
        tvLike = (TextView) view.findViewById(R.id.tv_like);
        imgLike = (TextView) view.findViewById(R.id.img_like);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        viewFooterBg = rootView.findViewById(R.id.view_footer_bg);
        tvFold = (TextView) rootView.findViewById(R.id.tv_fold);
        goDetail = rootView.findViewById(R.id.go_detail);


        tvShare.setText(formatCount("分享", postArticle.getPost_forward_count()));
        tvShare.setEnabled(mCanforward);
        // A disabled share button is drawn at half opacity.
        tvShare.setAlpha(mCanforward ? 1.0f : 0.5f);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("picture.share", v).send();
                // Posts flagged as fake data are still under review, so share shows a toast
                // instead of opening the dialog.
                if (postArticle.isFackeData()) {
                    ToastUtil.showInCenter(AppContextHolder.getContext(), StringResUtil.getString3(R.string.guba_post_is_checking));
                    return;
                }

                GubaUtils.shareDialog(v, postArticle, mActivity, 1);
            }
        });

        // The builder wires the like button and its count view to LikeStateManager; the count
        // listener stores each new count as a string on the post so it reaches setActivityResult.
        new LikeStateManager
                .LikeBuilder(rlLike, imgLike, postArticle.getPost_id())
                .setCountTextView(tvLike)
                .setInitCount(postArticle.getPost_like_count())
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int i) {
                        postArticle.setPost_like_count(i + "");
                    }
                })
                .setSkinMode(1)
                .setReSkin(false)
                .setActivity(getActivity())
                .setIdType(LikePostIdType.GUBA_ID)
                .setIsFake(postArticle.isFackeData())
                .setNeedDialog(true)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object param) {
                        // For fake posts this callback only shows the under-review toast.
                        if (postArticle.isFackeData()) {
                            ToastUtil.showInCenter(AppContextHolder.getContext(), StringResUtil.getString3(R.string.guba_post_is_checking));
                        }
                    }
                })
                .setAfterLoginCallBack(new ActionEventCallBack<Boolean>() {
                    @Override
                    public void click(View view, Boolean isSelected) {
                        // Sent after login with the new selection state, so liking and unliking
                        // are tracked as separate events.
                        if (isSelected) {
                            Tracking.newEvent("picture.like", view).send();
                        } else {
                            Tracking.newEvent("picture.cancellike", view).send();
                        }
                    }
                })
                .setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {
                    @Override
                    public void updateStateView(Boolean isSelect) {
                        // Repaints the icon and count colour, then stores the liked state on the
                        // post as the string "true" or "false".
                        setLikeView(isSelect, imgLike, tvLike);
                        postArticle.setPost_is_like(isSelect + "");
                    }
                })
                .build(LikeStateManager.getInstance());

        tvComment.setText(formatCount("评论", postArticle.getPost_comment_count()));
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("picture.reply", v).send();
                if (postArticle.isFackeData()) {
                    ToastUtil.showInCenter(AppContextHolder.getContext(), StringResUtil.getString3(R.string.guba_post_is_checking));
                    return;
                }

                // With a positive parsed count, taps within 500 ms of the last are dropped; the
                // post page then opens unless the raw count string is blank or "0", in which case
                // the reply dialog opens directly.
                if (PostArticleUtils.parseInt(postArticle.getPost_comment_count()) > 0) {
                    if (ViewClickUtil.interceptClick(v, 500)) {
                        return;
                    }

                    if (StringUtil.isBlank(postArticle.getPost_comment_count()) || postArticle.getPost_comment_count().equals("0")) {
                        DraftsData data = getDraftsData(postArticle);
                        StartActivityUtils.startReplyDialog(mActivity, postArticle.getPost_id(), "",
                                PostArticleUtils.getNameFormat(postArticle), data, mCanforward, true, 0, 1);

                    } else {
                        NewsNavigator.openPostArticle(v, null, postArticle, "cfh_gb", true);
                    }
                } else {
                    // With no comments the reply dialog is started for a result, so a successful
                    // reply can raise the count in onActivityResult.
                    DraftsData data = getDraftsData(postArticle);
                    Intent intent = StartActivityUtils.getStartPostReplyDialogIntent
                            (mActivity, postArticle.getPost_id(), "", PostArticleUtils.getNameFormat(postArticle),
                                    data, mCanforward, true, 0, 1);
                    startActivityForResult(intent, REQUEST_CODE);

                }
            }
        });

        // The caption is the formatted post text with mentioned users rendered by name only.
        final CharSequence postContent = AtUserTextHandler.handAtUserWithOnlyName(PostArticleUtils.getPostContentFormat(postArticle),
                postArticle.getPost_atuser());
        setContent(postContent);
        tvFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFold();
            }
        });
        // The root is clickable only while the expanded text exceeds two lines (see
        // setBackground); tapping it collapses the caption again and shows the save button.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContent(AtUserTextHandler.handAtUserWithOnlyName(PostArticleUtils.getPostContentFormat(postArticle),
                        postArticle.getPost_atuser()));
                setSaveButtonVisible(true);
            }
        });
        // The viewer starts folded, with all actions and the caption hidden.
        setFold(true);

        // Real posts open their detail page; for fake posts the tap goes to the host activity, but
        // only when it is a NewsImageViewerActivity, otherwise goDetail gets no listener.
        if (!postArticle.isFackeData()) {
            goDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsNavigator.openGubaPost(v, postArticle.getPost_id(), postArticle.getPost_type());
                }
            });
        } else {
            if (getActivity() instanceof NewsImageViewerActivity) {
                NewsImageViewerActivity activity = (NewsImageViewerActivity) getActivity();
                goDetail.setOnClickListener(activity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the reply dialog adds one comment and refreshes the label;
        // tvComment is null when the views were never bound.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //帖子评论+1
                PostArticleUtils.incCommentCount(postArticle, 1);
                if (tvComment != null) {
                    tvComment.setText(formatCount("评论", postArticle.getPost_comment_count()));
                }
            }
        }
    }

    /**
     * Collapses the caption to two lines measured against the screen width minus 30 dp (for
     * example 1080 px at density 3 gives 1080 - 90 = 990 px), ending it with a grey "...全文" tail
     * when it overflows. Tapping the tail shows the full text with a "收起全文" link and hides the
     * save button; tapping that link or the text collapses the caption again.
     */
    private void setContent(final CharSequence postContent) {
        tvContent.setMaxLines(2);
        final int maxWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - ScreenUtils.dpToPx(30f);
        CharSequence clipperContent = GubaUtils.getPostContent(tvContent, postContent,
                maxWidth, 2, false, "...全文", 0xff999999, new GubaUtils.SpannableStrListener() {
                    @Override
                    public void onEndClicked(View v) {
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        SpannableString endClickSpannableStr = new SpannableString("收起全文");
                        ClickableSpan span = new ClickableSpan() {
                            // Left empty so the span neither underlines nor recolours the link;
                            // the ForegroundColorSpan below supplies the grey.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                            }

                            @Override
                            public void onClick(View view) {
                                setContent(postContent);
                                setSaveButtonVisible(true);
                            }
                        };
                        // The range 0 to 4 covers all four characters of "收起全文".
                        endClickSpannableStr.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        endClickSpannableStr.setSpan(new ForegroundColorSpan(0xff999999),
                                0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvContent.setText(new SpannableStringBuilder(postContent).append(endClickSpannableStr));
                        setBackground();
                        tvContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setContent(postContent);
                                setSaveButtonVisible(true);
                            }
                        });
                        setSaveButtonVisible(false);
                    }
                });
        tvContent.setText(clipperContent);
        // The background is updated after each text change, because it depends on the new line
        // count.
        setBackground();
        // Clears the listener set in the expanded state, so a tap on collapsed text no longer
        // collapses it again.
        tvContent.setOnClickListener(null);
    }

    /**
     * Has an effect only when hosted by NewsImageViewerActivity; the save button is hidden while
     * the caption is expanded.
     */
    private void setSaveButtonVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NewsImageViewerActivity) {
            NewsImageViewerActivity imageViewerActivity = (NewsImageViewerActivity) activity;
            imageViewerActivity.setSaveVisible(visible);
        }
    }

    /**
     * isShown also checks ancestors. A hidden caption or one of at most two lines gets a
     * transparent root that ignores taps, and only the short visible caption also shows the footer
     * background. Text longer than two lines, which is only reached when expanded, gets a dark
     * translucent overlay and a clickable root that collapses it.
     */
    private void setBackground() {
        if (!tvContent.isShown()) {
            rootView.setBackgroundColor(0x00000000);
            viewFooterBg.setVisibility(View.GONE);
            rootView.setClickable(false);
            return;
        }
        if (tvContent.getLineCount() > 2) {
            rootView.setBackgroundColor(0xd81c1c1c);
            viewFooterBg.setVisibility(View.GONE);
            rootView.setClickable(true);
        } else {
            rootView.setBackgroundColor(0x00000000);
            viewFooterBg.setVisibility(View.VISIBLE);
            rootView.setClickable(false);
        }
    }

    /**
     * 将PostArticle 转换为DraftsData
     */
    protected static DraftsData getDraftsData(PostArticle postArticle) {
        // The stock bar code is set only when the post carries a guba; the mention text, title and
        // body are always copied.
        DraftsData data = new DraftsData();
        Guba guba = postArticle.getPost_guba();
        if (guba != null) {
            data.setCode(guba.getStockbar_code());
        }
        data.setAtText(PostArticleUtils.getNameFormat(postArticle));
        data.setPostTitle(postArticle.getPost_title());
        data.setPostText(postArticle.getPost_content());
        return data;
    }

    /**
     * The fold state is not stored but read back from the views through isFold.
     */
    private void toggleFold() {
        setFold(!isFold());
    }

    private void setFold(boolean fold) {
        // All six views switch together, so tvShare's visibility stands for the whole group in
        // isFold.
        int vis = fold ? View.GONE : View.VISIBLE;
        tvShare.setVisibility(vis);
        tvComment.setVisibility(vis);
        tvLike.setVisibility(vis);
        tvContent.setVisibility(vis);
        rlLike.setVisibility(vis);
        goDetail.setVisibility(vis);
        if (fold) {
            // Tracking fires on every call, including the initial fold done in onViewCreated.
            Tracking.newEvent("picture.return", tvFold).send();
            tvFold.setText("展开");
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gb_img_viewer_arrow_up);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(6f));
            drawable.setColorFilter(0xff333333, PorterDuff.Mode.SRC_ATOP);
            tvFold.setCompoundDrawables(null, null, drawable, null);
        } else {
            Tracking.newEvent("picture.viewmore", tvFold).send();
            tvFold.setText("收起");
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gb_img_viewer_arrow_down);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(6f));
            drawable.setColorFilter(0xff333333, PorterDuff.Mode.SRC_ATOP);
            tvFold.setCompoundDrawables(null, null, drawable, null);
        }
        // Called last because tvContent's visibility has just changed and setBackground depends on
        // it.
        setBackground();
    }

    private boolean isFold() {
        return tvShare.getVisibility() != View.VISIBLE;
    }

    /**
     * Liked uses the skin drawable and skin colour; unliked tints the outline icon and the count
     * white.
     */
    public static void setLikeView(boolean isSelect, TextView imgLike, TextView tvLike) {
        if (isSelect) {
            imgLike.setBackgroundDrawable(AppContextHolder.getContext().getResources().getDrawable(
                    R.drawable.gb_listitem_reply_like_blackmode));
            tvLike.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.em_skin_color_3));
        } else {
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gb_image_viewer_unlike);
            drawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
            imgLike.setBackgroundDrawable(drawable);
            tvLike.setTextColor(0xffffffff);
        }
    }

    /**
     * 格式化计数，计数为空或0时显示原始str
     */
    public static CharSequence formatCount(String str, String count) {
        // Shows the label instead of a number when the formatted count is empty or "0", for
        // example "评论" for a count of "0"; otherwise the formatted count replaces the label.
        String formatStr = StringUtils3.formatCountString(count);
        return TextUtils.isEmpty(formatStr) || formatStr.equals("0") ? str : formatStr;
    }


    /**
     * 设置Activity 返回数据
     */
    public void setActivityResult(Activity activity) {
        // A null activity is ignored; otherwise the post, with any like and comment changes
        // written back into it, is returned as JSON under "gubaData".
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("gubaData", JsonUtil2.toJson(postArticle));
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
