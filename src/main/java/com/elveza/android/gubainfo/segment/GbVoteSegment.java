/*
 * Shows one community poll as a card and lets the user vote on it. onCreate builds two request
 * models: GbHomePageVoteModel loads the poll and is sent straight away, while GbHomeVoteModel
 * submits a vote and is sent only from vote() or after the real-name check. Both callbacks pass
 * the returned GbVoteData to updateUI, which fills the header views and hands the option list to
 * GbVoteAdapter. The user's choices are kept in the VoteOption objects and in mSelect. The vote
 * button goes through the login dialog, and loginCallBack then reloads the poll and calls vote().
 */
package com.elveza.android.gubainfo.segment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.model.GbHomePageVoteModel;
import com.elveza.android.gubainfo.model.GbHomeVoteModel;
import com.elveza.android.gubainfo.ui.GbTitleView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.GbVoteData;
import com.elveza.service.guba.bean.VoteOption;

import java.util.List;

import skin.lib.SkinManager;

/**
 * As a RefreshChild, the parent's pull-to-refresh reaches this segment through onRefresh.
 */
public class GbVoteSegment extends SegmentSliceView implements RefreshChild {

    /**
     * Registered in onCreate but never requested there; its params must be set by vote() before
     * any request.
     */
    private GbHomeVoteModel mGbHomeVoteModel;
    private GbHomePageVoteModel mGbHomePageVoteModel;
    private TextView mVoteTv;
    private TextView mCountingDownTv;
    private TextView mVoteCountTv;
    private TextView mVoteTypeTv;
    private TextView mVoteTitleTv;
    private TextView mVoteResultTypeTv;
    private GbVoteAdapter mAdapter;
    /**
     * Option id of the single-choice pick as a string, or null when nothing is picked; updateUI
     * clears it on every load.
     */
    private String mSelect; // 单选选项
    /**
     * Stays -1 until updateUI copies the server value.
     */
    private int mVoteType = -1; // 0表示单选，1表示多选
    private boolean mUserVoted;
    private GbVote mGbVote;
    /**
     * Post id of the loaded poll, used both for the title "more" link and as the first vote
     * parameter; 0 before the first load.
     */
    private long mVoteId; // 投票帖子id

    /**
     * Runs once the real-name/phone-binding step finishes and resends the vote with the params
     * vote() already stored.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNamed() && mGbHomeVoteModel != null) {
                mGbHomeVoteModel.request();
            }
        }
    };

    /**
     * A load error hides the whole card; a success goes through updateUI.
     */
    private RequestCallback<GbVoteData> mGbHomePageVoteCallback = new RequestCallback<GbVoteData>(){
        @Override
        public void onSuccess(GbVoteData data) {
            updateUI(data);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            getView().setVisibility(View.GONE);
        }
    };

    /**
     * Either way this closes the loading dialog opened in vote() and shows a toast; on success the
     * returned poll redraws the card with the new counts and voted state.
     */
    private RequestCallback<GbVoteData> mGbHomeVoteCallback = new RequestCallback<GbVoteData>(){
        @Override
        public void onSuccess(GbVoteData data) {
            DialogUtil.closeToastDialog(getParentActivity());
            DialogUtils.showToast(data.getMe());
            updateUI(data);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            DialogUtil.closeToastDialog(getParentActivity());
            DialogUtils.showToast(errorMessage);
        }
    };

    /**
     * Null data or a null vote changes nothing, so on the first load the card stays hidden as
     * onCreate left it.
     */
    private void updateUI(GbVoteData data){
        if(data != null && data.getGbVote() != null){
            mGbVote = data.getGbVote();
            getView().setVisibility(View.VISIBLE);
            mVoteId = mGbVote.getPostId();
            mVoteTitleTv.setText(mGbVote.getVoteTitle());
            mVoteCountTv.setText(StringUtils3.formatCount(mGbVote.getVoteUsers()));
            // Type 1 is labelled multiple choice and any other value single choice.
            mVoteTypeTv.setText(String.format("投票选项（%s）",
                    mGbVote.getVoteType() == 1 ? "多选" : "单选"));
            mUserVoted = mGbVote.isUserVoted();
            // An ended poll wins over the voted state, so the button reads ended even if the user
            // voted; 0.6 alpha dims the button.
            if(mGbVote.isVoteEnd()){
                mVoteTv.setText("已结束");
                mVoteTv.setAlpha(0.6f);
                mCountingDownTv.setText("已结束");
            }else{
                mVoteTv.setText(mUserVoted ? "已投票" : "投票");
                mVoteTv.setAlpha(mUserVoted ? 0.6f : 1f);
                mCountingDownTv.setText("剩余：" + DataFormatter.formatTimeDifference(mGbVote.getVoteEndTime()));
            }
            // The result-type hint is shown only while the results are hidden and the poll is
            // still running.
            boolean isShowVoteResult =  mGbVote.isShowResult() || mGbVote.isVoteEnd();
            mVoteResultTypeTv.setVisibility( isShowVoteResult ? View.GONE : View.VISIBLE);
            mVoteType = mGbVote.getVoteType();
            // The old single choice is dropped because the option list is replaced just below.
            mSelect = null;
            mAdapter.setDataList(mGbVote.getOptionList());
            mAdapter.notifyDataSetChanged();
        }
    }

