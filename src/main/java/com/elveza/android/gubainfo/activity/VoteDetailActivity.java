/*
 * Shows the details of one vote attached to a post and lets the user cast a single-choice or
 * multi-choice ballot. onCreate reads the post id, greys out the vote button and requests the vote
 * info. onHandleGubaEvent accepts only responses whose request id matches the last one sent, then
 * hands the vote to showVoteDetail, which fills the header and builds the adapter that matches
 * voteType. The adapters record the selection in the activity's shared state: optionContent for
 * single choice, checkList for multi choice. Those state fields and the shared button drawable tie
 * the lists, the vote button and the vote response handling together.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.ui.PercentBgView;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.GbVoteData;
import com.elveza.service.guba.bean.VoteOption;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 投票详情页
 */
public class VoteDetailActivity extends HttpListenerActivity {

    /**
     * Swapped with scrollView by showVoteDetail and handleError; a tap on its hint retries the
     * info request.
     */
    private LoadingView loadingView;
    private ScrollView scrollView;
    private EMTitleBar titleBar;

    private TextView tvShowTitle;
    private TextView tvVoteBrief;
    private TextView tvPosterName;
    private TextView tvLeft;
    private TextView tvLeftTime;
    private RelativeLayout rlCount;
    private TextView tvCount;
    private TextView btnVote;
    private ProgressBar voteProgress;

    private RecyclerView recyclerView;
    /**
     * Kept as a field so reSkin can recolor the same decoration that initRecyclerView attached.
     */
    private ListDividerDecoration decoration = new ListDividerDecoration();

    /**
     * Pattern used to parse the vote end time string into milliseconds for the countdown.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Ids of the most recent info and vote requests; responses carrying any other id are ignored,
     * so a superseded request cannot overwrite the screen.
     */
    private int reqStatusId, reqVoteId;
    private VoteAdapter singleAdapter;
    private MultiVoteAdapter multiAdapter;
    private long postId;
    /**
     * Option list from the last info response; in multi-choice mode its indexes line up one-to-one
     * with checkList.
     */
    private List<VoteOption> optionList;
    private boolean isVoteCompleted; // 表示是否已结束
    private boolean isVoted; // 是否投票过
    private String voteEndTime;
    /**
     * Held as a string so updateVoteCount can hide the count row when it is blank or "0".
     */
    private String voteCount;
    /**
     * Single-choice ballot payload, set by a VoteAdapter row click to that option's id; the
     * multi-choice path builds its own local string instead.
     */
    private String optionContent = "";
    /**
     * One flag per option, same index as optionList, filled only for multi-choice votes; read by
     * MultiVoteAdapter binding and by the vote button click.
     */
    private List<Boolean> checkList = new ArrayList<>();
    /**
     * One background object is shared by the button, so setBtnVoteEnable and setBtnVoteUnable only
     * recolor it.
     */
    private GradientDrawable drawable; // 用于动态改变按钮背景颜色
    /**
     * 2dp corner radius converted to pixels once, when the class loads.
     */
    public static final float radius = ScreenUtils.dpToPx(2.0F);

