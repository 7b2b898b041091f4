/*
 * Builds and fills one row of a post list for an Android list adapter, using the view-holder
 * pattern. Builder collects the inflater, context, listeners and display flags, and buildView
 * hands them to getView. getView reuses the holder kept in a recycled row's tag, or creates one,
 * copies the flags in initData and inflates and looks up views in initView. bindData then fills
 * the row from the GInfoData at the given position, and for list types 1 and 2 calls
 * setViewRetweeted to fill the embedded source-post block. Flags are copied only when a holder is
 * created, so a recycled row keeps the settings of the Builder that created it.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.ui.GubaBullBearBar;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.DensityUtil2;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.RedPacket;
import com.elveza.service.guba.bean.VoteOption;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * The constructor and onGetLayoutId, initView and bindData are protected, so a subclass can change
 * the layout or the binding while getView still drives creation, reuse and binding in the same
 * order.
 */
public class NormalViewHolder {
    /**
     * Root of the inflated row. initView sets it, getView returns it, and its plain tag holds this
     * holder so a recycled row can be matched back to it.
     */
    protected View convertView;
    /**
     * 用户名
     */
    public TextView userName;

    /**
     * 头像
     */
    public ImageView imageProfile;

    /**
     * 标题
     */
    public TextView title;
    /**
     * 所有内容
     **/
    public TextView text;
    /**
     * Topic label looked up from the layout; findViewById gives null when the layout lacks the id,
     * so bindData checks it before use.
     */
    public TextView mTopicText;
    /**
     * 时间
     */
    public TextView txtTime;
    /**
     * 发表源
     */
    public TextView txtFrom;

    /**
     * 转发区布局
     */
    public View viewRetweeted;
    public LinearLayout llRetweetedLayout;

    /**
     * 转发区布局控件
     */
    public NormalViewHolder holderRetweeted;

    /**
     * 点击量
     */
    public TextView txtClickCount;
    /**
     * aboveBottomLine is looked up only when isReweetedLineShow is set, so outside that mode it
     * stays null.
     */
    public View aboveBottomLine, retweetedLine;
    /**
     * 评论量
     */
    public TextView txtCommentCount;

    /**
     * 转发量
     */
    public TextView txtFowardCount;

    /**
     * Despite its name this is a TextView; when the like-and-reply group is not visible it
     * receives the liked state through GubaUtils.setLikeView.
     */
    public TextView imgLookAll;

    /**
     * Shows the like count when the like-and-reply group is not visible; otherwise txtLike shows
     * it.
     */
    public TextView txtLookAll;

    public LinearLayout llFoward;

    public LinearLayout llComment;

    public LinearLayout llClick;

    public LinearLayout llLookAll;

    public TextView txtLastReplyTime;

    public TextView txtIsTop;

    public ImageView txtReply;

    public LinearLayout llLikeAndReply;

    /**
     * Assigned only in the isReweetedLineShow branch of initView, where it is hidden; null in
     * other modes.
     */
    public LinearLayout llCountLayout;

    /**
     * Receives the liked state when the like-and-reply group is visible.
     */
    public TextView txtGood;

    /**
     * Like count shown next to txtGood; hidden when the count string is exactly "0".
     */
    public TextView txtLike;

    /**
     * Holds the span built by getSpannableString, which puts a fixed prefix before the last reply
     * time; clicks on it report code 6, the same as txtLastReplyTime.
     */
    public TextView txtFackTip;


    /**
     * Receives half of the influence level, so a level of 7 shows as 3.5 stars.
     */
    public RatingBar influLevel;

    public TextView txtInfluLevelTip;

    public TextView txtAgeTip;

    public TextView txtAge;

    public View viewBottomLine;

    /**
     * Thumbnail grid of the post; hidden when the thumbnail list is null or empty.
     */
    public NineGridLayout viewNineGrid;

    /**
     * Shown instead of time and source when the item is fake data.
     */
    public TextView txtFakePost;

    /**
     * Views of the embedded source-post block. setViewRetweeted reads them from the holder it is
     * given, which bindData passes as this, not from holderRetweeted.
     */
    private ImageView mSourceUserImage;
    private TextView mSourceUserName;
    private TextView mSourceDiscussCount;
    private View mRetWeetedLayout;
    private TextView mRetWeetedHint;
    private ImageView mSourceRedPacketImage;
    private TextView mSourceRedPacketNameText;
    private TextView mSourceRedPacketLuckyText;
    private ImageView mSourceRedPacketLuckyImage;
    private TextView mSourceRedPacketRobText;
    private TextView mSourceVoteTitleText;
    private TextView mSourceVoteCountText;
    private TextView mSourceVoteBtn;
    private View mSourceVoteView;
    private View mSourceRedPacketView;

    /** 组合布局 **/
    public PortfolioViewHolder portfolioViewHolder;

    /** 订单布局 **/
    public OrderViewHolder orderViewHolder;


    /**
     * Shared by the avatar and the user name; both get the row position as their plain tag and the
     * item under a keyed tag before the listener is attached.
     */
    private View.OnClickListener imageProfileClickListener;

    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * When set, initView hides the count bar and last reply time and changes the fake-post notice,
     * and setViewRetweeted hides the source post text.
     */
    private boolean isReweetedLineShow = false;
    /**
     * Used only with isReweetedLineShow: true hides the like-and-reply group, false shows it.
     */
    private boolean hideRightUpBotton = false;

