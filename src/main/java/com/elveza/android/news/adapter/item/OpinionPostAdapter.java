/*
 * Binds one row of the opinion post list: author avatar and name, publish time joined with the
 * author intro, a follow button or a "more" menu chosen by list type, a rank badge on ranked
 * lists, a stroked title, a three-line content preview, the share/reply/like bar, the read count
 * and an optional topic tag. bindData casts each item to PostArticleVo and hands it to
 * bindOpinionPost, which reads the activity, fragments and list type from the holder's context
 * map. Taps on the row, title or content go through onPostClick, which opens the post unless it is
 * fake data. Fake posts get a dimmed, disabled action bar and a toast instead of navigation.
 */
package com.elveza.android.news.adapter.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.home.FollowOperationDialog;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.news.adapter.MixedFeedAdapter;
import com.elveza.android.news.fragment.OpinionListFragment;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.LikeCountListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 观点列表帖子条目
 */
public class OpinionPostAdapter extends ItemViewAdapter {

    /**
     * Context-map keys for a list of fake posts and a click listener; bindOpinionPost reads both
     * from the holder's context map.
     */
    public static final DataKey<List<Object>> POST_FAKE_LIST = DataKey.of("$postFakeList");
    public static final DataKey<View.OnClickListener> MORE_FAKE_POST = DataKey.of("$moreFakePost");


    /**
     * Twice the 12dp dimension, one margin per side, read once from the application context; it is
     * subtracted from the screen width to give the width that the content preview is laid out in.
     */
    int contentPadding = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2;

