/*
 * Binds the list-row part that shows the original post a retweet points to, as one ItemViewSlice
 * in a post list. onBindData reads the source fields of the PostArticle inside a PostArticleVo and
 * then takes one of three paths: it hides the whole slice, shows a hint in place of the quoted
 * post, or fills in avatar, name, title, content and discussion count. Source post types 37, 38,
 * 42 and 51 replace the title with a red-packet, vote, bull/bear market-view or PK block, built
 * from the source extend object; other types get a title with an optional label badge. Listeners
 * and the Activity come from the holder's context map, and setResult and onBullBearClicked serve
 * the bull/bear bar.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostAtUser;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.GubaBullBearBar;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.GbVoteExt;
import com.elveza.service.guba.bean.RedPacket;
import com.elveza.service.guba.bean.VoteOption;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Reusable slice for a retweeted post; subclasses can override onGetTitleColorId and showPK, and
 * the GubaPostRetweetItemViewSlice subclass changes the flag passed to the text handlers.
 */
public class RetweetItemViewSlice extends ItemViewSlice<PostArticleVo> {
    /**
     * Kept from construction for resource lookups, avatar loading and starting the vote detail
     * screen, since the click callbacks run long after binding.
     */
    private final Context mContext;

    /**
     * Code-side constructor; delegates to the full constructor with no attributes and default
     * style 0.
     */
    public RetweetItemViewSlice(Context context) {
        this(context, null);
    }