    /**
     * Receives content clicks tagged with a numeric code per view; when null, bindData attaches
     * none of those listeners.
     */
    private GListAdapter.OnItemContentClickListener itemContentClickListener;
    /**
     * When set, a click anywhere on the row calls it with a null parent and an id of 0.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private GubaBullBearBar mGubaBullBearBar;

    // 是否需要底线条
    private boolean isBottomLine;

    /**
     * 1 selects the dark row layout and also lets pinned or typed posts show the top label.
     */
    private int mStyleType = 0;

    /**
     * Types 1 and 2 allow the source-post block; types 1 and 4 show the last reply time in its own
     * view, while other types show it inside txtFackTip.
     */
    private int mListType = 0;

    private boolean canShowTopSimpleView;



    /**
     * Creates a holder only when the recycled view is absent or carries something else as its
     * plain tag; otherwise it reuses that holder and skips initData, so the Builder's settings
     * apply only to new rows. Every path ends in bindData for the requested position.
     */
    private static View getView(Builder builder, int position, List dataList, ArrayList<GInfoData> infoList, View convertView, ViewGroup parent) {
        NormalViewHolder holder = null;
        // bindData stores items under keyed tags, which leave the plain tag untouched, so this
        // instanceof check still finds the holder on recycled rows.
        if (convertView != null && convertView.getTag() instanceof NormalViewHolder) {
            holder = (NormalViewHolder) convertView.getTag();
        } else {
            holder = new NormalViewHolder();
            // initData must run first because initView reads the inflater and the display flags it
            // copies.
            holder.initData(builder);
            holder.initView();
            convertView = holder.getView();
            convertView.setTag(holder);
        }
        holder.bindData(position, dataList, infoList);
        return convertView;
    }

    /**
     * Returns the root set by initView; null before initView has run.
     */
    protected View getView() {
        return convertView;
    }

    /**
     * Protected so only this class, its package and subclasses create holders; initView also uses
     * it to build the partial holderRetweeted.
     */
    protected NormalViewHolder() {
    }

    /**
     * Copies every Builder field once, at creation time; later Builder changes do not reach
     * holders that already exist.
     */
    protected void initData(Builder builder) {
        mInflater = builder.mInflater;
        mContext = builder.mContext;
        imageProfileClickListener = builder.imageProfileClickListener;
        this.isReweetedLineShow = builder.isReweetedLineShow;
        this.hideRightUpBotton = builder.hideRightUpBotton;
        this.itemContentClickListener = builder.itemContentClickListener;
        this.itemClickListener = builder.itemClickListener;
        this.mStyleType = builder.mStyleType;
        this.mListType = builder.mListType;
        this.isBottomLine = builder.isBottomLine;
        this.canShowTopSimpleView = builder.canShowTopSimpleView;
    }

    /**
     * Style type 1 picks the dark variant of the row layout; every other value uses the default
     * one.
     */
    protected int onGetLayoutId() {
        if (mStyleType == 1) {
            return R.layout.item_gubainfo_listview_black;
        }
        return R.layout.item_gubainfo_listview;
    }

