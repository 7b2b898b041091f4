/*
 * Binds one reply record (PostReplyPoint) into a row view inflated from a layout, and wires that
 * row's taps and long-presses. The public setters store flags and the post article; setView,
 * setUserTitle, setReplyImage, setContent and setInnerContent then fill the views, and
 * initListeners attaches handlers that capture the entity and its position. Actions the host must
 * perform (view dialog, open reply, like, cancel like, delete) go through OnItemViewClickListener
 * with a ViewClickType, with their data in view tags. Other actions start screens directly. Most
 * actions require reply state 0; state 1 and state 2 only show a toast. Fold and like state is
 * written back onto the entity.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.network.util.PostReplyPointUtils;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;

import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 评论列表的viewholder
 */
@Deprecated
public class ItemCommentViewHolder {

    /**
     * Root of the inflated row. Every child lookup goes through the private findViewById helper,
     * which searches under this view.
     */
    private View mView;
    /**
     * Sort label and arrow direction, stored by setSortName and setSortArrow and read in setView
     * on the row whose position equals count.
     */
    private String mSortBtnName;
    private boolean mArrowBtnTitleDown = true;

    /**
     * Public so the caller can reach the row's child views directly. All are looked up once in the
     * constructor.
     */
    public TextView txtTab, txtName, txtManagerSignal, txtIsTop, txtIsAuthor, txtTime, txtGood, txtComment, txtLookTalk, txtOpenFold,
            txtNameSource, txtOpenFoldSource, txtAge, user_black_type;

    public LinearLayout influ,influ_txt;
    public RelativeLayout rlGood;
    public ImageView imgLogo, imgLogoSource;
    public TextView imgGood;
    public LinearLayout txtTabLayout, llMore, llSource, llContent,llName;
    public GbSingleImage singleImg;
    private String mCommentCount, mForwardCount;
    public SpannableTextView txtContentSource, txtContent;
    public RatingBar influLevel;
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * Starts true and is set false only by setPostArticle when the article's repost_state is 1.
     * Nothing in the class sets it back to true. It is passed to every listener callback and to
     * the more-options popup.
     */
    private boolean mCanForward = true; //是否支持转发
    /**
     * When this is null, sharing uses GubaUtils.shareClick; otherwise it uses replyShareDialog
     * with this article.
     */
    private PostArticle mPostArticle;

    private MedalListItemSSView medalListItemSSView;

    /**
     * Set by setNoPadding. When true, setView gives the header of row 0 no top padding and gives
     * every other row DIP10 of top padding.
     */
    private boolean mNoTopPadding;
    /**
     * Ten dp converted to pixels once per holder instance, used as the header's top padding.
     */
    private int DIP10 = ScreenUtils.dpToPx(10);

    /**
     * Inflates with a null root, so layout attributes on the XML root are not applied until a
     * parent adds the view. The activity is kept for the login callback, reporting, sharing and
     * the like effect.
     */
    public ItemCommentViewHolder(Activity activity,Context context, ViewGroup parent) {
        mActivity=activity;
        mView = View.inflate(context, R.layout.item_gubainfo_postreply_list, null);
        // Header strip above the row that shows the section title. setView decides whether it is
        // visible.
        txtTabLayout = (LinearLayout) findViewById(R.id.reply_title_layout);

        txtTab = (TextView) findViewById(R.id.txt_tab);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtManagerSignal = (TextView) findViewById(R.id.txt_manager_singal);
        txtIsTop = (TextView) findViewById(R.id.txt_is_top);
        txtIsAuthor = (TextView) findViewById(R.id.txt_is_author);
        txtTime = (TextView) findViewById(R.id.txt_time);
        rlGood = (RelativeLayout) findViewById(R.id.rl_good);
        txtGood = (TextView) findViewById(R.id.tv_good);
        imgGood = (TextView) findViewById(R.id.img_good);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        txtComment = (TextView) findViewById(R.id.tv_comment);
        llMore = (LinearLayout) findViewById(R.id.ll_more);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        singleImg = (GbSingleImage) findViewById(R.id.singleImg);
        txtContent = (SpannableTextView) findViewById(R.id.txt_content);
        txtLookTalk = (TextView) findViewById(R.id.txt_look_talk);
        txtOpenFold = (TextView) findViewById(R.id.txt_open_fold);

        // Views for the quoted source reply. They are shown only by setInnerContent.
        llSource = (LinearLayout) findViewById(R.id.ll_source);
        imgLogoSource = (ImageView) findViewById(R.id.img_logo_source);
        txtNameSource = (TextView) findViewById(R.id.txt_name_source);
        txtContentSource = (SpannableTextView) findViewById(R.id.txt_content_source);
        txtOpenFoldSource = (TextView) findViewById(R.id.txt_open_fold_source);

        influLevel = (RatingBar) findViewById(R.id.influ_level);
        txtAge = (TextView) findViewById(R.id.user_age);

        influ = (LinearLayout) findViewById(R.id.influ);
        influ_txt = (LinearLayout) findViewById(R.id.influ_txt);

        user_black_type = (TextView) findViewById(R.id.user_black_type);
        // setView null-checks this view before passing it the reply user.
        medalListItemSSView = (MedalListItemSSView) findViewById(R.id.ssv_medal_list);

    }