    /**
     * Rank badge widths: 30dp for three-digit ranks, 20dp for one- and two-digit ranks.
     */
    int longIndexWidth = ScreenUtils.dpToPx(30.0f);
    int indexWidth = ScreenUtils.dpToPx(20.0f);


    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {

        // The cast throws ClassCastException for any other item type, so this adapter must only be
        // registered for PostArticleVo items.
        bindOpinionPost(holder, (PostArticleVo) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_opinion_post;
    }

    /**
     * Fully rewrites every view whose state depends on the post, because holders are recycled and
     * a row can carry state from a previously bound post.
     */
    public void bindOpinionPost(final ItemViewHolder holder, final PostArticleVo postVo, final int position) {
        final PostArticle post = postVo.getSourceData();
        final Activity activity = holder.getContextMap().get(GubaListener.$Activity);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);

        View.OnClickListener moreFakePostListener = holder.getContextMap().get(MORE_FAKE_POST);
        List<Object> postFakeList = holder.getContextMap().get(POST_FAKE_LIST);
        // The value is unboxed into an int, so the host must put this key into the context map; 1
        // selects the follow/more handling for the "self" list and 3 turns on rank badges.
        final int listType = holder.getContextMap().get(OpinionListFragment.listTypeKey);

        // Returns before any view is touched, so the row's views keep whatever they showed before.
        if (post == null) {
            return;
        }
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a second tap for 500 ms so a quick double tap does not open the user page
                // twice.
                ViewClickUtil.disableClickTemporarily(view, 500);
                StartActivityUtils.startUserHomePage(view.getContext(), post.getPost_user().getUser_id(),
                        1,
                        UserHomeHelper.getUserTypeFromBizFlag(post.getPost_user().getUserBizFlag()));
            }
        };
        ImageView imgAvatar = (ImageView) holder.getView(R.id.avator);
        // The V-level badge drawn on the avatar comes from the post's formatted V-user value.
        UserAvatar.loadAvatar(activity, PostArticleUtils.getUserPicUrl(post), imgAvatar,
                141, R.drawable.ic_head_default, R.color.transparent, 0,
                GubaUtils.getVLevel(PostArticleUtils.getVUserFormat(post)), false);
        // 点击事件
        imgAvatar.setOnClickListener(userClickListener);
        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setOnClickListener(userClickListener);
        txtName.setText(PostArticleUtils.getNameFormat(post));

        // 发布时间
        TextView txtTime = (TextView) holder.getView(R.id.time);
        // Empty when the time string cannot be parsed, see formatTime.
        String publishTimeStr = formatTime(post.getPost_publish_time());

        // A null intro becomes "" so the concatenation below never prints "null".
        String introStr = post.getUserCFHIntro();
        if (TextUtils.isEmpty(introStr)) {
            introStr = "";
        }
        if (!TextUtils.isEmpty(publishTimeStr)) {
            introStr = publishTimeStr+""+introStr;
        }
        txtTime.setText(introStr);

        // 核对的状态
        TextView txtFollow = (TextView) holder.getView(R.id.follow);
        ImageView imgSelect = (ImageView) holder.getView(R.id.more);

        // 如果是自己隐藏关注按钮
        if (listType == 1) {
            txtFollow.setVisibility(View.GONE);
            if (PostArticleUtils.isFakeData(post)) {
                holder.getView(R.id.check_state).setVisibility(View.VISIBLE);
                imgSelect.setVisibility(View.GONE);
            } else {
                holder.getView(R.id.check_state).setVisibility(View.GONE);

                // Hides the more button on the logged-in user's own post; an empty user id never
                // matches, so the button stays visible.
                if (!TextUtils.isEmpty(post.getUserId()) && post.getUserId()
                        .equals(AccountManager.accountInfo.getUID())) {
                    imgSelect.setVisibility(View.GONE);
                } else {
                    imgSelect.setVisibility(View.VISIBLE);
                }
                // Set even when the button is hidden, so a later rebinding only has to change
                // visibility.
                imgSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FollowOperationDialog followOperationDialog;
                        // The last argument is "" for posts whose type format is 20 and
                        // "type_article" for every other type.
                        followOperationDialog = new FollowOperationDialog(activity, fragment, true, post.getUserId(),
                                post.getPost_id(), post.getPost_is_collected(),
                                post.getPostTypeFormat() == 20 ? "" : "type_article");

                        // Writes the collect flag back into the post so the next bind of this row
                        // shows it; follow changes go through FollowStateManager, which is keyed
                        // by user id.
                        followOperationDialog.setListener(new FollowOperationDialog.OperationListener() {
                            @Override
                            public void onCollectChanged(boolean collect) {
                                post.setPost_is_collected(collect);
                            }

                            @Override
                            public void onFollowChanged(boolean follow) {
                                FollowStateManager.getInstance().updateAllDataByHybridModule(post.getUserId(), follow);
                            }
                        });
                        // The dialog state is refreshed and the post and source ids are set right
                        // before showing, so it reflects the current post.
                        if (!followOperationDialog.isShowing()) {
                            followOperationDialog.refreshState();
                            followOperationDialog.setIds(post.getPost_id(), post.getPost_source_id());
                            followOperationDialog.show();
                        }
                    }
                });
            }
        } else {

            // Every other list type shows the follow button except on the logged-in user's own
            // post, and never shows the more button or the check state.
            if (!TextUtils.isEmpty(post.getUserId()) && post.getUserId().equals(AccountManager.accountInfo.getUID())) {
                txtFollow.setVisibility(View.GONE);
            } else {
                txtFollow.setVisibility(View.VISIBLE);
            }

            imgSelect.setVisibility(View.GONE);
            holder.getView(R.id.check_state).setVisibility(View.GONE);

            // 加关注按钮
            new FollowStateManager.FollowBuilder(txtFollow, post.getUserId())
                    .setActivity(activity)
                    .build(FollowStateManager.getInstance());
        }

        // 某个榜单的特殊UI
        TextView txtIndex = (TextView) holder.getView(R.id.index);
        // Positions are zero-based and the rank is position + 1; positions 0 to 2 get the solid
        // badge with white text.
        if (listType == 3) {
            txtIndex.setVisibility(View.VISIBLE);
            if (position <= 2) {
                txtIndex.getLayoutParams().width = indexWidth;
                txtIndex.setBackgroundResource(R.drawable.news_opinion_index);
                txtIndex.setTextColor(Color.WHITE);
            } else {
                // Ranks 4 to 99 use the 20dp faded badge and ranks 100 to 999 the 30dp long one;
                // position 149 gives rank 150 and the 30dp badge, while rank 1000 or higher hides
                // the badge.
                final int number = position + 1;
                if (number < 100) {
                    txtIndex.getLayoutParams().width = indexWidth;
                    txtIndex.setBackgroundResource(R.drawable.news_opinion_index_alpha);
                    txtIndex.setTextColor(0xFFED6060);
                } else if (number < 1000) {
                    txtIndex.getLayoutParams().width = longIndexWidth;
                    txtIndex.setBackgroundResource(R.drawable.news_opinion_long_index_alpha);
                    txtIndex.setTextColor(0xFFED6060);
                } else {
                    txtIndex.setVisibility(View.GONE);
                }
            }
            // The text is set in every branch, even when the badge was just hidden.
            txtIndex.setText(""+(position + 1));
        } else {
            txtIndex.setVisibility(View.GONE);
        }

        // 观点帖子标题
        TextView txtTitle = (TextView) holder.getView(R.id.txt_title);
        // Stays null when the VO title is empty and is passed to setTextWithShowHide as null.
        SpannableStringBuilder title = null;
        if (!TextUtils.isEmpty(postVo.getTitle())) {
            title = new SpannableStringBuilder(postVo.getTitle());
            // The stroke span covers the whole title, from 0 to its length, in skin color 15_1
            // with a stroke width of 1.0f.
            title.setSpan(new ColorStrokeSpan(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1), 1.0f), 0, postVo.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        BindDataUtils.setTextWithShowHide(txtTitle, title);

        final SpannableTextView textView = (SpannableTextView) holder.getView(R.id.txt_content);
        // The preview is cut to three lines at the screen width minus contentPadding; only face
        // markup is converted first.
        textView.setMaxLines(3);
        BindDataUtils.setTextWithShowHide(textView, GubaUtils.getPostContent(textView,  SpannableUtil.handTextOnlyFace(postVo.getText().toString()), DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - contentPadding, 3, false, "",
                SkinColors.getSkinColor(R.color.em_skin_color_23_4),
                new GubaUtils.SpannableStrListener() {

                    @Override
                    public void onEndClicked(View v) {
                        // Tapping the trailing marker clicks the content view, which reaches
                        // onPostClick through the listener set below.
                        if (null != textView) {
                            if (textView instanceof SpannableTextView) {
                                textView.performClick();
                            }
                        }
                    }
                }));

        // 点击事件操作
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(postVo, false, holder, activity, v);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(postVo, false, holder, activity, v);
            }
        });
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(postVo, false, holder, activity, v);
            }
        });
        // 分享赞回复
        TextView txtShareCount = (TextView) holder.getView(R.id.txt_share_count), txtReplyCount = (TextView) holder.getView(R.id.txt_reply_count),
                txtLikeCount = (TextView) holder.getView(R.id.txt_like_count);
        final TextView likeTextView = (TextView) holder.getView(R.id.img_like);
        final LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.ll_like), replyLayout = (LinearLayout) holder.getView(R.id.ll_reply),
                shareLayout = (LinearLayout) holder.getView(R.id.ll_share);

        // 转发数
        CfhViewUtils.setLikeCountText(txtShareCount, EMNumberUtils.parseInteger(post.getPost_forward_count()), "");
        // 回复数

        CfhViewUtils.setLikeCountText(txtReplyCount, EMNumberUtils.parseInteger(post.getPost_comment_count()), "");
        // 赞数
        new LikeStateManager.LikeBuilder(likeLayout, likeTextView, post.getPost_id())
                .setCountTextView(txtLikeCount)
                .setInitCount(""+post.getPost_like_count())
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        post.setPost_like_count(""+count);
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setIsFake(PostArticleUtils.isFakeData(post))
                .build(LikeStateManager.getInstance());

        // 分享事件
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GubaUtils.shareClick(v, post, activity);
            }
        });
        // 回复事件
        replyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // With at least one comment, taps within 500 ms of the last are dropped and a
                // tracking event is sent before opening the post.
                if (PostArticleUtils.parseInt(postVo.getSourceData().getPost_comment_count()) > 0) {
                    if (ViewClickUtil.interceptClick(v, 500)) {
                        return;
                    }
                    Tracking.newEvent("gb.cell.pinglun", v)
                            .put("infoCode", post.getPost_id())
                            .put("infoCodeType", "0").put("infoSource", String.valueOf(LogEventTracker.STATE_NONE))
                            .send();
                    // Posts whose type format is 11 send an extra event.
                    if (PostArticleUtils.getPostTypeFormat(post) == 11) {
                        Tracking.newEvent("", v).send();
                    }
                    // A count string that is neither blank nor "0" opens the post scrolled to its
                    // comments; otherwise a reply dialog with prefilled draft data opens.
                    if (!StringUtil.isBlank(post.getPost_comment_count())
                            && !post.getPost_comment_count().equals("0")) {
                        onPostClick(postVo, true, holder, activity, v);
                    } else {
                        DraftsData draftsData = buildDraftsData(post);
                        StartActivityUtils.startReplyDialog(activity, post.getPost_id(), "",
                                PostArticleUtils.getNameFormat(post), true, 0, 1,
                                draftsData);
                    }
                } else {
                    // With no comments, the reply dialog opens for a result with request code
                    // 1003, delivered to the activity's onActivityResult.
                    DraftsData draftData = buildDraftsData(post);
                    String postId = post.getPost_id();
                    boolean allowRepost =
                            (null == post) ? false : 1 != post.getRepost_state();
                    Intent intent = StartActivityUtils.getStartPostReplyDialogIntent(activity, postId, "",
                            PostArticleUtils.getNameFormat(post), draftData, allowRepost, true,
                            0, 1);
                    activity.startActivityForResult(intent, 1003);
                }
            }
        });

        // 模拟数据
        if (PostArticleUtils.isFakeData(post)) {
            likeLayout.setAlpha(0.5f);
            replyLayout.setAlpha(0.5f);
            shareLayout.setAlpha(0.5f);

            likeLayout.setEnabled(false);
            replyLayout.setEnabled(false);
            shareLayout.setEnabled(false);
        } else {
            likeLayout.setAlpha(1f);
            replyLayout.setAlpha(1f);
            shareLayout.setAlpha(1f);

            likeLayout.setEnabled(true);
            replyLayout.setEnabled(true);
            shareLayout.setEnabled(true);
        }

        // 阅读数
        // 观点此处隐藏了 总数和相关栏目
        TextView readCountTv = (TextView) holder.getView(R.id.read_count);
        TextView tvSubColumn = (TextView) holder.getView(R.id.sub_column_name);
        TextView tvTopic = (TextView) holder.getView(R.id.textView_topic);
        // Sub-column and topic are hidden on every bind; the topic comes back only through
        // bindTopicTag.
        tvSubColumn.setVisibility(View.GONE);
        tvTopic.setVisibility(View.GONE);
        // getReadCount must not return null, since toString is called on it directly.
        readCountTv.setText(postVo.getReadCount().toString());
        readCountTv.setVisibility(View.VISIBLE);


        // Only posts with a related topic reach bindTopicTag, which also checks its id and name.
        if (postVo.getSourceData().getRelate_topic() != null) {
            bindTopicTag(tvTopic, postVo.getSourceData().getRelate_topic().getId(), postVo.getSourceData().getRelate_topic().getName(), activity);
        }
    }


    /**
     * Shows the topic as a rounded tag that opens the topic detail web page for its id.
     */
    private void bindTopicTag(TextView tvTopic, final String topicId, String topicName, final Activity activity) {
        // A missing id or name returns early and leaves the tag hidden as set by bindOpinionPost.
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(topicName)) {
            return;
        }

        tvTopic.setText(topicName);
        // Corner radius 10 with the 10% variant of skin color 23_4 as fill.
        tvTopic.setBackgroundDrawable(DrawableUtils.createRoundRect(10.0f, SkinColors.getSkinColor(R.color.em_skin_color_23_4_percent10)));
        tvTopic.setVisibility(View.VISIBLE);
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startH5Url(v.getContext(), GubaConfig.createTopicDetailV2Url(topicId));
            }
        });
    }

    /**
     * 由PostArticle构建DraftData， 用于草稿箱
     *
     * @param post PostArticle
     * @return DraftsData
     */
    protected static DraftsData buildDraftsData(PostArticle post) {
        // The stock bar code is set only when the post has a guba; the name, title and content are
        // copied from the post every time.
        DraftsData draftsData = new DraftsData();
        Guba guba = post.getPost_guba();
        if (null != guba) {
            draftsData.setCode(guba.getStockbar_code());
        }
        draftsData.setAtText(PostArticleUtils.getNameFormat(post));
        draftsData.setPostTitle(post.getPost_title());
        draftsData.setPostText(post.getPost_content());
        return draftsData;
    }

    /**
     * Fake posts only get a toast; real posts open through NewsNavigator with the fragment stored
     * under $thisFragment, which is a different key from the one the follow dialog uses.
     */
    protected void onPostClick(final PostArticleVo postVo, final boolean scrollTo, final ItemViewHolder holder, Activity activity, View v) {
        final PostArticle post = postVo.getSourceData();
        if (PostArticleUtils.isFakeData(post)) {
            EMToast.fastShow("");
        } else {
            // scrollTo is true only from the reply path, to jump to the comments.
            NewsNavigator.openPostArticleDefault(v, holder.getContextMap().get(PostItemBindHelper.$thisFragment) , post, scrollTo);
        }
    }


    /**
     * 格式化发布时间，解析失败返回空字符串
     *
     * @param timeStr 格式yyyy-MM-dd HH:mm:ss
     */
    public String formatTime(String timeStr) {
        // Stays "" unless both parsing and relative formatting succeed.
        String result = "";
        // A new formatter is built on each call; the pattern expects year-month-day, a space, then
        // 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(timeStr);
            result = MixedFeedAdapter.formatRelativeTime(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
