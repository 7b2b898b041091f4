/*
 * Shows a market sentiment panel: a bull/bear vote bar, a vote title and a short list of replies.
 * onCreate inflates the layout hidden, registers with EventBus and sends a data request, keeping
 * its request id. onGubaEvent uses the task type and stored request ids to pick out responses. A
 * successful data response makes the panel visible and goes to updateUI, which stores mVote_result
 * for the vote and click handlers. Tapping bull or bear opens a login dialog whose callback
 * refreshes and calls vote, and the vote response updates the bar and may offer a reply dialog.
 */
package com.elveza.android.gubainfo.segment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.network.bean.GubaBullBearResp;
import com.elveza.android.gubainfo.network.bean.GubaVoteResp;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.GbTitleView;
import com.elveza.android.gubainfo.ui.GubaBullBearBar;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * 牛熊 市场情绪
 */
public class GbMarketSentimentSegment extends SegmentSliceView implements RefreshChild {

    private static final int TYPE_NORMRAL = -1;

    /**
     * TYPE_BULL and TYPE_BEAR tag each Re entry in updateUI and choose the vote option index in
     * vote: 0 for bull, 1 for bear.
     */
    private static final int TYPE_BULL = 0;
    private static final int TYPE_BEAR = 1;
    private TextView mTvVoteTitle;
    /**
     * Set in initView and used for the login dialog, the toast dialog and the forbidden-user
     * check.
     */
    private Activity mParentActivity;