    /**
     * The row view the caller adds to its list or container.
     */
    public View getRootView() {
        return mView;
    }

    public void setCommentText(String commentText) {
        this.mCommentCount = commentText;
    }

    public void setForwardText(String forwardText) {
        this.mForwardCount = forwardText;
    }

    public void setSortName(String sortName) {
        this.mSortBtnName = sortName;
    }

    public void setSortArrow(boolean isDown) {
        mArrowBtnTitleDown = isDown;
    }

    /**
     * Handlers that route to the host check this field for null first, so with no listener those
     * taps do nothing. Tapping a reply that is deleted or under review still shows its toast.
     */
    public void setOnViewClickListener(OnItemViewClickListener listener) {
        this.mOnItemViewClickListener = listener;
    }

    /**
     * count is the number of hot comments at the top of the list. Example with count 3: position 0
     * gets the hot-comments header, positions 1 and 2 get no header, and position 3 gets the
     * all-comments header. With count 0, position 0 matches the second branch, so the first row
     * shows the all-comments header.
     */
    public void setView(final PostReplyPoint entity, int count, final int position) {

        // Hidden first so that rows matching neither branch end up with no header.
        txtTabLayout.setVisibility(View.GONE);

        if (count > 0 && position == 0) {
            txtTab.setText("热门评论");
            txtTabLayout.setVisibility(View.VISIBLE);
        } else if (position == count) {
            txtTab.setText("全部评论");
            txtTab.setVisibility(View.VISIBLE);
            txtTabLayout.setVisibility(View.VISIBLE);
        }
        // Padding is changed only in no-padding mode, so the first row sits flush with the top.
        if (mNoTopPadding) {
            if (position == 0) {
                txtTabLayout.setPadding(0, 0, 0, 0);
            } else {
                txtTabLayout.setPadding(0, DIP10, 0, 0);
            }
        }

        if (position == count) {
            String  temp= mSortBtnName;
            setSortArrow(mArrowBtnTitleDown);
        }

        //是否影响力
        if (StringUtil.isBlank(entity.getUserId())) {
            influ.setVisibility(View.GONE);
        } else {
            influ.setVisibility(View.VISIBLE);
            if (entity.getUserIsMaJia()) {
                influ.setVisibility(View.GONE);
            }
        }

        //展示用户昵称
        txtName.setText(PostReplyPointUtils.getNameFormat(entity));
        txtAge.setText(entity.getUserAge());
        //设置影响力
        influLevel.setRating(entity.getUserInfluLevel() / 2f);
        txtTime.setText(DataFormatter.formatPublishTime(entity.getReply_publish_time()));

        // View updates must run on the main thread. A call from any other thread posts the same
        // avatar load to the main looper, so the load happens later rather than immediately.
        if (isMain()) {
            UserAvatar.loadAvatar(imgLogo, 141,
                    R.drawable.guba_icon_default_head,
                    entity.getReply_user().getUser_id(),
                    GubaUtils.getVLevel(entity.getReply_user().getUser_v()), 0);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserAvatar.loadAvatar(imgLogo, 141,
                            R.drawable.guba_icon_default_head,
                            entity.getReply_user().getUser_id(),
                            GubaUtils.getVLevel(entity.getReply_user().getUser_v()), 0);

                }
            });
        }


        //查看对话
        if (StringUtil.isNotBlank(entity.getReply_dialog_id()) && !"0".equals(entity.getReply_dialog_id())) {

            txtLookTalk.setVisibility(View.VISIBLE);
        } else {
            txtLookTalk.setVisibility(View.GONE);
        }
        //点赞
        txtGood.setText(NumberFormatter.formatCountFromString(entity.getReplyLikeCountFormat()));
        //评论点赞
        GubaUtils.setPostReplyLikeView(entity.getReplyIsLikedFormat(), txtGood, imgGood);

        //回复的标题不显示
        llSource.setVisibility(View.GONE);

        if(medalListItemSSView!=null){
            medalListItemSSView.setData(entity.getReply_user());
        }
    }

    /**
     * Each of isManager, isTop and isAuthor toggles its own badge between VISIBLE and GONE.
     */
    public void setUserTitle(boolean isManager, boolean isBawu, boolean isTop, boolean isAuthor) {

        if (isManager) {
            txtManagerSignal.setVisibility(View.VISIBLE);
        } else {
            txtManagerSignal.setVisibility(View.GONE);
        }
        if (isTop) {
            txtIsTop.setVisibility(View.VISIBLE);
        } else {
            txtIsTop.setVisibility(View.GONE);
        }
        if (isAuthor) {
            txtIsAuthor.setVisibility(View.VISIBLE);
        } else {
            txtIsAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * A null article, or any repost_state other than 1, leaves mCanForward unchanged.
     */
    public void setPostArticle(PostArticle postArticle) {
        this.mPostArticle = postArticle;
        if (mPostArticle != null && mPostArticle.getRepost_state() == 1) {
            mCanForward = false;
        }
    }

    /**
     * 评论是否有图片
     *
     * @param entity
     */
    public void setReplyImage(final PostReplyPoint entity) {
        // A non-blank picture URL shows the single image with a theme-matched placeholder. With no
        // URL the image is hidden. Tapping the image opens the full-image screen with a separate
        // default placeholder.
        if (StringUtil.isNotBlank(entity.getReply_picture())) {
            final String url = entity.getReply_picture();

            singleImg.setVisibility(View.VISIBLE);
            int defaultImg = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            // Any theme other than BLACK keeps the white-mode placeholder, because the default
            // assigned above is already white.
            if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
                defaultImg = R.drawable.gb_nine_grid_item_default_bg_blackmode;
            } else if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                defaultImg = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            }
            singleImg.setSingleImg(url, defaultImg);
            singleImg.setOnImgClickListener(new GbSingleImage.OnImgClickListener() {
                @Override
                public void onImgClicked(View v) {
                    StartActivityUtils.startSingleImgDetail(v.getContext(), url, R.drawable.gb_nine_grid_item_default_bg);
                }
            });
        } else {
            singleImg.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the full reply text and removes any line limit. It then measures with contentWidth as
     * an AT_MOST width and an unspecified height, so getLineCount reports how many lines the whole
     * text wraps to at that width. Example: text wrapping to 7 lines gets the toggle, and if
     * entity.isFold() is true, setOpenFoldText clamps it to 5 lines. Text of 5 lines or fewer
     * hides the toggle and stays unlimited.
     */
    public void setContent(PostReplyPoint entity, int contentWidth) {

        txtContent.setText(PostReplyPointUtils.getCompleteReplyText(entity));

        // 默认情况下文本内容展开全文（not folded）
        txtContent.setMaxLines(Integer.MAX_VALUE);
        txtContent.setMinLines(0);

        // 包装尺寸测量
        txtContent.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (txtContent.getLineCount() > 5) {
            txtOpenFold.setVisibility(View.VISIBLE);
            setOpenFoldText(txtOpenFold, entity.isFold(), txtContent);
        } else {
            txtOpenFold.setVisibility(View.GONE);
        }
    }

    /**
     * 设置回复内容
     *
     * @param entity
     */
    public void setInnerContent(final Context context, final PostReplyPoint entity, int contentWidth) {
        llSource.setVisibility(View.VISIBLE);
        txtNameSource.setText(PostReplyPointUtils.getSourceReplyNameFormat(entity));

        /**
         * 图片评论处理------> start
         */
        if (StringUtil.isNotBlank(entity.getSource_reply_picture())) {
            //图片
            String imgTag = MultiReplyUtil.generateReplyImgTag(entity.getSource_reply_picture());
            //回复评论内容
            String sourceReplyText = entity.getSource_reply_text();
            CharSequence ctcs;
            if (TextUtils.isEmpty(sourceReplyText)) {
                ctcs = PostReplyPointUtils.getImgReplyText("图片评论  " + " " + imgTag);
            } else {
                sourceReplyText += " ";
                ctcs = PostReplyPointUtils.getImgReplyText(sourceReplyText + imgTag);
            }
            txtContentSource.setText(ctcs);
        } else {
            txtContentSource.setText(PostReplyPointUtils.getCompleteSourceReplyText(entity));
        }

        // 默认情况下文本内容展开全文（not folded）
        txtContentSource.setMaxLines(Integer.MAX_VALUE);
        txtContentSource.setMinLines(0);

        // 包装尺寸测量
        txtContentSource.measure(View.MeasureSpec
                .makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The toggle appears only above 8 lines, but folding through setOpenFoldText clamps to 5.
        // For example, 9 folded lines display as 5.
        if (txtContentSource.getLineCount() > 8) { //超过八行
            txtOpenFoldSource.setVisibility(View.VISIBLE);
            setOpenFoldText(txtOpenFoldSource, entity.isFoldSource(), txtContentSource);
        } else {
            txtOpenFoldSource.setVisibility(View.GONE);
        }

        // Same main-thread rule as in setView. This load passes 0 for both trailing arguments,
        // where setView passes a V level.
        if (isMain()) {
            UserAvatar.loadAvatar(imgLogoSource, 141,
                    R.drawable.guba_icon_default_head,
                    entity.getSource_reply_user_id(),
                    0, 0);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserAvatar.loadAvatar(imgLogoSource, 141,
                            R.drawable.guba_icon_default_head,
                            entity.getSource_reply_user_id(),
                            0, 0);
                }
            });
        }
        //跳转用户
        txtNameSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHomePage(context, entity.getSource_reply_user_id(), 1, 0);

            }
        });
        //跳转用户
        imgLogoSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHomePage(context, entity.getSource_reply_user_id(), 1, 0);

            }
        });

        // Fold state lives on the entity, so binding the same entity again restores it. The text
        // is set again before setOpenFoldText applies the new line limit.
        txtOpenFoldSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.setFoldSource(!entity.isFoldSource());
                txtContentSource.setText(txtContentSource.getText());
                setOpenFoldText(txtOpenFoldSource, entity.isFoldSource(), txtContentSource);
            }
        });
    }


    /**
     * Replaces every handler on the row. Each handler captures this entity and position, so it
     * must be called again whenever the row shows a different reply.
     */
    public void initListeners(final Context context, final PostReplyPoint entity, final int position, final boolean isFromGb,
                              final String gbFrom) {

        //点击展开全文
        txtOpenFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main text is rebuilt from the entity on each toggle. The flipped fold flag
                // is saved on the entity, so setContent reapplies it on the next bind.
                entity.setFold(!entity.isFold());
                txtContent.setText(PostReplyPointUtils.getCompleteReplyText(entity));
                setOpenFoldText(txtOpenFold, entity.isFold(), txtContent);
            }
        });
        //查看对话
        txtLookTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    // The host reads the dialog id from this tag on the tapped view.
                    v.setTag(R.id.guba_comment_list_reply_dialogid, entity.getReply_dialog_id());
                    mOnItemViewClickListener.onClick(ViewClickType.TXT_LOOK_TALK, v, position, mCanForward);
                }
            }
        });
        //跳转个人首页
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type passed to the home page comes from the reply user's biz flag. The
                // name row, avatar and name text all share this behavior.
                StartActivityUtils.startUserHomePage(context, entity.getReply_user().getUser_id(), 1, UserHomeHelper.getUserTypeFromBizFlag(entity.getReply_user().getUserBizFlag()));
            }
        });
        //跳转个人首页
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHomePage(context, entity.getReply_user().getUser_id(), 1, UserHomeHelper.getUserTypeFromBizFlag(entity.getReply_user().getUserBizFlag()));
            }
        });
        //跳转个人首页
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUserHomePage(context, entity.getReply_user().getUser_id(), 1, UserHomeHelper.getUserTypeFromBizFlag(entity.getReply_user().getUserBizFlag()));
            }
        });

        //点击回复人跳转回复页
        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToReplyDialog(v, entity, position);
            }
        });
        //点赞
        rlGood.setOnClickListener(new View.OnClickListener() {
            // context is cast to BaseActivity, so any other Context type throws ClassCastException
            // here. For state 0, the like runs from the login dialog callback. It skips when the
            // activity is gone or finishing, and otherwise chooses like or cancel from the current
            // liked flag.
            @Override
            public void onClick(final View v) {
                if (entity.getReply_state() == 0) {
                    ((BaseActivity) context).openLoginDialog(new RouteCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            if (v==null||mActivity==null||mActivity.isFinishing()){
                                return;
                            }
                            if(entity.getReplyIsLikedFormat()) {
                                sendReplyCancelLike(v, position, entity, txtGood, imgGood);
                            }else{
                                sendReplyLike(v, position, entity, txtGood, imgGood);
                            }

                        }
                    });
                } else if (entity.getReply_state() == 1) {
                    ToastUtil.showInCenter(context, "评论已删除！");
                } else if (entity.getReply_state() == 2) {
                    ToastUtil.showInCenter(context, "正在审核中！");
                }
            }
        });

        //举报 复制 删除 回复 分享
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(context, llMore, entity, position, isFromGb, gbFrom);
            }
        });


        //点击评论体 跳转回复页
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToReplyDialog(v, entity, position);
            }
        });

        //点击转发评论跳转到回复页
        llSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToReplyDialog(v, entity, position);
            }
        });

        //点击转发评论内容跳转到回复页
        txtContentSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToReplyDialog(v, entity, position);
            }
        });

        //点击本文内容跳转到回复页
        txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpToReplyDialog(v, entity, position);
            }
        });


        //配置长按
        llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPop(context, llMore, entity, position, isFromGb, gbFrom);
                return true;
            }
        });
        llSource.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPop(context, llMore, entity, position, isFromGb, gbFrom);
                return true;
            }
        });
        txtContentSource.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPop(context, llMore, entity, position, isFromGb, gbFrom);
                return true;
            }
        });
        txtContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPop(context, llMore, entity, position, isFromGb, gbFrom);
                return true;
            }
        });
    }

    /**
     * 弹出回复弹出框
     *
     * @param context
     * @param anchor
     * @param entity
     * @param position
     */
    private void showPop(final Context context, View anchor, final PostReplyPoint entity, final int position, final boolean isFromGb, final String gbFrom) {
        if (entity.getReply_state() == 0) {
            String replyUserId = "";
            String replyTime = "";
            if (entity != null) {
                replyUserId = entity.getUserId();
                replyTime = DataFormatter.formatPublishTime(entity.getReply_publish_time());
            }
            final String finalReplyUserId = replyUserId;
            final String finalReplyTime = replyTime;
            GubaUtils.showReplyMorePop(context, anchor, replyUserId, true, mCanForward, new GubaUtils.ReplyMorePopListener() {
                @Override
                public void onReplyClick() {
                    // Reply reuses txtComment's click handler, which goes to jumpToReplyDialog.
                    txtComment.performClick();
                }

                @Override
                public void onSetTopClick(View view) {
                }

                @Override
                public void onDeleteClick(View view) {
                    // Delete passes the post id, reply id and position to the host in tags on the
                    // tapped menu view.
                    if (mOnItemViewClickListener != null) {
                        view.setTag(R.id.guba_comment_list_postid, entity.getSource_post_id());
                        view.setTag(R.id.guba_comment_list_replyid, entity.getReply_id());
                        view.setTag(R.id.guba_comment_list_reply_position, position);
                        mOnItemViewClickListener.onClick(ViewClickType.DELETE, view, position, mCanForward);
                    }
                }

                @Override
                public void onCopyClick(ClipboardManager clipboardManager) {
                    // Copies the whole main reply text. Folding only limits the displayed lines,
                    // so getText still returns the full content.
                    clipboardManager.setText(txtContent.getText().toString());
                }

                @Override
                public void onReportClick() {
                    // Ids are converted to strings by concatenating them with an empty string.
                    GubaUtils.onReportClicked(mActivity, "" + entity.getReply_id(), "" + entity.getSource_post_id());
                }

                @Override
                public void onMenuDeleteClick(View view) {
                }

                @Override
                public void onShareClick(View view) {
                    // The nickname stays empty when the reply has no user. The share URL and title
                    // come from the map returned by GubaUtils.getShareInfo.
                    User replyUser = entity.getReply_user();
                    String nickname = "";
                    if (replyUser != null) {
                        nickname = replyUser.getUser_nickname();
                    }
                    Map<String, String> shareMap = GubaUtils.getShareInfo(context);
                    String url = shareMap.get("ShareInfo_Article_Url");
                    String title = shareMap.get("ShareInfo_Article_Title");
                    if (null == mPostArticle) {
                        GubaUtils.shareClick(context, view, entity.getReply_text(), entity.getReply_picture(), nickname, entity.getSource_post_id()
                                , url, title, isFromGb, finalReplyUserId, finalReplyTime, gbFrom);
                    } else {
                        GubaUtils.replyShareDialog(view, mPostArticle, mActivity, entity.getReply_text(), entity.getReply_picture(), nickname, entity.getSource_post_id()
                                , url, title, isFromGb, finalReplyUserId, finalReplyTime, gbFrom);
                    }
                }
            });
        } else if (entity.getReply_state() == 1) {
            ToastUtil.showInCenter(context, "评论已删除！");
        } else if (entity.getReply_state() == 2) {
            ToastUtil.showInCenter(context, "正在审核中！");
        }
    }

    /**
     * 跳转到回复详细页面
     *
     * @param v
     * @param entity
     * @param position
     */
    private void jumpToReplyDialog(View v, PostReplyPoint entity, int position) {

        //已删除的不能进入回复页
        if (entity.getReply_state() == 0) {
            if (mOnItemViewClickListener != null) {

                ViewClickUtil.disableClickTemporarily(v, 500);

                DraftsData draftsData = getReplyDraftsData(entity);
                v.setTag(R.id.guba_comment_list_post_reply_point, entity);
                v.setTag(R.id.guba_comment_list_replyid, entity.getReply_id());
                v.setTag(R.id.guba_comment_list_drafdata, draftsData);
                v.setTag(R.id.guba_comment_list_reply_username, PostReplyPointUtils.getNameFormat(entity));

                mOnItemViewClickListener.onClick(ViewClickType.COMMENT, v, position, mCanForward);
            }
        } else if (entity.getReply_state() == 1) {

            ToastUtil.showInCenter(v.getContext(), "评论已删除！");
        } else if (entity.getReply_state() == 2) {

            ToastUtil.showInCenter(v.getContext(), "正在审核中！");
        }
    }

    /**
     * 设置展开或者收起全文
     *
     * @param foldView 展开或收起的文本
     * @param isFold   状态
     * @param content  文本内容
     */
    private void setOpenFoldText(TextView foldView, boolean isFold, TextView content) {
        if (isFold) {
            foldView.setText(R.string.gubainfo_postreply_tv_open);
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gubainfo_open_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            foldView.setCompoundDrawables(null, null, drawable, null);
            content.setLines(5);
            content.invalidate();
        } else {
            foldView.setText(R.string.gubainfo_postreply_tv_fold);
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.gubainfo_retract_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            foldView.setCompoundDrawables(null, null, drawable, null);
            // Only the maximum is lifted, so a minimum of 5 lines left by setLines remains. Text
            // reaching this branch already has more lines than that.
            content.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * 实现复制功能
     *
     * @param contentView 正文内容view
     * @param context
     */
    private void showClip(final View contentView, final Context context) {
        TextView tv_pop = new TextView(context);
        final PopupWindow pop_clip = new PopupWindow(tv_pop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop_clip.setBackgroundDrawable(new BitmapDrawable());
        pop_clip.setFocusable(true);
        pop_clip.setOutsideTouchable(true);
        tv_pop.setBackgroundResource(R.color.gubainfo_postreply_list_adapter);
        tv_pop.setPadding(100, 20, 100, 20);
        tv_pop.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.gubainfo_postreply_list_adapter_text));
        tv_pop.setTextSize(18);
        tv_pop.setText("复制内容");
        tv_pop.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(((TextView) contentView).getText().toString());
                EMToast.show("复制成功");
                pop_clip.dismiss();
            }
        });
        pop_clip.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 生成草稿内容
     *
     * @param entity
     * @return
     */
    private DraftsData getReplyDraftsData(PostReplyPoint entity) {
        DraftsData draftsData = new DraftsData();
        draftsData.setAtText(PostReplyPointUtils.getNameFormat(entity));
        draftsData.setPostTitle(entity.getSource_post_title());
        draftsData.setSourceReplyText(entity.getSource_reply_text());
        return draftsData;
    }

    /**
     * 点赞
     *
     * @param v
     * @param position
     * @param reply_point
     */
    private void sendReplyLike(View v, int position, PostReplyPoint reply_point, TextView txtGood, TextView imgGood) {


        reply_point.setReply_is_like("true");
        reply_point.setReply_like_count("" + (NumberFormatter.parseLongSafe(reply_point.getReply_like_count()) + 1));

        if (txtGood != null) {
            txtGood.setText(NumberFormatter.formatCountFromString(reply_point.getReplyLikeCountFormat()));
        }

        if (imgGood != null) {
            GubaUtils.setPostReplyLikeView(reply_point.getReplyIsLikedFormat(), txtGood, imgGood);
            if(GubaConfig.isLikeOn.get()){
                GbLikeUtils.startLikeEffect(mActivity,imgGood,R.drawable.gb_listitem_reply_like,R.drawable.gb_listitem_reply_unlike, true,0);
            }else {
                imgGood.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
            }
        }

        if (mOnItemViewClickListener != null) {
            v.setTag(R.id.guba_comment_list_replyid, reply_point.getReply_id());
            mOnItemViewClickListener.onClick(ViewClickType.LIKE, v, position, mCanForward);
        }

    }

    /**
     * 取消点赞
     *
     * @param v
     * @param position
     * @param reply_point
     */
    private void sendReplyCancelLike(View v, int position, PostReplyPoint reply_point, TextView txtGood, TextView imgGood) {


        reply_point.setReply_is_like("false");
        // The count never drops below zero: "5" becomes "4", and "0" stays "0".
        long likeCount = NumberFormatter.parseLongSafe(reply_point.getReply_like_count());
        reply_point.setReply_like_count("" + (likeCount >= 1 ? (likeCount - 1) : likeCount));

        if (txtGood != null) {
            txtGood.setText(NumberFormatter.formatCountFromString(reply_point.getReplyLikeCountFormat()));
        }
        if (imgGood != null) {
            GubaUtils.setPostReplyLikeView(reply_point.getReplyIsLikedFormat(), txtGood, imgGood);
            // When the like effect is on, cancelling plays no animation. The scale animation runs
            // only when it is off.
            if(!GubaConfig.isLikeOn.get()){
                imgGood.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
            }
        }
        if (mOnItemViewClickListener != null) {
            v.setTag(R.id.guba_comment_list_replyid, reply_point.getReply_id());
            mOnItemViewClickListener.onClick(ViewClickType.CANCEL_LIKE, v, position, mCanForward);
        }
    }

    /**
     * One callback for every host-routed action. The view carries the action's data as tags, and
     * canForward passes along mCanForward.
     */
    public static interface OnItemViewClickListener {

        void onClick(ViewClickType viewClickType, View view, int position, boolean canForward);
    }

    /**
     * Identifies which action the host is handling in OnItemViewClickListener.onClick.
     */
    public static enum ViewClickType {
        TXT_LOOK_TALK, //查看对话
        LL_SORT, //点击排序
        LIKE, //点赞
        CANCEL_LIKE, //取消点赞
        COMMENT, //点击评论
        DELETE, //删除回复
    }

    /**
     * Must be called before setView to affect header padding, because setView reads the flag on
     * each bind.
     */
    public void setNoPadding() {
        mNoTopPadding = true;
    }

    /**
     * True when the calling thread is the main looper's thread.
     */
    static boolean isMain() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Assigned in the constructor. The login callback null-checks it and checks isFinishing before
     * liking.
     */
    private Activity mActivity;

    /**
     * Searches only within this row's root view.
     */
    private View findViewById(int id) {
        return mView.findViewById(id);
    }
}