    public static final String VOTE_POST_ID = "Vote_Post_Id";
    /**
     * Set by showVoteDetail; a value other than 0 or 1 gets no adapter there.
     */
    private int voteType; // 投票类型 0单选投票 1多选投票

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        // Falls back to 0 when the intent carries no post id.
        postId = getIntent().getLongExtra(VOTE_POST_ID, 0);
        initView();
        // Must run after initView, because it recolors the drawable that initView creates; it
        // keeps the button inactive until the user picks an option.
        setBtnVoteUnable();
        sendVoteInfoRequest(postId);
    }

    private void initView() {
        loadingView = (LoadingView) findViewById(R.id.dsy_loading_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        titleBar = (EMTitleBar) findViewById(R.id.em_title_bar);
        titleBar.setTitleText("投票");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvShowTitle = (TextView) findViewById(R.id.tv_show_title);
        tvVoteBrief = (TextView) findViewById(R.id.tv_vote_brief);
        tvPosterName = (TextView) findViewById(R.id.tv_poster_name);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeftTime = (TextView) findViewById(R.id.tv_left_time);
        rlCount = (RelativeLayout) findViewById(R.id.rl_count);
        tvCount = (TextView) findViewById(R.id.tv_count);
        btnVote = (TextView) findViewById(R.id.btn_vote);
        voteProgress = (ProgressBar) findViewById(R.id.vote_progress);
        // Created before any setBtnVote call, since both of them recolor this object.
        drawable = new GradientDrawable();
        drawable.setColor(SkinManager.b().getColor(R.color.em_skin_color_3));
        drawable.setCornerRadius(radius);
        btnVote.setBackgroundDrawable(drawable);

        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays visible until the matching vote response (type 139) hides it, whatever the
                // outcome.
                voteProgress.setVisibility(View.VISIBLE);
                if (voteType == 0) { // 单选投票
                    sendVoteRequest(postId, optionContent);
                } else if (voteType == 1) { // 多选投票
                    // Local string that shadows the field; it joins the ids of every checked
                    // option with commas.
                    String optionContent = "";
                    if (checkList != null && checkList.size() > 0) {
                        for (int i = 0; i < checkList.size(); i++) {
                            if (checkList.get(i)) {
                                VoteOption option = optionList.get(i);
                                // Example: checkList [true, false, true] with option ids 11, 12,
                                // 13 builds "11,13," here.
                                optionContent = optionContent + option.getOptionId() + ",";
                            }
                        }
                    }
                    // Drops the trailing comma, so "11,13," becomes "11,13"; with nothing checked
                    // the string stays empty.
                    if (!TextUtils.isEmpty(optionContent)) {
                        optionContent = optionContent.substring(0, optionContent.length() - 1);
                    }
                    sendVoteRequest(postId, optionContent);
                }
            }
        });

        initRecyclerView();
        // Retry puts the loading view back into its loading state, and the new request id replaces
        // reqStatusId so only the retry's response is accepted.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                sendVoteInfoRequest(postId);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical list of options with a transparent 10dp gap between items; reSkin later gives
        // the gap a theme color.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        decoration.setDividerColorRes(R.color.transparent);
        decoration.setDividerSize(ScreenUtils.dpToPx(10.0F));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        // The base class handles the event first, then the switch on task.type selects the info
        // response (152) or the vote response (139).
        super.onHandleGubaEvent(task);
        switch (task.type) {
            case 152: // 投票信息请求
                // A response from an older or unrelated request is dropped without touching the
                // UI.
                if (reqStatusId != task.requestId) {
                    return;
                }
                // Each failure level shows the full-page hint: the server message when data has no
                // vote, otherwise the task message.
                if (task.success) {
                    GbVoteData d = (GbVoteData) task.data;
                    if(d != null) {
                        GbVote gbVote = d.getGbVote();
                        if(gbVote != null) {
                            showVoteDetail(gbVote);
                        } else {
                            handleError(d.getMe());
                        }
                    } else {
                        handleError(task.msg);
                    }
                } else {
                    handleError(task.msg);
                }
                break;
            case 139: // 投票请求
                if (reqVoteId != task.requestId) {
                    return;
                }
                // Hidden as soon as the matching response arrives, before success is checked.
                voteProgress.setVisibility(View.GONE);
                if (task.success) {
                    GbVoteData d = (GbVoteData) task.data;
                    if (d != null) {
                        // A forbidden-user result stops all UI refresh; the message falls back to
                        // the forbidden_tip string when the server message is blank.
                        if (GubaUtils.isForbiddenUser(this, d.getError_code(), StringUtil.isBlank(d.getMe()) ? getString(R.string.forbidden_tip) : d.getMe())) {
                            return;
                        }
                        GbVote gbVote = d.getGbVote();
                        if(gbVote != null) {
                            // Feeds the adapter the fresh option list, vote totals and flags from
                            // the server, then redraws every row.
                            List<VoteOption> optionList_new = gbVote.getOptionList();
                            String postUid_new = gbVote.getPostUid();
                            if (voteType == 0) {
                                singleAdapter.setData(postUid_new, optionList_new, gbVote.isVoteEnd(),
                                        gbVote.isUserVoted(),gbVote.isShowResult());
                                singleAdapter.notifyDataSetChanged();
                            } else if (voteType == 1) {
                                multiAdapter.setMultiData(postUid_new, optionList_new, gbVote.isVoteEnd(),
                                        gbVote.isUserVoted(), gbVote.isShowResult());
                                multiAdapter.notifyDataSetChanged();
                            }
                            // The voter count from the response replaces the old value, and the
                            // count row is refreshed from it.
                            voteCount = String.valueOf(gbVote.getVoteUsers()); // 投票人数更新
                            updateVoteCount();
                            updateBtnVoteStatus(gbVote.isVoteEnd(), gbVote.isUserVoted()); // 更新投票按钮状态
                            // Runs after updateBtnVoteStatus has set the label, so after a
                            // successful vote the button is always inactive and grey.
                            setBtnVoteUnable(); // 请求成功之后需要将此按钮置灰
                        } else {
                            // Vote failures only show a toast; the page and the selection stay as
                            // they were.
                            showErrorToast(d.getMe());
                        }
                    } else {
                        showErrorToast(task.msg);
                    }
                } else {
                    showErrorToast(task.msg);
                }
                break;
                default:break;
        }
    }

    /**
     * 将投票显示在界面上
     * @param vote
     */
    private void showVoteDetail(GbVote vote) {
        // Copies the vote into activity state, fills the header, countdown, voter count and button
        // label, and then creates the adapter for the vote type.
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        isVoteCompleted = vote.isVoteEnd();
        isVoted = vote.isUserVoted();
        optionList = vote.getOptionList();
        voteEndTime = vote.getVoteEndTime();
        voteCount = "" + vote.getVoteUsers();
        voteType = vote.getVoteType();
        // The server's post id replaces the one from the intent, so later vote requests use it.
        postId = vote.getPostId();
        // Gives checkList one false flag per option, e.g. three options give [false, false,
        // false]; MultiVoteAdapter reads it by position.
        if (voteType == 1) { // 多选投票, 初始化checkList
            if (optionList != null && optionList.size() > 0) {
                for (int i = 0; i < optionList.size(); i++) {
                    checkList.add(i, false);
                }
            }
        }
        tvShowTitle.setText(QAShowTextUtil.getText(vote.getShowTitle(), "--"));
        // The brief row is hidden when the vote has no content.
        if (!TextUtils.isEmpty(vote.getVoteContent())) {
            tvVoteBrief.setVisibility(View.VISIBLE);
            tvVoteBrief.setText(QAShowTextUtil.getText(vote.getVoteContent(), "--"));
        } else {
            tvVoteBrief.setVisibility(View.GONE);
        }
        tvPosterName.setText(QAShowTextUtil.getText(vote.getPostUserName(), "--"));

        long end = GbTimeUtil.dateToTime(voteEndTime, TIME_FORMAT);
        long now = System.currentTimeMillis();
        // An end time at or before now gives a zero difference, shown as "0天0小时0分".
        long diff = (end > now) ? (end - now) : 0;
        // Example: diff = 93,780,000 ms gives days 1 (86,400,000), hours 2 (7,200,000 of the
        // 7,380,000 left) and minutes 3 (of the 180,000 left), so the text reads "1天2小时3分";
        // leftover seconds are dropped.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        tvLeftTime.setText(days + "天" + hours + "小时" + minutes + "分");
        updateVoteCount();
        updateBtnVoteStatus(isVoteCompleted, isVoted);

        // A new adapter is built on each info response and replaces any earlier one on the list.
        if (voteType == 0) { // 单选投票
            singleAdapter = new VoteAdapter(this);
            singleAdapter.setData(vote.getPostUid(), optionList, isVoteCompleted, isVoted,vote.isShowResult());
            recyclerView.setAdapter(singleAdapter);
            singleAdapter.notifyDataSetChanged();
        } else if (voteType == 1) { // 多选投票
            multiAdapter = new MultiVoteAdapter(this);
            multiAdapter.setMultiData(vote.getPostUid(), optionList, isVoteCompleted, isVoted,vote.isShowResult());
            recyclerView.setAdapter(multiAdapter);
            multiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新投票人数显示
     */
    private void updateVoteCount() {
        // The row is hidden for a blank count or exactly "0"; any other value is formatted for
        // display.
        if(StringUtil.isBlank(voteCount) || TextUtils.equals(voteCount, "0")) {
            rlCount.setVisibility(View.GONE);
        } else {
            rlCount.setVisibility(View.VISIBLE);
            tvCount.setText(StringUtils3.formatCountString(voteCount));
        }
    }

    /**
     * 根据是否结束、是否投票过更新投票按钮的显示
     * @param isCompleted 是否结束
     * @param isVoted 是否投票
     */
    private void updateBtnVoteStatus(boolean isCompleted, boolean isVoted) {
        // Sets only the label and the countdown visibility; whether the button is enabled is
        // decided by the setBtnVote methods.
        if(isCompleted) {
            tvLeft.setVisibility(View.GONE);
            tvLeftTime.setVisibility(View.GONE);
            btnVote.setText("已结束");
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeftTime.setVisibility(View.VISIBLE);
            if(isVoted) {
                btnVote.setText("已投票");
            } else {
                btnVote.setText("投票");
            }
        }
    }

    private void showErrorToast(String msg) {
        // An empty message falls back to a fixed network-problem text.
        EMToast.show(TextUtils.isEmpty(msg) ? "网络出问题了" : msg);
    }

    /**
     * Full-page error state: content hidden, and the hint shown in the loading view, whose click
     * listener retries.
     */
    private void handleError(String msg) {
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        loadingView.hint(msg);
    }

    /**
     * The button is enabled only if at least one flag is true; e.g. [false, true] enables it,
     * while a null, empty or all-false list greys it out.
     */
    private void handleMultiBtnVote(List<Boolean> list) {
        boolean isSelect = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i)) {
                    isSelect = true;
                    break;
                }
            }
        }
        if (isSelect) {
            setBtnVoteEnable();
        } else {
            setBtnVoteUnable();
        }
    }

    /**
     * Stores the id so onHandleGubaEvent can match the response.
     */
    private void sendVoteInfoRequest(long postId) {
        reqStatusId = GubaApiImpl.getInstance().requestVoteInfo(postId).requestId;
    }

    /**
     * Stores the id so onHandleGubaEvent can match the vote response; optionContent is a single id
     * or a comma-joined list of ids.
     */
    private void sendVoteRequest(long postId, String optionContent) {
        reqVoteId = GubaApiImpl.getInstance().requestVote(postId, optionContent).requestId;
    }

    /**
     * Single-choice list: it tracks the one selected row and writes the chosen id to the
     * activity's optionContent.
     */
    class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.VoteViewHolder> {

        /**
         * -1 means no option is selected.
         */
        private int checkedPosition = -1;
        private Context mContext;
        private List<VoteOption> optionList;
        private boolean isVoteComplete;
        private boolean isVoted;
        private boolean isShowResult;
        private String postUid;

        public VoteAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Stores the data without refreshing; callers follow it with notifyDataSetChanged.
         */
        public void setData(String postUid, List<VoteOption> optionList, boolean isVoteComplete, boolean isVoted, boolean isShowResult) {
            this.postUid = postUid;
            this.optionList = optionList;
            this.isVoteComplete = isVoteComplete;
            this.isVoted = isVoted;
            this.isShowResult = isShowResult;
        }

        @NonNull
        @Override
        public VoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gb_item_vote_option, parent, false);
            return new VoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final VoteViewHolder holder, final int position) {
            // Safe to index only while getItemCount reports rows, i.e. when optionList is non-null
            // and non-empty.
            final VoteOption option = optionList.get(position);

            if(!isVoteComplete && !isVoted) { // 如果投票已经结束或者已经投过票就不显示radioButton
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(true);
                // Recomputed from checkedPosition on every bind, so a recycled row never keeps a
                // stale check mark.
                holder.radioButton.setChecked((checkedPosition == position));
            } else {
                holder.radioButton.setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
            }
            // In result mode each row shows its vote count, its percentage and a bar sized to that
            // percentage.
            if(isShowResult) {
                holder.tvVoteCount.setVisibility(View.VISIBLE);
                holder.tvVoteCount.setText(StringUtils3.formatCount(option.getVoteCount())
                        + "票(" + option.getVotePercent() + ")");
                final View itemView = holder.itemView;
                final PercentBgView percentBgView = holder.percentBgView;
                // Posted so that it runs after layout, when the item height is known; the
                // percentage bar is then stretched to the row's full height.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = itemView.getHeight();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) percentBgView.getLayoutParams();
                        lp.height = height;
                        percentBgView.setLayoutParams(lp);
                    }
                });
                if (option.isVote()) { // 是否是选中项
                    percentBgView.setPercentAndColor(option.getVotePercent(), SkinManager.b().getColor(R.color.gb_vote_percent_bg));
                } else {
                    percentBgView.setPercentAndColor(option.getVotePercent(), SkinManager.b().getColor(R.color.gb_other_vote_percent_bg));
                }
            } else {
                holder.tvVoteCount.setVisibility(View.GONE);
            }
            holder.tvVoteOption.setText(QAShowTextUtil.getText(option.getOptionContent(), "----"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked row clears the selection and greys the button; tapping
                    // another row selects it, records its id in optionContent and enables the
                    // button.
                    if(holder.radioButton.isChecked()) {
                        holder.radioButton.setChecked(false);
                        checkedPosition = -1;
                        setBtnVoteUnable();
                    } else {
                        holder.radioButton.setChecked(true);
                        checkedPosition = position;
                        optionContent = "" + option.getOptionId();
                        setBtnVoteEnable();
                    }
                    // Rebinds every row so the previously selected one unchecks; e.g. with row 0
                    // selected, tapping row 2 sets checkedPosition to 2 and row 0 redraws
                    // unchecked.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty option list gives zero rows.
            if (optionList != null && optionList.size() > 0) {
                return optionList.size();
            } else {
                return 0;
            }
        }

        /**
         * Caches the row views once per inflated item; the single-choice row layout holds the
         * views looked up here.
         */
        public class VoteViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rlRoot;
            private RadioButton radioButton;
            private TextView tvVoteOption;
            private TextView tvVoteCount;
            private PercentBgView percentBgView;

            public VoteViewHolder(View itemView) {
                super(itemView);
                rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
                tvVoteOption = (TextView) itemView.findViewById(R.id.tv_vote_option);
                tvVoteCount = (TextView) itemView.findViewById(R.id.tv_vote_count);
                percentBgView = (PercentBgView) itemView.findViewById(R.id.percentView);
            }
        }
    }

    /**
     * Multi-choice list: it keeps no selection of its own and reads and writes the activity's
     * checkList by position.
     */
    class MultiVoteAdapter extends RecyclerView.Adapter<MultiVoteAdapter.MultiVoteViewHolder> {
        private Context mContext;
        private List<VoteOption> optionList;
        private boolean isVoteComplete;
        private boolean isVoted;
        private boolean isShowResult;
        private String postUid;

        public MultiVoteAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Stores the data without refreshing; callers follow it with notifyDataSetChanged.
         */
        public void setMultiData(String postUid, List<VoteOption> optionList, boolean isVoteComplete, boolean isVoted, boolean isShowResult) {
            this.postUid = postUid;
            this.optionList = optionList;
            this.isVoteComplete = isVoteComplete;
            this.isVoted = isVoted;
            this.isShowResult = isShowResult;
        }

        @NonNull
        @Override
        public MultiVoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gb_item_multi_vote_option, parent, false);
            return new MultiVoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MultiVoteViewHolder holder, final int position) {
            final VoteOption option = optionList.get(position);
            // Once the vote has ended or the user has voted, rows lose their check box and ignore
            // taps.
            if (isVoteComplete || isVoted) {
                holder.radioButton.setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
            } else {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(true);
                // Needs checkList to hold an entry for this position, which showVoteDetail
                // guarantees for multi-choice votes.
                holder.radioButton.setChecked(checkList.get(position));
            }

            if(isShowResult) {
                holder.tvVoteCount.setVisibility(View.VISIBLE);
                holder.tvVoteCount.setText(StringUtils3.formatCount(option.getVoteCount())
                        + "票(" + option.getVotePercent() + ")");
                final View itemView = holder.itemView;
                final PercentBgView percentBgView = holder.percentBgView;
                // Posted so that it runs after layout, when the row height is known, and then
                // sizes the percentage bar to it.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = itemView.getHeight();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) percentBgView.getLayoutParams();
                        lp.height = height;
                        percentBgView.setLayoutParams(lp);
                    }
                });
                if (option.isVote()) { // 是否是选中项
                    percentBgView.setPercentAndColor(option.getVotePercent(), SkinManager.b().getColor(R.color.gb_vote_percent_bg));
                } else {
                    percentBgView.setPercentAndColor(option.getVotePercent(), SkinManager.b().getColor(R.color.gb_other_vote_percent_bg));
                }
            } else {
                holder.tvVoteCount.setVisibility(View.GONE);
            }
            holder.tvVoteOption.setText(QAShowTextUtil.getText(option.getOptionContent(), "----"));
            // Toggles only this row's check box and flag, without rebinding the list, then
            // re-evaluates whether any option is checked to set the button state.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.radioButton.isChecked()) {
                        holder.radioButton.setChecked(false);
                        checkList.set(position, false);
                    } else {
                        holder.radioButton.setChecked(true);
                        checkList.set(position, true);
                    }
                    handleMultiBtnVote(checkList);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty option list gives zero rows.
            if (optionList != null && optionList.size() > 0) {
                return optionList.size();
            } else {
                return 0;
            }
        }

        /**
         * Caches the row views once per inflated item, using the multi-choice row layout.
         */
        public class MultiVoteViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rlRoot;
            private RadioButton radioButton;
            private TextView tvVoteOption;
            private TextView tvVoteCount;
            private PercentBgView percentBgView;

            public MultiVoteViewHolder(View itemView) {
                super(itemView);
                rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
                tvVoteOption = (TextView) itemView.findViewById(R.id.tv_vote_option);
                tvVoteCount = (TextView) itemView.findViewById(R.id.tv_vote_count);
                percentBgView = (PercentBgView) itemView.findViewById(R.id.percentView);
            }
        }
    }

    /**
     * Disables the button and gives the shared background the inactive color.
     */
    private void setBtnVoteUnable() {
        btnVote.setEnabled(false);
        drawable.setColor(SkinManager.b().getColor(R.color.gb_btn_vote_unclickable_bg));
    }

    /**
     * Enables the button and gives the shared background the theme's active color.
     */
    private void setBtnVoteEnable() {
        btnVote.setEnabled(true);
        drawable.setColor(SkinManager.b().getColor(R.color.em_skin_color_3));
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // After a theme change the item gap takes a skin color instead of the transparent one set
        // in initRecyclerView.
        super.reSkin(theme);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
    }
}