    public GbVoteSegment(Context context) {
        this(context, null);
    }

    public GbVoteSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbVoteSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_guba_vote;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hidden until the first successful load makes updateUI show it.
        View v = inflate();
        v.setVisibility(View.GONE);
        initView(v);
        mGbHomePageVoteModel = new GbHomePageVoteModel(mGbHomePageVoteCallback);
        getReqModelManager().add(mGbHomePageVoteModel);
        mGbHomePageVoteModel.request();
        mGbHomeVoteModel = new GbHomeVoteModel(mGbHomeVoteCallback);
        getReqModelManager().add(mGbHomeVoteModel);
    }

    private void initView(View view) {

        GbTitleView titleView = view.findViewById(R.id.gb_title_view);
        titleView.setOnTitleMoreClickListener(new GbTitleView.TitleMoreClickListener() {
            @Override
            public void onTitleMoreClicked() {
                // Opens the poll's post using the id from the last load, so "0" before any data
                // arrives.
                NewsNavigator.openGubaPost(view, String.valueOf(mVoteId), String.valueOf(0));
            }
        });
        mVoteTitleTv = view.findViewById(R.id.tv_vote_title);
        mCountingDownTv = view.findViewById(R.id.tv_counting_down);
        mVoteCountTv = view.findViewById(R.id.tv_voting_count);
        mVoteTypeTv = view.findViewById(R.id.tv_vote_type);
        mVoteTv = view.findViewById(R.id.tv_vote);
        mVoteResultTypeTv = view.findViewById(R.id.tv_vote_result_type);
        mVoteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voting always goes through the login dialog; loginCallBack then calls vote().
                LoginUtils.openLoginDialog(getParentActivity(), loginCallBack);
            }
        });


        RecyclerView rvVote = view.findViewById(R.id.rv_vote);
        rvVote.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        mAdapter = new GbVoteAdapter();
        rvVote.setAdapter(mAdapter);
    }

    /**
     * Binds one row per VoteOption; the selection lives in each option's select flag, which vote()
     * reads back for multiple choice.
     */
    private class GbVoteAdapter extends LayoutItemAdapter<VoteOption> {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_guba_vote;
        }

        @Override
        public void onFillItemView(CachedViewHolder holder, final VoteOption data, final int position) {
            TextView tvCheck = (TextView) holder.findViewCached(R.id.tv_check);
            TextView tvContent = (TextView) holder.findViewCached(R.id.tv_vote_content);
            final ProgressBar progressBar = (ProgressBar) holder.findViewCached(R.id.pb_vote);
            TextView tvVoteNum = (TextView) holder.findViewCached(R.id.tv_vote_num);
            View vBottom = holder.findViewCached(R.id.view_bottom);
            tvCheck.setSelected(data.isSelect());
            tvContent.setText(data.getOptionContent());
            tvVoteNum.setText(StringUtils3.formatCount(data.getVoteCount()) + "票 (" + data.getVotePercent() + ")");
            // The percent string loses its last character and is cut to an int, e.g. "37.5%"
            // becomes "37.5" and then 37; a string that fails to parse is ignored and leaves the
            // progress as it was.
            try {
                progressBar.setProgress(
                        (int) Float.parseFloat(data.getVotePercent().substring(0, data.getVotePercent().length() - 1)));
            } catch (Exception ignored) {
            }

            if (mGbVote != null && mGbVote.isShowResult()) {    // 显示投票结果
                progressBar.setVisibility(View.VISIBLE);
                final View itemView = holder.getItemView();
                // Posted so it runs after layout, when the row height is known; the bar is
                // stretched to the row's full height so it fills the row behind the text.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemHeight = itemView.getHeight();
                        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                        layoutParams.height = itemHeight;
                        progressBar.setLayoutParams(layoutParams);
                    }
                });

                tvVoteNum.setVisibility(View.VISIBLE);
                vBottom.setVisibility(View.GONE);
                // The user's own option gets its own drawable and a stronger alpha (0.2 against
                // 0.1) so it stands out.
                if (data.isVote()) { // 表示我投票的选项
                    progressBar.setProgressDrawable(
                            SkinManager.getSkinTheme().getDrawable(R.drawable.gb_home_vote_progress_me));
                    progressBar.setAlpha(0.2f);
                } else {    // 非我投票的选项
                    progressBar.setProgressDrawable(
                            SkinManager.getSkinTheme().getDrawable(R.drawable.gb_home_vote_progress));
                    progressBar.setAlpha(0.1f);
                }
            } else {    // 不显示投票结果
                progressBar.setVisibility(View.GONE);
                tvVoteNum.setVisibility(View.GONE);
                vBottom.setVisibility(View.VISIBLE);
            }
            // The check mark is hidden when the user has voted or the poll has ended; the click
            // handler below blocks changes on the same condition.
            if (mUserVoted || mGbVote.isVoteEnd()) {
                tvCheck.setVisibility(View.GONE);
            } else {
                tvCheck.setVisibility(View.VISIBLE);
            }
            final List<VoteOption> dataList = getDataList();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mUserVoted || mGbVote.isVoteEnd()) return;
                    // Single choice clears every other row and records the clicked option's id,
                    // e.g. clicking index 2 of 4 leaves only index 2 selected and mSelect set to
                    // its id.
                    if (mVoteType == 0) {
                        int size = dataList.size();
                        for (int i = 0; i < size; i++) {
                            if (position == i) {
                                dataList.get(i).setSelect(true);
                                mSelect = String.valueOf(data.getOptionId());
                            } else dataList.get(i).setSelect(false);
                        }
                    } else if (mVoteType == 1) {    // 多选
                        // Multiple choice only flips the clicked row; the ids are gathered later
                        // in vote().
                        dataList.get(position).setSelect(!dataList.get(position).isSelect());
                    }
                    // Rebinds the whole list so every row's check mark matches the flags just
                    // changed.
                    setDataList(dataList);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Checks the poll state, stores the chosen option ids in mGbHomeVoteModel, then either hands
     * off to the real-name flow or sends the request behind a loading dialog.
     */
    private void vote() {
        Tracking.newEvent("gbsy.tp.tp", getView()).send();
        if (mGbVote.isVoteEnd()) {
            EMToast.show("已结束");
            return;
        } else if (mUserVoted) {
            EMToast.show("已投票");
            return;
        }
        if (mVoteType == 1) {
            List<VoteOption> dataList = mAdapter.getDataList();
            StringBuilder sb = new StringBuilder();
            // Joins the selected ids with commas, e.g. options 11 and 13 give "11,13," and the
            // trim below makes it "11,13".
            for (VoteOption voteOption : dataList) {
                if (voteOption.isSelect()) {
                    sb.append(voteOption.getOptionId()).append(",");
                }
            }
            String multipleSelectVoteId = sb.toString();
            // With no option selected the builder is empty and the user is told that a choice is
            // required.
            if (TextUtils.isEmpty(multipleSelectVoteId)) {
                EMToast.show("选项不能为空");
                return;
            }
            if (multipleSelectVoteId.endsWith(",")) {
                multipleSelectVoteId = multipleSelectVoteId.substring(0, multipleSelectVoteId.length() - 1);
            }
            mGbHomeVoteModel.setParams(mVoteId, multipleSelectVoteId);
        } else {
            if (TextUtils.isEmpty(mSelect)) {
                EMToast.show("选项不能为空");
                return;
            }
            mGbHomeVoteModel.setParams(mVoteId, mSelect);
        }

        // When the real-name flow starts, the request waits for onDealBindPhoneLoginEvent, which
        // sends it with the params set above.
        if (BindPhoneHelper.startRealNameFlow(getParentFragment(),
                GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneLoginEvent)) {
            return;
        }

        // Closed by mGbHomeVoteModel's callback on success or error.
        DialogUtil.showToastDialog(getParentActivity(), "");

        mGbHomeVoteModel.request();
    }

    @Override
    public void onRefresh() {
        // Reloads only the displayed poll and never resubmits a vote.
        mGbHomePageVoteModel.request();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the listener resend the vote when the real-name screen returns with a real-named
        // user.
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneLoginEvent);
    }

    /**
     * Returns early if the activity is gone or finishing; otherwise it reloads the card and tries
     * the vote with the choices made before login.
     */
    private RouteCallback loginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {

            Activity mContext = getParentActivity();
            if(mContext == null || mContext.isFinishing()){
                return;
            }
            Logger2.log("LoginCallBack", " LoginCallBack loginCallBack ");
            mGbHomePageVoteModel.request();
            vote();
            return;
        }
    };
}