    protected void initView() {
        // Inflated with a null root, so the layout's top-level layout_ attributes are not applied
        // until a parent adds the view.
        convertView = mInflater.inflate(onGetLayoutId(), null);

        userName = (TextView) convertView.findViewById(R.id.txt_name);
        imageProfile = (ImageView) convertView.findViewById(R.id.img_profile);
        title = (TextView) convertView.findViewById(R.id.txt_title);
        text = (TextView) convertView.findViewById(R.id.txt_content);
        txtTime = (TextView) convertView.findViewById(R.id.txt_time);
        txtFrom = (TextView) convertView.findViewById(R.id.txt_from);
        viewRetweeted = convertView.findViewById(R.id.lay_retweeted);
        txtClickCount = (TextView) convertView.findViewById(R.id.txt_click_count);
        txtCommentCount = (TextView) convertView.findViewById(R.id.txt_comment_count);
        txtFowardCount = (TextView) convertView.findViewById(R.id.txt_foward_count);
        txtLookAll = (TextView) convertView.findViewById(R.id.txt_look_all);
        imgLookAll = (TextView) convertView.findViewById(R.id.img_look_all);
        llFoward = (LinearLayout) convertView.findViewById(R.id.ll_foward);
        llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
        llClick = (LinearLayout) convertView.findViewById(R.id.ll_click);
        llLookAll = (LinearLayout) convertView.findViewById(R.id.ll_look_all);
        txtLastReplyTime = (TextView) convertView.findViewById(R.id.txt_last_reply_time);
        txtIsTop = (TextView) convertView.findViewById(R.id.txt_istop);
        txtReply = (ImageView) convertView.findViewById(R.id.txt_reply);
        llLikeAndReply = (LinearLayout) convertView.findViewById(R.id.txt_more_layout);
        txtGood = (TextView) convertView.findViewById(R.id.txt_good);
        txtLike = (TextView) convertView.findViewById(R.id.txt_like);
        txtFackTip = (TextView) convertView.findViewById(R.id.txt_fack_tip);

        txtInfluLevelTip = (TextView) convertView.findViewById(R.id.txt_influ_level_tip);
        influLevel = (RatingBar) convertView.findViewById(R.id.influ_level);
        txtAgeTip = (TextView) convertView.findViewById(R.id.txt_user_age_tip);
        txtAge = (TextView) convertView.findViewById(R.id.user_age);

        viewBottomLine = convertView.findViewById(R.id.viewBottomLine);
        viewNineGrid = (NineGridLayout) convertView.findViewById(R.id.view_nine_grid);
        txtFakePost = (TextView) convertView.findViewById(R.id.txt_fake_post);

        // The portfolio and order sub-holders wrap their own sections and are filled by bindData
        // through setData.
        portfolioViewHolder = new PortfolioViewHolder(convertView.findViewById(R.id.lay_portfolio));
        orderViewHolder = new OrderViewHolder(convertView.findViewById(R.id.lay_order));

        // A bare holder used only as a container: just title, text and viewNineGrid are assigned,
        // and all its other fields stay null.
        holderRetweeted = new NormalViewHolder();
        holderRetweeted.title = (TextView) convertView.findViewById(R.id.txt_title_retweeted);
        holderRetweeted.text = (TextView) convertView.findViewById(R.id.txt_content_retweeted);
        holderRetweeted.viewNineGrid = (NineGridLayout) convertView.findViewById(R.id.view_nine_grid_retweeted);

        // This mode sets the like-and-reply group's visibility once, at creation; bindData later
        // reads that visibility to choose where the like count and liked state go.
        if (isReweetedLineShow) {
            if (hideRightUpBotton) {
                llLikeAndReply.setVisibility(View.GONE);
            } else {
                llLikeAndReply.setVisibility(View.VISIBLE);
            }
            txtLastReplyTime.setVisibility(View.GONE);
            llCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            aboveBottomLine = convertView.findViewById(R.id.above_bottom_line);
            // Colour 0 is fully transparent, so the line stays in the layout but is not drawn.
            aboveBottomLine.setBackgroundColor(0);
            llCountLayout.setVisibility(View.GONE);

            // Replaces the layout's notice with one saying the comment is under review and visible
            // only to its author.
            txtFakePost.setText("评论审核中，仅自己可见");
        }

        // 是否需要底线条
        if (isBottomLine) {
            // Turns the bottom divider into a 1-pixel light gray line; without the flag it keeps
            // the layout's own size and colour.
            ViewGroup.LayoutParams layoutParams = viewBottomLine.getLayoutParams();
            layoutParams.height = 1;
            viewBottomLine.setLayoutParams(layoutParams);
            viewBottomLine.setBackgroundColor(Color.LTGRAY);
        }
        mTopicText = (TextView) convertView.findViewById(R.id.text_topic);
        mSourceUserImage = (ImageView) convertView.findViewById(R.id.image_source_user);
        mSourceUserName = (TextView) convertView.findViewById(R.id.textView_source_username);
        mSourceDiscussCount = (TextView) convertView.findViewById(R.id.textView_source_discuss_count);
        mRetWeetedLayout = convertView.findViewById(R.id.ll_retweeted_layout);
        mRetWeetedHint = (TextView) convertView.findViewById(R.id.textView_hint);
        // 红包
        mSourceRedPacketView = convertView.findViewById(R.id.red_packet_layout);
        mSourceRedPacketImage = (ImageView) convertView.findViewById(R.id.img_open_head);
        mSourceRedPacketNameText = (TextView) convertView.findViewById(R.id.tv_content);
        mSourceRedPacketLuckyText = (TextView) convertView.findViewById(R.id.tv_luck);
        mSourceRedPacketLuckyImage = (ImageView) convertView.findViewById(R.id.img_luck);
        mSourceRedPacketRobText = (TextView) convertView.findViewById(R.id.btn_rob);

        // 投票
        mSourceVoteView = convertView.findViewById(R.id.vote_layout);
        mSourceVoteTitleText = (TextView) convertView.findViewById(R.id.tv_vote_title);
        mSourceVoteCountText = (TextView) convertView.findViewById(R.id.tv_vote_count);
        mSourceVoteBtn = (TextView) convertView.findViewById(R.id.btn_vote);
        mGubaBullBearBar = (GubaBullBearBar) convertView.findViewById(R.id.guba_bull_bear_bar);
    }