    /**
     * 首页牛熊数据请求的Id
     */
    private int mHomePageBullOrBearId;
    /**
     * 看多投票请求的Id
     */
    private int mVoteBullId;
    /**
     * 看空投票请求的Id
     */
    private int mVoteBearId;
    /**
     * Receives a VoteResult twice: from updateUI when data loads, and from onGubaEvent after a
     * successful vote.
     */
    private GubaBullBearBar mGubaBullBearBar;
    private RecyclerView mRecyclerView;
    private MarketSentimentAdapter mAdapter;
    /**
     * Its height is set in updateUI: 5dp when the reply list is shown, 15dp when the list is
     * hidden.
     */
    private View mSpaceView;
    /**
     * 牛熊点击登录回调
     */
    private RouteCallback bullLoginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            // Login can finish after the activity has closed, so the refresh and the vote are
            // skipped in that case.
            if (mParentActivity == null || mParentActivity.isFinishing()) {
                return;
            }
            Logger2.log("LoginCallBack", " bullLoginCallBack");
            onRefresh();
            vote(TYPE_BULL);
        }
    };
    /**
     * Same as bullLoginCallBack, but it votes with TYPE_BEAR.
     */
    private RouteCallback bearLoginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            if (mParentActivity == null || mParentActivity.isFinishing()) {
                return;
            }
            Logger2.log("LoginCallBack", " bearLoginCallBack");
            onRefresh();
            vote(TYPE_BEAR);
        }
    };
    /**
     * Passed to BindPhoneHelper.startRealNameFlow in vote.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
        }
    };
    /**
     * Replaced on every successful data load, and may be replaced with null. While it is null,
     * vote, the title "more" click and the item clicks do nothing.
     */
    private VoteResult mVote_result;

    /**
     * The shorter constructors pass a null AttributeSet and a style of 0 to the three-argument
     * form.
     */
    public GbMarketSentimentSegment(Context context) {
        this(context, null);
    }

    public GbMarketSentimentSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbMarketSentimentSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View view = inflate();
        // The panel stays GONE until a matching data response arrives in onGubaEvent, which shows
        // it on success and hides it on failure.
        view.setVisibility(View.GONE);
        initView(view);
        // Registration happens before the request below is issued, so the response event can reach
        // onGubaEvent.
        EventBus.getDefault().register(this);

        // The id is compared with task.requestId in onGubaEvent, so events from other requests on
        // the shared bus are ignored.
        mHomePageBullOrBearId = GubaApiImpl.getInstance().requestPostCategory().requestId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_guba_market_sentiment;
    }

    private void initView(View view) {
        mParentActivity = getParentActivity();
        GbTitleView gbTitleView = (GbTitleView) view.findViewById(R.id.gb_title_view);
        gbTitleView.setOnTitleMoreClickListener(new GbTitleView.TitleMoreClickListener() {
            @Override
            public void onTitleMoreClicked() {
                Tracking.newEvent("gbsy.ssscqx.gd", view).send();
                // Nothing opens until a vote result has loaded. The post id comes from
                // source_post_id, and "0" is passed as the second argument.
                if (mVote_result != null) {
                    NewsNavigator.openGubaPost(view, String.valueOf(mVote_result.getSource_post_id()), String.valueOf(0));
                }
            }
        });

        mTvVoteTitle = (TextView) view.findViewById(R.id.tv_vote_title);

        mGubaBullBearBar = (GubaBullBearBar) view.findViewById(R.id.guba_bull_bear_bar);
        mGubaBullBearBar.setListener(new GubaBullBearBar.OnBullBearClickListener() {
            @Override
            public void onBullClicked() {
                // Each button passes its own callback, and that callback decides whether the bull
                // or the bear option is voted.
                if (mParentActivity != null) {
                    LoginUtils.openLoginDialog(mParentActivity, bullLoginCallBack);
                }
            }

            @Override
            public void onBearClicked() {
                if (mParentActivity != null) {
                    LoginUtils.openLoginDialog(mParentActivity, bearLoginCallBack);
                }
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_market);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        mRecyclerView.addItemDecoration(decoration);
        // The list does not take part in nested scrolling with its parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new MarketSentimentAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSpaceView = view.findViewById(R.id.view_space);
    }

    /**
     * Checks run in order: tracking is sent, a real-name flow may take over, a loaded vote result
     * is required, and a repeat vote is refused with a toast.
     */
    private void vote(int type) {
        Tracking.newEvent("gbsy.ssscqx.an", getView()).send();
        // If startRealNameFlow returns true, the vote stops here and no request is sent.
        if (BindPhoneHelper.startRealNameFlow(getParentFragment(), GubaConfig.isBindPhoneTipType.get(),
                AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneLoginEvent)) {
            return;
        }

        if (mVote_result == null) {
            return;
        }

        if (mVote_result.getUser_voted()) {
            EMToast.show(R.string.voted_already);
            return;
        }

        // Closed in onGubaEvent when a response matching mVoteBullId or mVoteBearId arrives, or
        // below when no request is sent.
        DialogUtil.showToastDialog(mParentActivity, "");

        // A bull vote needs at least one option and a bear vote needs at least two. For example,
        // with a single option a bull vote sends a request, while a bear vote only closes the
        // dialog.
        List<VoteResult.VoteOption> vote_options = mVote_result.getVote_options();

        if (type == TYPE_BULL) {
            if (vote_options != null && vote_options.size() > 0) {
                // Each vote overwrites the stored id, so onGubaEvent handles only the response to
                // the latest bull request.
                mVoteBullId = GubaApiImpl.getInstance().requestByLongInt(mVote_result.getSource_post_id(), vote_options.get(0).getOption_id()).requestId;
            } else {
                DialogUtil.closeToastDialog(mParentActivity);
            }
        } else {
            if (vote_options != null && vote_options.size() > 1) {
                mVoteBearId = GubaApiImpl.getInstance().requestByLongInt(mVote_result.getSource_post_id(), vote_options.get(1).getOption_id()).requestId;
            } else {
                DialogUtil.closeToastDialog(mParentActivity);
            }
        }
    }

    /**
     * Nothing is shown when extend_data is empty. Otherwise its text becomes the dialog message,
     * and the first button opens ReplyDialogActivity for the vote's source post.
     */
    private void showDialog(final VoteResult voteResult) {
        String extend_data = voteResult.getExtend_data();
        if (TextUtils.isEmpty(extend_data)) {
            return;
        }
        // getContext() is cast to Activity here.
        DialogUtils.showTwoButtonDialog(((Activity) getContext()), "", voteResult.getExtend_data()
                , "发表评论", "以后再说"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        long post_id = voteResult.getSource_post_id();

                        Intent intent = new Intent(getContext(), ReplyDialogActivity.class);
                        // The post id is sent as a String, with type 0 and the refer flag set to
                        // true.
                        intent.putExtra("intent_id", String.valueOf(post_id));
                        intent.putExtra("intent_t_type", 0);
                        intent.putExtra("intent_is_refer_visible", true);
                        getContext().startActivity(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * POSTING delivery runs this handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask task) {
        boolean success = task.success;
        Object obj = task.data;

        // Only type 145 events carrying the stored data request id are handled. The panel is
        // visible on success and gone on failure, and updateUI also requires the payload to be a
        // GubaBullBearResp.
        if (145 == task.type && mHomePageBullOrBearId == task.requestId) {
            getView().setVisibility(success ? View.VISIBLE : View.GONE);
            if (success && obj instanceof GubaBullBearResp) {
                updateUI((GubaBullBearResp) obj);
            }
        } else if (147 == task.type
                && (mVoteBullId == task.requestId || mVoteBearId == task.requestId)) {

            // The dialog opened in vote closes for every matching vote response, before any of the
            // early returns below.
            DialogUtil.closeToastDialog(mParentActivity);

            GubaVoteResp resp = null;
            if (obj instanceof GubaVoteResp) {
                resp = (GubaVoteResp) obj;
            }

            if (resp == null) {
                return;
            }

            // 用户被禁言或拉黑时中止投票
            int errorCode = resp.getErrorCode();
            // A blank server message is replaced with forbidden_tip before it goes to
            // isForbiddenUser. When that returns true, handling stops here.
            String me = StringUtil.isBlank(resp.getMe()) ? mParentActivity.getString(R.string.forbidden_tip) : resp
                    .getMe();
            if (GubaUtils.isForbiddenUser(mParentActivity, errorCode, me)) {
                return;
            }

            // On success the bar shows the new counts, and showDialog may then prompt for a
            // comment.
            if (success && resp.getVoteResult() != null) {
                VoteResult voteResult = resp.getVoteResult();
                mGubaBullBearBar.setVoteResult(resp.getVoteResult());

                // 显示对话框
                showDialog(voteResult);
            } else {
                // The message is read again from resp, so a blank one falls back to
                // gb_home_market_vote_fail rather than forbidden_tip.
                me = resp.getMe();
                EMToast.show(TextUtils.isEmpty(me) ? getContext().getString(R.string.gb_home_market_vote_fail) :
                        me);
            }
        }

    }

    /**
     * The list is built in the order bull then bear, each tagged with its type, and null entries
     * are left out. For example, a response with only a bear reply gives a one-item list.
     */
    private void updateUI(GubaBullBearResp gubaBullBearResp) {
        List<GubaBullBearResp.Re> reList = new ArrayList<>();
        if (gubaBullBearResp.getBull_re() != null) {
            gubaBullBearResp.getBull_re().setType(TYPE_BULL);
            reList.add(gubaBullBearResp.getBull_re());
        }
        if (gubaBullBearResp.getBear_re() != null) {
            gubaBullBearResp.getBear_re().setType(TYPE_BEAR);
            reList.add(gubaBullBearResp.getBear_re());
        }

        // Assigned even when null, and the bar then receives that null.
        mVote_result = gubaBullBearResp.getVote_result();

        if (mVote_result != null) {
            mTvVoteTitle.setText(mVote_result.getVote_title());
        }

        mGubaBullBearBar.setVoteResult(mVote_result);

        ViewGroup.LayoutParams layoutParams = mSpaceView.getLayoutParams();

        // With one or two replies the list is shown and the spacer is 5dp. With none the list is
        // hidden and the spacer is 15dp.
        if (reList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setDataList(reList);
            mAdapter.notifyDataSetChanged();

            layoutParams.height = ScreenUtils.dpToPx(5.0F);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            layoutParams.height = ScreenUtils.dpToPx(15.0F);
        }
    }

    @Override
    public void onRefresh() {
        // Sends a new data request and replaces the stored id, so a response to the earlier
        // request is ignored afterwards.
        mHomePageBullOrBearId = GubaApiImpl.getInstance().requestPostCategory().requestId;
    }

    @Override
    public Fragment getFragment() {
        // Returns null; the segment reports no fragment of its own.
        return null;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    /**
     * The color span and the bold span are built once per adapter and reused for every item. The
     * color is read from the skin when the adapter is constructed.
     */
    private class MarketSentimentAdapter extends LayoutItemAdapter<GubaBullBearResp.Re> {

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getSkin().getColor(R.color.em_skin_color_15_1));
        StyleSpan styleSpan_B = new StyleSpan(android.graphics.Typeface.BOLD);

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_guba_market_sentiment;
        }

        @Override
        public void onFillItemView(CachedViewHolder cachedViewHolder, GubaBullBearResp.Re re, int position) {

            TextView tvMarketComment = (TextView) cachedViewHolder.findViewCached(R.id.tv_market_comment);
            TextView img_like = (TextView) cachedViewHolder.findViewCached(R.id.img_like);
            TextView tv_like_count = (TextView) cachedViewHolder.findViewCached(R.id.tv_like_count);

            User user = re.getReply_user();

            // Items without a reply user or with blank reply text are left unbound.
            if (user == null || StringUtil.isBlank(re.getReply_text())) {
                return;
            }
            cachedViewHolder.itemView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_5));
            tv_like_count.setText(StringUtils3.formatCount(re.getReply_like_count()));
            tv_like_count.setPadding(0, 0, 0, 0);
            GubaUtils.setLikeView(false, img_like);

            tvMarketComment.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                    .guba_ic_market_hot), null, null, null);
            tvMarketComment.setCompoundDrawablePadding(DensityUtil2.dpToPx(4.0F));

            // Nickname, a full-width colon and the reply text are joined. Both spans cover [0,
            // nickname length), so for a three-character nickname only characters 0 to 2 are
            // coloured and bold, and the colon and text are not.
            SpannableString spannable = new SpannableString(user.getUser_nickname() + "：" + re.getReply_text());
            spannable.setSpan(colorSpan, 0, user.getUser_nickname().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(styleSpan_B, 0, user.getUser_nickname().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tvMarketComment.setText(SpannableUtil.handSpan(spannable));

            // The click opens the vote's source post, not a post taken from the reply, and does
            // nothing while mVote_result is null.
            cachedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gbsy.ssscqx.pl", v).send();
                    if (mVote_result != null) {
                        NewsNavigator.openGubaPostNoTopic(v, String.valueOf(mVote_result.getSource_post_id()), String
                                .valueOf(0), true);
                    }
                }
            });
        }


    }

}