    /**
     * Inflation constructor; forwards to the three-argument form with style 0.
     */
    public RetweetItemViewSlice(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * All three constructors end here, so mContext is always set before any bind.
     */
    public RetweetItemViewSlice(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
    }

    /**
     * 标题颜色resId，不是colorInt值
     */
    public int onGetTitleColorId(){
        // The id is turned into a skin-aware color in onBindData through SkinColors.getSkinColor,
        // so themes can change the stroke color of the title.
        return R.color.em_skin_color_15;
    }

    /**
     * 布局样式
     */
    @Override
    protected int onGetLayoutId() {
        // The layout must contain the ids looked up in onBindData; ll_retweeted_layout,
        // txt_title_retweeted, txt_content_retweeted and view_nine_grid_retweeted are used without
        // null checks.
        return R.layout.item_gubainfo_listview_retweeted;
    }

    /**
     * Called for each row as it is bound; the views may be recycled from another post, so every
     * optional block is reset on each pass.
     */
    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo vo, int position) {
        // Fragment hosting the list, read from the holder's shared context map; it is only used to
        // pick the badge colors.
        final Fragment thisFragment = holder.getContextMap().get(PostItemBindHelper.$thisFragment);
        final PostArticle postArticle = vo.getSourceData();

        // The slice is shown only when the source post has a title or content; when both are empty
        // the else branch at the end hides the whole slice.
        if (!(StringUtils3.isEmpty(postArticle.getSource_post_content()) && StringUtils3.isEmpty(postArticle.getSource_post_title()))) {
            this.setVisibility(View.VISIBLE);
            // A source post state of "1" shows the hint view instead of the quoted post and
            // returns early, so no avatar, text or click listeners are bound for this row.
            if (TextUtils.equals("1", postArticle.getSource_post_state())){
                if (getView(R.id.textView_hint) != null){
                    // The hint's click listener is cleared so a recycled row does not keep a
                    // handler left from an earlier bind.
                    getView(R.id.textView_hint).setOnClickListener(null);
                    getView(R.id.textView_hint).setVisibility(View.VISIBLE);
                }
                getView(R.id.ll_retweeted_layout).setVisibility(View.GONE);
                return;
            }

            // Undo the hint state from an earlier bind before showing the normal retweet block.
            if (getView(R.id.textView_hint) != null){
                getView(R.id.textView_hint).setVisibility(View.GONE);
            }
            getView(R.id.ll_retweeted_layout).setVisibility(View.VISIBLE);

            ImageView imageView = getView(R.id.image_source_user);
            if (imageView != null) {
                String avatarUrl;
                // Without a source user id the avatar url is built from the id "0", so a default
                // avatar is still requested rather than skipping the load.
                if (!TextUtils.isEmpty(postArticle.getSource_post_user_id())) {
                    avatarUrl = UserAvatar.getAvatarUrl(postArticle.getSource_post_user_id());
                } else {
                    avatarUrl = UserAvatar.getAvatarUrl("0");
                }
                UserAvatar.loadAvatar(mContext, avatarUrl, imageView, 141, R.drawable.guba_icon_default_head, R.color.transparent, 0, 0);
            }

            TextView retweetedUserView = getView(R.id.textView_source_username);
            if (retweetedUserView != null){
                // Nickname is preferred; when it is empty the source IP is shown; when both are
                // empty the text is left as it was, which on a recycled row may be an earlier
                // name.
                if (!TextUtils.isEmpty(postArticle.getSource_post_user_nickname())) {
                    retweetedUserView.setText(postArticle.getSource_post_user_nickname());
                } else if (!TextUtils.isEmpty(postArticle.getSource_post_ip())) {
                    retweetedUserView.setText(postArticle.getSource_post_ip());
                }
            }

            TextView txt_title = getView(R.id.txt_title_retweeted);
            TextView txt_content = getView(R.id.txt_content_retweeted);
            NineGridLayout view_nine_grid = getView(R.id.view_nine_grid_retweeted);
            TextView txt_discuss_count = getView(R.id.textView_source_discuss_count);
            View layout_red_packet = getView(R.id.red_packet_layout);
            ImageView img_open_head = getView(R.id.img_open_head);
            TextView tv_content = getView(R.id.tv_content);
            TextView tv_luck = getView(R.id.tv_luck);
            ImageView img_luck = getView(R.id.img_luck);
            TextView btn_rob = getView(R.id.btn_rob);
            View vote_layout = getView(R.id.vote_layout);
            TextView tv_vote_title = getView(R.id.tv_vote_title);
            TextView tv_vote_count = getView(R.id.tv_vote_count);
            GubaBullBearBar guba_bull_bear_bar = getView(R.id.guba_bull_bear_bar);
            View pkLayout1 = getView(R.id.pk_layout1);
            View pkLayout2 = getView(R.id.pk_layout2);
            TextView txt_istop_retweeted=(TextView)getView(R.id.txt_istop_retweeted);

            // Sets a first line cap on the content; the later setPostContent call passes its own
            // line count of 7 or 3 depending on whether a title exists.
            if (postArticle.getPostTypeFormat() == 11) {
                txt_content.setMaxLines(3);
            } else {
                txt_content.setMaxLines(7);
            }
            //红包
            if (layout_red_packet != null) {
                layout_red_packet.setVisibility(View.GONE);
            }
            //投票
            if (vote_layout != null) {
                vote_layout.setVisibility(View.GONE);
            }
            // 看盘
            if (guba_bull_bear_bar != null) {
                guba_bull_bear_bar.setVisibility(View.GONE);
            }
            //pk
            if (pkLayout1 != null) {
                pkLayout1.setVisibility(View.GONE);
            }
            if (pkLayout2 != null) {
                pkLayout2.setVisibility(View.GONE);
            }
            //istop
            if (txt_istop_retweeted != null){
                txt_istop_retweeted.setVisibility(View.GONE);
            }

            int postType = postArticle.getSource_post_type();
            // Type 51 only takes this branch when an extend object exists; for 37, 38 and 42 the
            // title is hidden even if the extend object is missing or of another class, leaving no
            // block shown.
            if (postType == 37 || postType == 38 || postType == 42 ||
                    (postType == 51 && postArticle.getSource_extend()!= null)){
                //红包、投票、看盘、PK
                txt_title.setVisibility(View.GONE);
                // Values used inside the click callbacks are copied into final locals so the
                // anonymous listeners can capture them.
                final Object extend = postArticle.getSource_extend();
                final Activity mActivity = holder.getContextMap().get(GubaListener.$Activity);
                final int position1 = position;
                final PostArticleVo postArticleVo = vo;
                final GubaListener.RealNameAuthListener realNameAuthListener  = holder.getContextMap().get(GubaListener.$RealNameAuthListener);
                switch (postType) {
                    case 42:
                        // 看盘
                        if (guba_bull_bear_bar != null && extend instanceof GbVote) {
                            final GubaListener.KanPanListener kanPanListener = holder.getContextMap().get(GubaListener.$KanPanListener);
                            guba_bull_bear_bar.setVisibility(VISIBLE);
                            final GbVote kanPanVote = (GbVote) extend;
                            // guba_bull_bear_bar 需要 VoteResult，先转换
                            setResult(guba_bull_bear_bar, kanPanVote);
                            // Both buttons first pass the real-name check; a null auth listener or
                            // a false result means the click does nothing. Bull sends option index
                            // 0 and bear sends index 1.
                            guba_bull_bear_bar.setListener(new GubaBullBearBar.OnBullBearClickListener() {
                                @Override
                                public void onBullClicked() {
                                    if (realNameAuthListener != null && realNameAuthListener.onClicked()) {
                                        if (kanPanListener != null) {
                                            onBullBearClicked(0, kanPanVote, mActivity, position1, postArticleVo, kanPanListener);
                                        }
                                    }
                                }

                                @Override
                                public void onBearClicked() {
                                    if (realNameAuthListener != null && realNameAuthListener.onClicked()) {
                                        if (kanPanListener != null) {
                                            onBullBearClicked(1, kanPanVote, mActivity, position1, postArticleVo, kanPanListener);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    case 37:
                        // 红包
                        if (layout_red_packet != null && extend instanceof RedPacket) {
                            layout_red_packet.setVisibility(View.VISIBLE);
                            UserAvatar.loadAvatar(img_open_head, 141, R.drawable.guba_icon_default_head, postArticle.getSource_post_user_id(), 0, 0);
                            final RedPacket redPacket = (RedPacket) extend;
                            // Rounded button background: a 5 dp corner radius converted to pixels,
                            // filled with the red-packet yellow color.
                            float topRight= ScreenUtils.dpToPx(5);
                            GradientDrawable fillet = new GradientDrawable();
                            fillet.setCornerRadius(topRight);
                            fillet.setColor(mContext.getResources().getColor(R.color.gb_redpacket_yellow));
                            btn_rob.setBackgroundDrawable(fillet);
                            tv_content.setText(postArticle.getSource_post_user_nickname() + "的" + "红包");
                            // Only red packets of type 3 show the luck icon and text, filled from
                            // the packet's single value; other types hide both so recycled rows
                            // lose them.
                            if (3 == redPacket.getType()) {
                                img_luck.setVisibility(View.VISIBLE);
                                tv_luck.setVisibility(View.VISIBLE);
                                tv_luck.setText(redPacket.getSingle());
                            } else {
                                img_luck.setVisibility(View.GONE);
                                tv_luck.setVisibility(View.GONE);
                            }
                            // Opening the packet needs an Activity and a passed real-name check;
                            // the tracking event is sent only when the dialog is actually started.
                            layout_red_packet.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mActivity != null && realNameAuthListener != null && realNameAuthListener.onClicked()) {
                                        Tracking.newEvent("gblb.hbt.lhb", view).send();
                                        StartActivityUtils.startRedPacketDialog(mActivity, redPacket.getId(), postArticle.getSource_post_user_id(), postArticle.getSource_post_user_nickname(), redPacket.getSingle());
                                    }
                                }
                            });
                        }
                        break;
                    case 38:
                        // 投票
                        if (vote_layout != null && extend instanceof GbVote) {
                            vote_layout.setVisibility(View.VISIBLE);
                            final GbVote vote = (GbVote) extend;
                            // Title text is the topic and title strung together with no separator;
                            // the count is formatted by StringUtils3.formatCount.
                            tv_vote_title.setText(vote.getVoteTopic() + vote.getVoteTitle());
                            tv_vote_count.setText("参与人数:    " + StringUtils3.formatCount(vote.getVoteUsers()));
                            // Tapping the vote block opens the vote detail for the vote's own post
                            // id, again only after the real-name check passes.
                            vote_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (realNameAuthListener != null && realNameAuthListener.onClicked()) {
                                        StartActivityUtils.startVoteDetail(mContext, vote.getPostId());
                                    }
                                }
                            });
                        }
                        break;
                    case 51:
                        //pk
                        if(extend instanceof GbPK){
                            // PK layout is delegated to showPK so subclasses can change it; the PK
                            // views were hidden above and are only shown again by that helper.
                            showPK(holder,(GbPK)(extend) , vo, position);
                        }
                        break;
                }
            } else {
                // Non-special types: the title is hidden when empty, otherwise styled with a
                // stroke span over its whole length.
                if (TextUtils.isEmpty(postArticle.getSource_post_title())) {
                    txt_title.setVisibility(View.GONE);
                } else {
                    String str = postArticle.getSource_post_title();
                    SpannableStringBuilder builder = new SpannableStringBuilder(SpannableUtil.handText(str, !(RetweetItemViewSlice.this instanceof GubaPostRetweetItemViewSlice)));
                    // Stroke width 1 in the color from onGetTitleColorId, spanning index 0 to the
                    // end of the handled text.
                    ColorStrokeSpan span = new ColorStrokeSpan(SkinColors.getSkinColor(onGetTitleColorId()), 1);
                    builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Layouts without the badge view skip the label logic and set the title text
                    // directly in the else branch.
                    if (txt_istop_retweeted!=null){
                        String mistopText = null;
                        // Only types 1, 20, 11, 3 and 2 get a label; any other type leaves
                        // mistopText null and the badge hidden.
                        if (postType==1){
                            mistopText="资讯";
                        }else if (postType==20){
                            mistopText="财富号";
                        }else if (postType==11){
                            mistopText="问董秘";
                        }else if (postType==3){
                            mistopText="公告";
                        }else if (postType==2){
                            mistopText="研报";
                        }
                        if (mistopText == null) {
                            txt_istop_retweeted.setVisibility(View.GONE);

                            txt_title.setText(builder);
                            txt_title.setVisibility(View.VISIBLE);
                        } else{
                            txt_istop_retweeted.setVisibility(View.VISIBLE);
                            txt_istop_retweeted.setText(mistopText);

                            // The title is given the badge text width plus 20 dp, e.g. a 48 px
                            // label at 3x density gives 60 + 48 = 108 px for setTextWithShowHide
                            // to account for.
                            float r = txt_istop_retweeted.getPaint().measureText(mistopText);
                            BindDataUtils.setTextWithShowHide(txt_title,builder,(int) (ScreenUtils.dpToPx(20)+r));
                        }
                        // Badge colors depend on the host: GubaPostListFragment,
                        // GubaCFHPostListFragment and GubaHotPostListFragment use the skin
                        // drawable, any other host a round rect with radius 2.
                        if (txt_istop_retweeted.getVisibility() == VISIBLE) {
                            if (thisFragment instanceof GubaPostListFragment
                                    || thisFragment instanceof GubaCFHPostListFragment
                                    || thisFragment instanceof GubaHotPostListFragment) {
                                txt_istop_retweeted.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_3));
                                txt_istop_retweeted.setBackgroundDrawable(SkinManager.getCurrentSkin()
                                        .getDrawable(R.drawable.gubainfo_blue_bg));
                            } else {
                                txt_istop_retweeted.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_4));
                                txt_istop_retweeted.setBackgroundDrawable(DrawableUtils.createRoundRect(2,
                                        SkinColors.getSkinColor(R.color.em_skin_color_23_4_percent10)));
                            }
                        }
                    }else{
                        txt_title.setText(builder);
                        txt_title.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (TextUtils.isEmpty(postArticle.getSource_post_content())) {
                txt_content.setVisibility(View.GONE);
            } else {
                // Twice 23 dp in pixels, using a shift by one to double; at 2x density 23 dp is 46
                // px, so 92 px is passed to setPostContent.
                int widthPX = (DensityUtil2.dpToPx(23) << 1);
                CharSequence handText = SpannableUtil.handText(postArticle.getSource_post_content(), !(RetweetItemViewSlice.this instanceof GubaPostRetweetItemViewSlice));
                List<PostAtUser> post_atuser = postArticle.getPost_atuser();
                // At-user names are only linked when the post carries a non-empty at-user list;
                // otherwise the plain handled text is used.
                if (!CollectionUtils.isEmpty(post_atuser)) {
                    handText = AtUserTextHandler.handAtUserWithOnlyName(handText, post_atuser,
                            !(RetweetItemViewSlice.this instanceof GubaPostRetweetItemViewSlice));
                }
                // Content gets 7 lines when there is no title and 3 lines when a title takes room
                // above it.
                if (TextUtils.isEmpty(postArticle.getSource_post_title())) {
                    PostItemBindHelper.setPostContent(txt_content, handText, widthPX, 7);
                } else {
                    PostItemBindHelper.setPostContent(txt_content, handText, widthPX, 3);
                }
                txt_content.setVisibility(View.VISIBLE);
            }
            if (txt_discuss_count != null) {
                // A zero or negative comment count hides the discussion link.
                if (postArticle.getSource_post_comment_count() <= 0) {
                    txt_discuss_count.setVisibility(View.GONE);
                } else {
                    txt_discuss_count.setVisibility(View.VISIBLE);
                    txt_discuss_count.setText(String.format("相关讨论 (%s)", StringUtils3.formatCount(postArticle.getSource_post_comment_count())));
                    // Opens the source post with the market value and display code taken from the
                    // retweeting post's guba stock code; unlike the block listener below, it
                    // passes true for that openPostByType flag.
                    txt_discuss_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Tracking.newEvent("gb.gblb.fxt-bttl", v).send();
                            String mGubaType = String.valueOf(StockMarketUtil.getMarketValue(NewsUtils
                                    .getGubaStockCode(postArticle.getPost_guba())));
                            String mPostStockCode = StockMarketUtil.getDisplayCode(NewsUtils.getGubaStockCode(postArticle
                                    .getPost_guba()));
                            NewsNavigator.openPostByType(v, null, String.valueOf(postType),
                                    postArticle.getSource_post_id(),
                                    postArticle.getSource_post_source_id(),
                                    postArticle.isSourceFakeData(),
                                    PostArticleUtils.isZWPageGray(postArticle), "", true, mGubaType
                                    , mPostStockCode);
                        }
                    });
                }
            }

            // Avatar and name share the same behavior: send one tracking event and open the source
            // author's home page.
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Tracking.newEvent("gb.gblb.fxt-btzz", view).send();
                        StartActivityUtils.startUserHomePage(view.getContext(), postArticle.getSource_post_user_id());
                    }
                });
            }
            if (retweetedUserView != null){
                retweetedUserView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Tracking.newEvent("gb.gblb.fxt-btzz", view).send();
                        StartActivityUtils.startUserHomePage(view.getContext(), postArticle.getSource_post_user_id());
                    }
                });
            }

            // One listener serves both the retweet block and the content text, so taps on either
            // open the source post with the false flag.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(final View view) {
                    Tracking.newEvent("gb.gblb.fxt-bt", view).send();
                    String gubaType = String.valueOf(StockMarketUtil.getMarketValue(NewsUtils.getGubaStockCode(postArticle
                            .getPost_guba())));
                    String postStockCode = StockMarketUtil.getDisplayCode(NewsUtils.getGubaStockCode(postArticle.getPost_guba()));
                    NewsNavigator.openPostByType(view, null, String.valueOf(postType),
                            postArticle.getSource_post_id(),
                            postArticle.getSource_post_source_id(),
                            postArticle.isSourceFakeData(), PostArticleUtils.isZWPageGray(postArticle),
                            "", false, gubaType, postStockCode);
                }
            };
            getView(R.id.ll_retweeted_layout).setOnClickListener(listener);
            txt_content.setOnClickListener(listener);
            //隐藏9宫格view
            view_nine_grid.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Default PK display uses the two-button helper; it receives the holder, vo and position so
     * the helper can find the row's views and data.
     */
    public void showPK(ItemViewHolder holder,GbPK pk, PostArticleVo vo, int position){
        PostItemBindHelper.showPKWith2Button(holder,pk,vo,position);
    }

    /**
     * 将看盘投票数据转换为 VoteResult 并设置到看多看空条
     */
    private void setResult(GubaBullBearBar bar, GbVote vote) {
        // Copies each GbVote field into a new VoteResult, the type GubaBullBearBar takes, and
        // leaves the source vote unchanged.
        VoteResult voteResult = new VoteResult();
        voteResult.setUser_voted(vote.isUserVoted());
        voteResult.setShow_result(vote.isShowResult());
        voteResult.setShow_title(vote.getShowTitle());
        voteResult.setVote_users(vote.getVoteUsers());
        voteResult.setExtend_data(vote.getExtendData());
        voteResult.setVote_topic(vote.getVoteTopic());
        voteResult.setVote_title(vote.getVoteTitle());
        voteResult.setVote_content(vote.getVoteContent());
        voteResult.setVote_authority(vote.getVoteAuthority());
        voteResult.setVote_endtime(vote.getVoteEndTime());
        voteResult.setVote_createtime(vote.getVoteCreateTime());
        voteResult.setVote_type(vote.getVoteType());
        voteResult.setShow_type(vote.getShowType());
        voteResult.setSource_post_id(vote.getPostId());
        voteResult.setSource_post_uid(vote.getPostUid());
        // A null or empty option list gives an empty list, never null, so the bar always receives
        // a list.
        List<VoteResult.VoteOption> resultOptions = new ArrayList<>();
        List<VoteOption> optionList = vote.getOptionList();
        if (optionList != null && optionList.size() > 0) {
            for (int i = 0; i < optionList.size(); i++) {
                VoteOption option = optionList.get(i);
                // VoteResult.VoteOption is an inner class, so each option needs an enclosing
                // VoteResult instance to be created through.
                VoteResult optionOwner = new VoteResult();
                VoteResult.VoteOption resultOption = optionOwner.new VoteOption();
                resultOption.setIs_vote(option.isVote());
                resultOption.setOption_content(option.getOptionContent());
                resultOption.setOption_id(option.getOptionId());
                resultOption.setVote_count(option.getVoteCount());
                resultOption.setVote_percent(option.getVotePercent());
                resultOptions.add(resultOption);
            }
        }
        voteResult.setVote_options(resultOptions);
        bar.setVoteResult(voteResult);
    }

    /**
     * 看盘看多、看空处理
     *
     * @param flagVote    0 看多   1 看空
     * @param voteData    看盘投票数据
     * @param position    帖子list中的位置
     */
    private void onBullBearClicked(int flagVote, GbVote voteData, Activity mActivity, int position,
                                   PostArticleVo postArticleVo, GubaListener.KanPanListener kanPanListener) {
        // A missing vote or Activity ends the click with nothing done.
        if (voteData == null || mActivity == null) {
            return;
        }
        // A vote the user already cast shows a toast and sends nothing.
        if (voteData.isUserVoted()) {
            EMToast.show(R.string.voted_already);
            return;
        }
        List<VoteOption> list = voteData.getOptionList();
        if (list != null && list.size() > 0) {
            // GbVoteExt carries the row position and source data so the listener can find the row
            // after the vote; the option picked is list.get(flagVote), so index 0 or 1 from the
            // bar.
            GbVoteExt ext = new GbVoteExt(position, postArticleVo.getSourceData());
            kanPanListener.onBullBearClicked(voteData.getPostId(), list.get(flagVote).getOptionId(), ext, true);
        }
    }
}