    /**
     * Fills every part of the row for one position and resets each optional view's visibility on
     * every call. Rows are recycled, so any state left unset would show values from the item the
     * row held before.
     */
    protected void bindData(int position, final List dataList, ArrayList<GInfoData> infoList) {
        Object data = null;
        // data stays null when dataList is null or too short; the row is still bound from
        // infoList, and listeners then receive a null item.
        try {
            if (dataList != null && dataList.size() > position) {
                data = dataList.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int tempPosition = position;
        final Object tempItem = data;
        // Stores the raw item under a keyed tag so click handlers can read it back with the same
        // key.
        convertView.setTag(R.layout.item_gubainfo_listview, tempItem);
        // infoList is read without a bounds check, so it must have an entry at every position the
        // adapter asks for.
        final GInfoData ginfo = infoList.get(tempPosition);
        // The influence views end up hidden when the user id is blank, the user is flagged as
        // majia, or the item is fake data, and shown in every other case.
        setInfluVisible(View.VISIBLE);
        txtFrom.setVisibility(View.VISIBLE);
        txtTime.setVisibility(View.VISIBLE);
        txtFakePost.setVisibility(View.GONE);
        userName.setText(ginfo.getUserName());
        if (StringUtil.isBlank(ginfo.getUser_id())) {
            setInfluVisible(View.GONE);
        } else if (ginfo.isUser_is_majia()) {
            setInfluVisible(View.GONE);
        } else {
            setInfluVisible(View.VISIBLE);
        }
        // Fake data also hides time and source and shows the fake-post notice; the three lines
        // above reset all of these for the next item.
        if (ginfo.isFackData()) {
            setInfluVisible(View.GONE);
            txtFrom.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);
            txtFakePost.setVisibility(View.VISIBLE);
        }
        txtAge.setText(ginfo.getUserAge());
        influLevel.setRating(ginfo.getInfluLevel() / 2.0F);
        imageProfile.setVisibility(View.VISIBLE);
        // The avatar URL is kept under a keyed tag on the image, and the verified level from
        // GubaUtils.getVLevel is passed to the loader as the last argument.
        imageProfile.setTag(R.id.gb_view_holder_id, ginfo.getProfileImageUrl());

        UserAvatar.loadAvatar(mContext, ginfo.getProfileImageUrl(), imageProfile, 141, R.drawable.guba_icon_default_head, R.color.transparent,
                0, GubaUtils.getVLevel(ginfo.getvUser1()));

        if (imageProfileClickListener != null) {
            imageProfile.setTag(tempPosition);
            imageProfile.setTag(R.layout.item_gubainfo_listview, tempItem);
            imageProfile.setOnClickListener(imageProfileClickListener);

            userName.setTag(tempPosition);
            userName.setTag(R.layout.item_gubainfo_listview, tempItem);
            userName.setOnClickListener(imageProfileClickListener);
        }

        // A blank title hides the title view; the top label below also stays hidden when the title
        // is empty.
        if (StringUtil.isBlank(ginfo.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(ginfo.getTitle());
            title.setVisibility(View.VISIBLE);
        }
        txtFackTip.setVisibility(View.GONE);
        // The label area is used for dark style with a pinned or typed post, or for article types
        // 11 and 32 in any style. For example, style 0 with isTop 2 and type 0 skips it and hides
        // the label.
        if ((mStyleType == 1 && (ginfo.getIsTop() != 0 || ginfo.getArticleType() != 0)) || ginfo.getArticleType() == 11 || ginfo.getArticleType() == 32) {
            // Blue for type 11 or type 32 with status 9; orange for isTop 2, or isTop 1 with type
            // 0; blue otherwise. Type 32 with status 9 and isTop 2 is therefore blue, because this
            // check comes first.
            if (ginfo.getArticleType() == 11 || (ginfo.getArticleType() == 32 && ginfo.getStatus() == 9)) {
                txtIsTop.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));
                txtIsTop.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_blue_bg));
            } else if (ginfo.getIsTop() == 2 || (ginfo.getIsTop() == 1 && ginfo.getArticleType() == 0)) {
                txtIsTop.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
                txtIsTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
            } else {
                txtIsTop.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));
                txtIsTop.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_blue_bg));
            }

            // The label text comes from type, top flag and status; an empty result hides the label
            // even when the colour was already chosen.
            String strType = GubaInfoUtil.getArticleType(ginfo.getArticleType(), ginfo.getIsTop(), ginfo.getStatus());
            if (TextUtils.isEmpty(strType) || TextUtils.isEmpty(ginfo.getTitle())) {
                txtIsTop.setVisibility(View.GONE);
            } else {
                txtIsTop.setText(strType);
                txtIsTop.setVisibility(View.VISIBLE);
            }
        } else {
            txtIsTop.setVisibility(View.GONE);
        }
        // Reset to 6 lines on every bind so a recycled row does not keep an older limit.
        text.setMaxLines(6);
        if (TextUtils.isEmpty(ginfo.getText())) {
            text.setVisibility(View.GONE);
        } else {
            // When the source post lists @-mentioned users, the text is rewritten by
            // AtUserTextHandler before PostItemBindHelper places it.
            CharSequence content = ginfo.getText();
            PostArticle postArticle = ginfo.getSourceData();
            if (postArticle != null && postArticle.getPost_atuser() != null) {
                content = AtUserTextHandler.handAtUserWithOnlyName(ginfo.getText(), postArticle.getPost_atuser());
            }
            PostItemBindHelper.setPostContent(text, content);
            text.setVisibility(View.VISIBLE);
        }
        txtTime.setText(ginfo.getPublishTime());
        txtFrom.setText(ginfo.getFrom());
        // A blank last reply time hides its view and clears the tip text; otherwise the view gets
        // the time plus two spaces, and list types other than 1 and 4 also get the prefixed span
        // in txtFackTip.
        if (StringUtil.isBlank(ginfo.getLastReplyTime())) {
            txtLastReplyTime.setVisibility(View.GONE);
            txtFackTip.setText("");
        } else {
            txtLastReplyTime.setVisibility(View.VISIBLE);
            txtLastReplyTime.setText(ginfo.getLastReplyTime() + "  ");
            if (this.mListType != 1 && this.mListType != 4) {
                SpannableString spannableString = getSpannableString(this, position, data, ginfo);
                txtFackTip.setText(spannableString);
            }
        }

        // For list types other than 1 and 4 the separate time view is always hidden, and the tip
        // is shown unless the stock name is gray or isReweetedLineShow is set. With a blank time
        // the tip is shown with empty text.
        if (this.mListType != 1 && this.mListType != 4) {
            txtLastReplyTime.setVisibility(View.GONE);
            if (!ginfo.isStockNameGray() && !isReweetedLineShow) {
                txtFackTip.setVisibility(View.VISIBLE);
            }
        }

        txtClickCount.setText(ginfo.getClcikCount());
        txtCommentCount.setText(ginfo.getReadCount());
        txtFowardCount.setText(ginfo.getFowardCount());
        // Re-enabled on each bind because setViewRetweeted disables and dims it when the source
        // post has state "1".
        txtFowardCount.setEnabled(true);
        txtFowardCount.setAlpha(1.0f);

        // The like-and-reply group's visibility, set once in initView or left as the layout has
        // it, decides which pair of views receives the count and liked state.
        if (llLikeAndReply.getVisibility() == View.VISIBLE) {
            if (ginfo.getLikeCount().equals("0")) {
                txtLike.setVisibility(View.GONE);
            } else {
                txtLike.setVisibility(View.VISIBLE);
                txtLike.setText(ginfo.getLikeCount());
            }
            GubaUtils.setLikeView(ginfo.isLiked(), txtGood);
        } else {
            txtLookAll.setText(ginfo.getLikeCount());
            GubaUtils.setLikeView(ginfo.isLiked(), imgLookAll);
        }

        if (ginfo.getThumbnailPicList() == null || ginfo.getThumbnailPicList().size() <= 0) {
            viewNineGrid.setVisibility(View.GONE);
        } else {
            // len is captured at bind time and the click handler reads that many entries from the
            // list again when clicked.
            final int len = ginfo.getThumbnailPicList().size();
            viewNineGrid.setImages(ginfo.getThumbnailPicList().toArray(new String[len]), "theme_normal");
            viewNineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Builds full-size URLs by removing a "/size" path segment followed by digits,
                    // so "a/size120/b.jpg" becomes "a/b.jpg"; null entries stay null.
                    String[] urls = new String[len];
                    for (int i = 0; i < len; i++) {
                        String temp = ginfo.getThumbnailPicList().get(i);
                        if (temp != null) {
                            temp = temp.replaceAll("/size[0-9]+/", "/");
                        }
                        urls[i] = temp;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", urls);
                    intent.putExtra("pos", pos);
                    // Opens the viewer by class name with the full URL array as "imageUrls" and
                    // the tapped index as "pos".
                    intent.setClassName(mContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    mContext.startActivity(intent);
                }
            });
            viewNineGrid.setVisibility(View.VISIBLE);
        }

        portfolioViewHolder.setData(ginfo);
        orderViewHolder.setData(ginfo);

        final PostArticle postArticle = ginfo.getSourceData();

        // The source block needs list type 1 or 2 and a source post that has content or a title;
        // when both are empty it is hidden.
        if ((mListType == 1 || mListType == 2) && !(StringUtils3.isEmpty(postArticle.getSource_post_content()) && StringUtils3.isEmpty(postArticle.getSource_post_title()))) {
            viewRetweeted.setVisibility(View.VISIBLE);
            setViewRetweeted(this, tempPosition, infoList);
        } else {
            viewRetweeted.setVisibility(View.GONE);
        }

        // Each view reports a fixed code with the position and item: 0 source, 2 forward, 3
        // comment, 4 click, 5 top label, 6 for both the last reply time and the tip, 7 for both
        // the look-all group and txtGood, 8 reply.
        if (itemContentClickListener != null) {
            txtFrom.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 0, tempItem));
            llFoward.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 2, tempItem));
            llComment.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 3, tempItem));
            llClick.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 4, tempItem));
            // The look-all group carries this holder as its plain tag and the GInfoData under its
            // own id as key, for whoever handles code 7.
            llLookAll.setTag(this);
            llLookAll.setTag(R.id.ll_look_all, ginfo);//标识是谁
            llLookAll.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 7, tempItem));
            txtIsTop.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 5, tempItem));
            txtLastReplyTime.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 6, tempItem));
            txtReply.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 8, tempItem));
            txtGood.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 7, tempItem));
            txtFackTip.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 6, tempItem));
        }

        if (itemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the GInfoData on the row under the row's own id, so the item listener
                    // can read it from the view it receives.
                    v.setTag(v.getId(), ginfo);
                    itemClickListener.onItemClick(null, v, tempPosition, 0);
                }
            });
        }
        // The topic label shows only when the related topic has a non-blank id and name; its click
        // opens the H5 topic page built from that id.
        if (null != mTopicText) {
            if (null != postArticle
                    && postArticle.getRelate_topic() != null
                    && StringUtil.isNotBlank(postArticle.getRelate_topic().getId())
                    && StringUtil.isNotBlank(postArticle.getRelate_topic().getName())) {
                mTopicText.setVisibility(View.VISIBLE);

                mTopicText.setText(postArticle.getRelate_topic().getName());
                mTopicText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        String createTopicDetailV2Url = GubaConfig.createTopicDetailV2Url(postArticle.getRelate_topic().getId());
                        StartActivityUtils.startH5Url(context, createTopicDetailV2Url);
                    }
                });
            } else {
                mTopicText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the embedded source-post block on the given holder from the source data of infoList at
     * position. It hides every special panel first and then shows at most one, so a recycled row
     * does not keep an older panel.
     */
    private void setViewRetweeted(final NormalViewHolder viewRetweeted, final int position, ArrayList<GInfoData> infoList) {
        final GInfoData ginfo = infoList.get(position);
        final PostArticle postArticle = ginfo.getSourceData();
        if (null != postArticle) {
            // Source state "1" shows only the hint, hides the source layout and disables and dims
            // the forward count, then returns before the image grid and text steps below run.
            if (TextUtils.equals("1", postArticle.getSource_post_state())) {
                viewRetweeted.mRetWeetedHint.setVisibility(View.VISIBLE);
                viewRetweeted.mRetWeetedLayout.setVisibility(View.GONE);
                viewRetweeted.mRetWeetedHint.setOnClickListener(null);
                viewRetweeted.txtFowardCount.setEnabled(false);
                viewRetweeted.txtFowardCount.setAlpha(0.5f);
                return;
            }
            viewRetweeted.mRetWeetedHint.setVisibility(View.GONE);
            viewRetweeted.mRetWeetedLayout.setVisibility(View.VISIBLE);
            viewRetweeted.txtFowardCount.setEnabled(true);
            viewRetweeted.txtFowardCount.setAlpha(1.0f);
            // 设置头像
            String profileImageUrl = UserAvatar.getAvatarUrl(postArticle.getSource_post_user_id());
            UserAvatar.loadAvatar(mContext, profileImageUrl, viewRetweeted.mSourceUserImage, 141, R.drawable.guba_icon_default_head, R.color.transparent,
                    0, 0);
            viewRetweeted.mSourceUserName.setText(postArticle.getSource_post_user_nickname());

            // Avatar and nickname report the same tracking event and open the same user home page.
            viewRetweeted.mSourceUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.gblb.fxt-btzz", v).report();
                    StartActivityUtils.startUserHomePage(v.getContext(), postArticle.getSource_post_user_id());
                }
            });

            viewRetweeted.mSourceUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.gblb.fxt-btzz", v).report();

                    StartActivityUtils.startUserHomePage(v.getContext(), postArticle.getSource_post_user_id());
                }
            });

            // Each panel is null-checked because the inflated layout may not contain it.
            if (null != viewRetweeted.mSourceRedPacketView) {
                viewRetweeted.mSourceRedPacketView.setVisibility(View.GONE);
            }
            if (null != viewRetweeted.mSourceVoteView) {
                viewRetweeted.mSourceVoteView.setVisibility(View.GONE);
            }
            if (null != viewRetweeted.mGubaBullBearBar) {
                viewRetweeted.mGubaBullBearBar.setVisibility(View.GONE);
            }
            // 如果不是特殊的类型，那么设置标题
            if (postArticle.getSource_post_type() == 37
                    || postArticle.getSource_post_type() == 38
                    || (postArticle.getSource_post_type() == 42 && postArticle.getSource_extend() != null)) {
                viewRetweeted.holderRetweeted.title.setVisibility(View.GONE);
                Object extendData = postArticle.getSource_extend();
                switch (postArticle.getSource_post_type()) {
                    case 37:// 红包消息
                        // The panel shows only when the extend data really is a RedPacket;
                        // otherwise the title stays hidden and no panel appears.
                        if (null != viewRetweeted.mSourceRedPacketView && extendData instanceof RedPacket) {
                            viewRetweeted.mSourceRedPacketView.setVisibility(View.VISIBLE);
                            UserAvatar.loadAvatar(viewRetweeted.mSourceRedPacketImage, 141,
                                    R.drawable.guba_icon_default_head, postArticle.getSource_post_user_id(), 0, 0);

                            RedPacket redPacketData = (RedPacket) extendData;
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // Button background with a 14 dp corner radius in the red-packet
                            // yellow colour.
                            gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(14.0F));
                            gradientDrawable.setColor(mContext.getResources().getColor(R.color.gb_redpacket_yellow));

                            viewRetweeted.mSourceRedPacketRobText.setBackgroundDrawable(gradientDrawable);
                            viewRetweeted.mSourceRedPacketNameText.setText(postArticle.getSource_post_user_nickname() + "的红包");
                            // Only packet type 3 shows the lucky image and the single value as
                            // text; other types hide both.
                            if (3 == redPacketData.getType()) {
                                viewRetweeted.mSourceRedPacketLuckyImage.setVisibility(View.VISIBLE);
                                viewRetweeted.mSourceRedPacketLuckyText.setVisibility(View.VISIBLE);
                                viewRetweeted.mSourceRedPacketLuckyText.setText(redPacketData.getSingle());
                            } else {
                                viewRetweeted.mSourceRedPacketLuckyImage.setVisibility(View.GONE);
                                viewRetweeted.mSourceRedPacketLuckyText.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 38: // 投票
                        if (null != viewRetweeted.mSourceVoteView && extendData instanceof GbVote) {
                            viewRetweeted.mSourceVoteView.setVisibility(View.VISIBLE);
                            GbVote vote = (GbVote) extendData;
                            // Topic and title are joined with no separator, and the participant
                            // count passes through StringUtils3.formatCount.
                            viewRetweeted.mSourceVoteTitleText.setText(vote.getVoteTopic() + vote.getVoteTitle());
                            viewRetweeted.mSourceVoteCountText.setText("参与人数:    " + StringUtils3.formatCount(vote.getVoteUsers()));
                        }
                        break;
                    case 42: // 多空观点
                        // Type 42 uses the bull-bear bar instead of the vote panel and feeds it a
                        // VoteResult built by setResult.
                        if (null != viewRetweeted.mGubaBullBearBar && extendData instanceof GbVote) {
                            viewRetweeted.mGubaBullBearBar.setVisibility(View.VISIBLE);
                            GbVote vote = (GbVote) extendData;
                            setResult(viewRetweeted.mGubaBullBearBar, vote);
                        }
                    default:
                        break;
                }

            } else {
                // Title text passes through SpannableUtil.handText before it is set.
                if (TextUtils.isEmpty(postArticle.getSource_post_title())) {
                    viewRetweeted.holderRetweeted.title.setVisibility(View.GONE);
                } else {
                    CharSequence sourcePostTitle = postArticle.getSource_post_title();
                    sourcePostTitle = SpannableUtil.handText(sourcePostTitle);
                    viewRetweeted.holderRetweeted.title.setText(sourcePostTitle);
                    viewRetweeted.holderRetweeted.title.setVisibility(View.VISIBLE);
                }
            }

            if (TextUtils.isEmpty(postArticle.getSource_post_content())) {
                viewRetweeted.holderRetweeted.text.setVisibility(View.GONE);
            } else {
                // Only article type 11 lowers the source text limit to 3 lines here.
                if (ginfo.getArticleType() == 11) { // 最多显示3行
                    viewRetweeted.holderRetweeted.text.setMaxLines(3);
                }
                // Twice the pixel value of 27 dp is passed to PostItemBindHelper as the width to
                // deduct for the source content.
                int sourcePostMinus = DensityUtil2.dip2px(27f) * 2;// 转发内容需要扣除的宽度
                CharSequence sourcePostContent = postArticle.getSource_post_content();
                sourcePostContent = SpannableUtil.handText(sourcePostContent);
                PostItemBindHelper.setPostContent(viewRetweeted.holderRetweeted.text, sourcePostContent, sourcePostMinus);
                viewRetweeted.holderRetweeted.text.setVisibility(View.VISIBLE);
            }

            // The discussion count shows only when it is above zero; its click opens the source
            // post with true as the fourth argument, while a click on the whole block passes
            // false.
            if (postArticle.getSource_post_comment_count() > 0) {
                viewRetweeted.mSourceDiscussCount.setVisibility(View.VISIBLE);
                viewRetweeted.mSourceDiscussCount.setText(String.format("相关讨论 (%s)", StringUtils3
                        .formatCount(postArticle.getSource_post_comment_count())));
                viewRetweeted.mSourceDiscussCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("gb.gblb.fxt-bttl", v).report();
                        NewsNavigator.openGubaPostResult(v,
                                postArticle.getSource_post_id(),
                                String.valueOf(0), true,
                                postArticle.isSourceFakeData(), PostArticleUtils.isZWPageGray(postArticle),
                                /* 来源id */ postArticle.getPost_source_id(),
                                /* 帖子类型 */ postArticle.getPost_type());
                    }
                });
            } else {
                viewRetweeted.mSourceDiscussCount.setVisibility(View.GONE);
            }

            // A click anywhere on the source block reports its own tracking event and opens the
            // source post.
            viewRetweeted.viewRetweeted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.gblb.fxt-bt", v).report();
                    NewsNavigator.openGubaPostResult(v,
                            postArticle.getSource_post_id(),
                            String.valueOf(0), false,
                            postArticle.isSourceFakeData(), PostArticleUtils.isZWPageGray(postArticle),
                            /* 来源id */ postArticle.getPost_source_id(),
                            /* 帖子类型 */ postArticle.getPost_type());
                }
            });
        }
        // This runs even when the source data is null, using the source thumbnail list; full-size
        // URLs are built the same way as in the main grid.
        if (ginfo.getThumbnailPicListSource() == null || ginfo.getThumbnailPicListSource().size() <= 0) {
            viewRetweeted.holderRetweeted.viewNineGrid.setVisibility(View.GONE);
        } else {
            final int len = ginfo.getThumbnailPicListSource().size();
            viewRetweeted.holderRetweeted.viewNineGrid.setImages(ginfo.getThumbnailPicListSource().toArray(new String[len]), "theme_normal");
            viewRetweeted.holderRetweeted.viewNineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    String[] urls = new String[len];
                    for (int i = 0; i < len; i++) {
                        String temp = ginfo.getThumbnailPicListSource().get(i);
                        if (temp != null) {
                            temp = temp.replaceAll("/size[0-9]+/", "/");
                        }
                        urls[i] = temp;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", urls);
                    intent.putExtra("pos", pos);
                    intent.setClassName(mContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    mContext.startActivity(intent);
                }
            });
            viewRetweeted.holderRetweeted.viewNineGrid.setVisibility(View.VISIBLE);
        }

        // In this mode the source text is hidden after it was filled above, whatever its content.
        if (isReweetedLineShow) {
            viewRetweeted.holderRetweeted.text.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every field of the GbVote into a new VoteResult and passes it to the bull-bear bar. A
     * null or empty option list gives an empty option list, not null.
     */
    private void setResult(GubaBullBearBar gubaBullBearBar, GbVote mGbVoteData) {
        VoteResult result = new VoteResult();
        result.setUser_voted(mGbVoteData.isUserVoted());
        result.setShow_result(mGbVoteData.isShowResult());
        result.setShow_title(mGbVoteData.getShowTitle());
        result.setVote_users(mGbVoteData.getVoteUsers());
        result.setExtend_data(mGbVoteData.getExtendData());
        result.setVote_topic(mGbVoteData.getVoteTopic());
        result.setVote_title(mGbVoteData.getVoteTitle());
        result.setVote_content(mGbVoteData.getVoteContent());
        result.setVote_authority(mGbVoteData.getVoteAuthority());
        result.setVote_endtime(mGbVoteData.getVoteEndTime());
        result.setVote_createtime(mGbVoteData.getVoteCreateTime());
        result.setVote_type(mGbVoteData.getVoteType());
        result.setShow_type(mGbVoteData.getShowType());
        result.setSource_post_id(mGbVoteData.getPostId());
        result.setSource_post_uid(mGbVoteData.getPostUid());
        List<VoteResult.VoteOption> voteOptionList = new ArrayList<>();
        List<VoteOption> list = mGbVoteData.getOptionList();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                VoteOption option = list.get(i);
                VoteResult temp = new VoteResult();
                // VoteOption is an inner class of VoteResult, so each option needs an enclosing
                // VoteResult instance; a new one is made for every option.
                VoteResult.VoteOption model = temp.new VoteOption();
                model.setIs_vote(option.isVote());
                model.setOption_content(option.getOptionContent());
                model.setOption_id(option.getOptionId());
                model.setVote_count(option.getVoteCount());
                model.setVote_percent(option.getVotePercent());
                voteOptionList.add(model);
            }
        }
        result.setVote_options(voteOptionList);
        gubaBullBearBar.setVoteResult(result);
    }

    /**
     * Shows or hides the four influence and age views together.
     */
    public void setInfluVisible(int visibility) {
        txtInfluLevelTip.setVisibility(visibility);
        influLevel.setVisibility(visibility);
        txtAgeTip.setVisibility(visibility);
        txtAge.setVisibility(visibility);
    }

    @NonNull
    private SpannableString getSpannableString(NormalViewHolder holder, int position, Object tempItem, GInfoData ginfo) {
        String text = "发表于：" + ginfo.getLastReplyTime();
        SpannableString spannableString = new SpannableString(text);
        MyReplaceSpan span1 = new MyReplaceSpan(ginfo.getLastReplyTime());
        spannableString.setSpan(span1, 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Collects the settings a holder needs; they are read only when buildView creates a new
     * holder, not when it reuses one.
     */
    public static class Builder {
        private LayoutInflater mInflater;

        private Context mContext;

        private View.OnClickListener imageProfileClickListener;

        /**
         * With no setter call, both flags are false and both type values are 0, which gives the
         * default layout and no source-post block.
         */
        private boolean isReweetedLineShow = false;
        private boolean hideRightUpBotton = false;

        private GListAdapter.OnItemContentClickListener itemContentClickListener;
        private AdapterView.OnItemClickListener itemClickListener;

        // 是否需要底线条
        private boolean isBottomLine;

        private int mStyleType = 0;

        private int mListType = 0;

        private boolean canShowTopSimpleView;

        public Builder inflater(LayoutInflater inflater) {
            this.mInflater = inflater;
            return this;
        }

        public Builder context(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder imageProfileClickListener(View.OnClickListener clickListener) {
            this.imageProfileClickListener = clickListener;
            return this;
        }

        public Builder isReweetedLineShow(boolean isReweetedLineShow) {
            this.isReweetedLineShow = isReweetedLineShow;
            return this;
        }

        public Builder hideRightUpBotton(boolean hideRightUpBotton) {
            this.hideRightUpBotton = hideRightUpBotton;
            return this;
        }

        public Builder itemContentClickListener(GListAdapter.OnItemContentClickListener itemContentClickListener) {
            this.itemContentClickListener = itemContentClickListener;
            return this;
        }

        public Builder itemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder mStyleType(int style) {
            this.mStyleType = style;
            return this;
        }

        public Builder mListType(int listType) {
            this.mListType = listType;
            return this;
        }

        // 是否有底线条
        public Builder isBottomLine(boolean b) {
            this.isBottomLine = b;
            return this;
        }

        public Builder canShowTopSimpleView(boolean b) {
            this.canShowTopSimpleView = b;
            return this;
        }

        /**
         * Returns a filled row view for the adapter; parent is passed on to getView.
         */
        public View buildView(int position, List dataList, ArrayList<GInfoData> infoList, View convertView, ViewGroup parent) {
            return NormalViewHolder.getView(this, position, dataList, infoList, convertView, parent);
        }
    }
}
