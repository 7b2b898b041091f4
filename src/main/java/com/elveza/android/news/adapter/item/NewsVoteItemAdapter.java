/*
 * Binds one vote card in a topic list: its title, its option list and a vote button whose look
 * depends on whether this vote group was already voted on, either from a locally saved record or
 * from a successful submit in this session. Clicking the button joins the selected option ids into
 * a string and sends it through a submit request. On success the selection is saved locally, and a
 * result request fetches the vote again; its first model replaces the cached vote and triggers a
 * rebind with computed percentages. The inner option adapter toggles selection before voting and
 * shows percentages and progress bars afterwards, reading the outer fields hasVoted, voted,
 * selectedOptions, percents and submitting.
 */
package com.elveza.android.news.adapter.item;

import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.news.activity.NewsTopicV2Activity;
import com.elveza.android.news.bean.NewsLatestVote;
import com.elveza.android.news.model.SimpleStringPairModel;
import com.elveza.android.news.model.VoteResultModel;
import com.elveza.android.news.util.NewsVoteUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.news.bean.NewsTopicTypeTopicVote;
import com.elveza.service.news.bean.NewsVoteResultResp;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票item
 */

public class NewsVoteItemAdapter extends ItemViewAdapter<NewsTopicTypeTopicVote> {
    /**
     * Only ever set to true in this class, so once a local record is found it stays true across
     * later rebinds of this adapter instance.
     */
    private boolean hasVoted;//是否投过票
    /**
     * Latest vote from the result request; once non-null it replaces the data passed to bindVote
     * and turns on percentage computation.
     */
    private NewsTopicTypeTopicVote vote;// 当前Vote
    private List<NewsTopicTypeTopicVote.VoteItemListBean> voteItems;//选项
    /**
     * One entry per option row, indexed by row position, with the first entry holding the
     * remainder so that the entries add up to 100.
     */
    private List<Integer> percents = new ArrayList<>();//百分比
    private ItemViewHolder holder;
    private String voteGroupId;//投票组id
    private String voteType;//投票类型
    /**
     * Comma-terminated ids of the chosen options, such as "12,15,", taken either from the local
     * record or from the latest submit.
     */
    private String selectedOptions;//本地选中最新项
    /**
     * Counts option rows that have started a fill animation, so at most percents.size() rows
     * animate after a submit and later rebinds set the progress directly.
     */
    private int animatedCount;// 动画进行次数
    /**
     * The holder and the position are kept so that the result callback can rebind the same row.
     */
    private int position;//holder所属位置
    private VoteOptionAdapter2 optionAdapter;
    /**
     * Read by the vote button and the option clicks to ignore input while it is true; both submit
     * callbacks reset it to false.
     */
    private boolean submitting;//防连续点击投票
    private boolean voted;// 是否点击投票
    private SimpleStringPairModel submitRequest;
    private VoteResultModel voteInfoRequest;//投票信息请求
    private RequestCallback<Boolean> submitCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object result) {
            onSubmitSuccess((Boolean) result);
        }

        // The order matters: the result request and the local save both use voteGroupId and
        // selectedOptions as they were when the submit was sent.
        private void onSubmitSuccess(Boolean result) {
            voted = result;
            //提交成功，根据投票组Id请求投票信息
            requestVoteInfo(voteGroupId);
            //保存本地
            NewsVoteUtil.saveVote(voteGroupId, selectedOptions);
            submitting = false;
        }

        @Override
        public void onError(int errcode, String errMsg) {
            submitting = false;
            Logger2.log("NewsVoteItemAdapter", "errorCode:" + errcode + "-errorMsg:" + errMsg);

        }
    };
    private RequestCallback<NewsVoteResultResp> voteResultCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object result) {
            handleVoteResult((NewsVoteResultResp) result);
        }

        // A null response, an empty list or a null first model leaves the card as it is.
        private void handleVoteResult(NewsVoteResultResp bean) {
            Logger2.log("NewsVoteItemAdapter","bean:"+bean);
            if (bean == null || bean.getVoteModelList() == null || bean.getVoteModelList().isEmpty()
                    || bean.getVoteModelList().get(0) == null) {
                return;
            }
            //更新数据
            vote = bean.getVoteModelList().get(0);
            // Rebinding here goes through bindVote with the cached vote, which recomputes the
            // percentages and redraws the option list.
            bindVote(holder, vote, position);
        }

        @Override
        public void onError(int errcode, String errMsg) {
            Logger2.log("NewsVoteItemAdapter", "errorCode:" + errcode + "-errorMsg:" + errMsg);
        }
    };


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_vote;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final NewsTopicTypeTopicVote data, final int position) {
        bindVote(holder, data, position);
    }


    public void bindVote(final ItemViewHolder holder, NewsTopicTypeTopicVote data, int position) {
        if (data == null) {
            return;
        }
        // The cached result wins over the list item, so any rebind after a result shows the fresh
        // counts.
        if (vote != null) {
            data = vote;
        }
        this.holder = holder;
        this.position = position;
        //设置监听事件
        RequestManager requestManager = holder.getContextMap().get(NewsTopicV2Activity.REQUEST_MODEL_MANAGER_KEY);
        // Fresh request objects are made on every bind and added to the manager again, so both
        // callbacks stay wired to this adapter's fields.
        submitRequest = new SimpleStringPairModel(submitCallback);
        voteInfoRequest = new VoteResultModel(voteResultCallback);
        if (requestManager != null) {
            requestManager.addListener(submitRequest);
            requestManager.addListener(voteInfoRequest);
        }
        //设置数据
        final String title = data.getVmTitle();
        // "0" means single choice; any other value lets the option click toggle several options.
        voteType = String.valueOf(data.getVmType());// 0单选
        voteGroupId = String.valueOf(data.getVmVgId());
        voteItems = data.getVoteItemList();
        if (vote != null) {
            // Percentages are only built from result data, never from the list item alone.
            computePercents(voteItems);
        }
        //设置视图视图
        final TextView voteTag = (TextView) holder.findViewCached(R.id.text_tag);
        final TextView titleView = (TextView) holder.findViewCached(R.id.text_title);
        RecyclerView voteOptionView = (RecyclerView) holder.findViewCached(R.id.recycle_view_option);
        final TextView voteView = (TextView) holder.findViewCached(R.id.text_vote);

        //标题
        BindDataUtils.setTextWithShowHide(titleView, title, ScreenUtils.dpToPx((float) (24 * 2)));
        //单选/多选
        if (TextUtils.equals("0", voteType)) {
            voteTag.setText("");
        } else {
            voteTag.setText("");
        }

        // Must run after voteItems is assigned, because the option adapter takes that list
        // directly.
        setupOptionList(voteOptionView);

        //本地是否有记录（有则为提交过）
        NewsLatestVote localVote = NewsVoteUtil.getLatestVote(voteGroupId);
        if (localVote != null) {
            hasVoted = true;
            selectedOptions = localVote.getSelectOptions();
        }
        //提交过，直接请求数据
        if (hasVoted && vote == null) {
            requestVoteInfo(voteGroupId);
        }
        //点击投票按钮
        if (hasVoted || voted) {
            //显示
            voteView.setBackgroundDrawable(DrawableUtils.createRoundRect(20, SkinColors.getSkinColor(R.color.em_skin_color_6)));
            voteView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
            //设置失效
            voteView.setEnabled(false);
            voteView.setText("");
        } else {
            voteView.setBackgroundDrawable(DrawableUtils.createRoundRect(20, SkinColors.getSkinColor(R.color.em_skin_color_3)));
            voteView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            //设置有效
            voteView.setEnabled(true);
            voteView.setText("");
            voteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (submitting) {
                        return;
                    }
                    submitVote(voteGroupId);
                }
            });
        }
    }

    /**
     * 计算百分比
     */
    private void computePercents(List<NewsTopicTypeTopicVote.VoteItemListBean> voteItems) {
        // An empty or null list leaves the previous percents untouched.
        if (CollectionUtils.isEmpty(voteItems)) {
            return;
        }
        List<Integer> count = new ArrayList<>();
        int allCount = 0;
        for (int i = 0; i < voteItems.size(); i++) {
            NewsTopicTypeTopicVote.VoteItemListBean item = voteItems.get(i);
            if (item != null) {
                int itemCount = item.getViCount();
                allCount += itemCount;
                count.add(itemCount);
            }
        }
        //重置数据
        percents.clear();
        //计算
        int percentAll = 0;
        for (int i = 0; i < count.size(); i++) {
            // Index 0 is skipped here and filled in later with the remainder; for example, counts
            // 3, 3 and 4 give a total of 10, then 30 and 40, and the first option gets 100 - 70 =
            // 30.
            if (allCount > 0 && i > 0) {
                // The cast truncates, so the dropped fractions end up in the first option's share;
                // with a total of 0, no percentages are produced.
                int percent = (int) ((count.get(i) * 100.0d) / allCount);
                percentAll += percent;
                percents.add(percent);
            }
        }
        // Runs only when at least one later option produced a percentage, so a list with a single
        // counted option leaves percents empty.
        if (percentAll < 100 && percents.size() > 0) {
            int firstPercent = 100 - percentAll;
            percents.add(0, firstPercent);
        }
    }


    /**
     * 请求投票信息
     */
    private void requestVoteInfo(String voteGroupId) {
        // Null only before the first bind, because bindVote creates the request.
        if (voteInfoRequest == null) {
            return;
        }
        voteInfoRequest.setVoteId(voteGroupId);
        voteInfoRequest.request();
    }

    /**
     * 请求提交投票
     */
    private void submitVote(String voteGroupId) {
        if (submitRequest == null) {
            return;
        }
        // Selection is read from the option adapter's list, which the option clicks modify in
        // place.
        selectedOptions = collectSelectedIds();
        //为空提示
        if (StringUtil.isBlank(selectedOptions)) {
            EMToast.show("选项不能为空");
            return;
        }
        submitRequest.setKeys(voteGroupId, selectedOptions);
        submitRequest.request();
    }

    /**
     * 初始化选项列表
     */
    private void setupOptionList(RecyclerView voteOptionView) {
        voteOptionView.setLayoutManager(new LinearLayoutManager(voteOptionView.getContext(), LinearLayoutManager.VERTICAL, false));
        // A new option adapter is created on every bind, sharing the voteItems list, so selection
        // flags live on the option beans themselves.
        optionAdapter = new VoteOptionAdapter2();
        optionAdapter.setDataList(voteItems);
        voteOptionView.setAdapter(optionAdapter);
    }

    /**
     * 收集选中ID
     */
    private String collectSelectedIds() {
        List<NewsTopicTypeTopicVote.VoteItemListBean> dataList = optionAdapter.getDataList();
        if (CollectionUtils.isEmpty(dataList)) {
            return "";
        }
        StringBuilder selectedIds = new StringBuilder();
        for (NewsTopicTypeTopicVote.VoteItemListBean option : dataList) {
            if (option.isSelected()) {
                // Each id is followed by a comma, including the last one.
                selectedIds.append(option.getViId());
                selectedIds.append(",");
            }
        }
        return selectedIds.toString();
    }

    /**
     * 投票选项
     */
    public class VoteOptionAdapter2 extends LayoutItemAdapter<NewsTopicTypeTopicVote.VoteItemListBean> {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_news_vote_option;
        }

        @Override
        public void onFillItemView(CachedViewHolder holder, NewsTopicTypeTopicVote.VoteItemListBean data, int position) {
            bindOption(holder, data, position);
        }

        public void bindOption(final CachedViewHolder holder, final NewsTopicTypeTopicVote.VoteItemListBean option, final int position) {
            // A null option leaves the recycled row showing whatever it held before.
            if (option == null) {
                return;
            }
            final ProgressBar progressBar = (ProgressBar) holder.findViewCached(R.id.pb_vote);
            final TextView percentView = (TextView) holder.findViewCached(R.id.text_percent);
            final ImageView checkView = (ImageView) holder.findViewCached(R.id.image_check);
            final TextView optionView = (TextView) holder.findViewCached(R.id.text_option);
            final View strokeView = holder.findViewCached(R.id.view_stroke);
            final View itemView = holder.getItemView();
            // The progress drawable is set again on every bind so it follows the current skin
            // resources.
            progressBar.setProgressDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_vote_progress));
            // Posted to run after layout, so that the row's measured height can be copied onto the
            // progress bar and the stroke view.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    //同步高度
                    int height = itemView.getHeight();

                    ViewGroup.LayoutParams plp = progressBar.getLayoutParams();
                    plp.height = height;
                    progressBar.setLayoutParams(plp);

                    //选中底部显示描边
                    if (option.isSelected()) {
                        ViewGroup.LayoutParams lp = strokeView.getLayoutParams();
                        lp.height = height;
                        strokeView.setLayoutParams(lp);
                        strokeView.setVisibility(View.VISIBLE);
                        optionView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_3));
                        optionView.getPaint().setFakeBoldText(true);
                        // A full secondary progress fills the whole bar behind the primary
                        // progress to mark the selection.
                        progressBar.setSecondaryProgress(100);
                    } else {
                        strokeView.setVisibility(View.GONE);
                        optionView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
                        optionView.getPaint().setFakeBoldText(false);
                        if (hasVoted || voted) {
                            // After voting, an option counts as chosen when its id text occurs
                            // within selectedOptions.
                            if (StringUtil.isNotBlank(selectedOptions) && selectedOptions.contains(String.valueOf(option.getViId()))) {
                                // These color changes apply only when the percent label is
                                // visible, which depends on the branch below that has already run
                                // by the time this posted code executes.
                                if (percentView.getVisibility() == View.VISIBLE) {
                                    percentView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_3));
                                }
                                progressBar.setSecondaryProgress(100);
                            } else {
                                if (percentView.getVisibility() == View.VISIBLE) {
                                    percentView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
                                }
                                progressBar.setSecondaryProgress(0);
                            }
                        } else {
                            if (percentView.getVisibility() == View.VISIBLE) {
                                percentView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
                            }
                            progressBar.setSecondaryProgress(0);
                        }
                    }
                }
            });

            optionView.setText(option.getViTitle());
            if (hasVoted || voted) {
                //显示百分比
                percentView.setVisibility(View.VISIBLE);
                //隐藏cx图标
                checkView.setVisibility(View.GONE);
                //禁用
                holder.getItemView().setOnClickListener(null);
                //百分比
                if (percents.size() > position) {
                    final Integer percent = percents.get(position);
                    percentView.setText(percent + "%");
                    // The animation runs only for a vote made in this session; the animator is
                    // used as a 2-second ticker, and each update adds 1 to the progress until it
                    // reaches the percentage, for example stopping at 30 for a 30% option.
                    if (voted && animatedCount < percents.size()) {
                        animatedCount++;
                        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(2000);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (progressBar.getProgress() < percent) {
                                    progressBar.incrementProgressBy(1);
                                }

                            }
                        });
                        animator.start();
                    } else {
                        progressBar.setProgress(percent);
                    }
                }
            } else {
                //隐藏百分比
                percentView.setVisibility(View.GONE);
                //显示cx图标
                checkView.setVisibility(option.isSelected() ? View.VISIBLE : View.GONE);
                //设置监听
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (submitting) {
                            return;
                        }
                        // 单选
                        if (TextUtils.equals(voteType, "0")) {
                            int size = dataList.size();
                            for (int i = 0; i < size; i++) {
                                if (position == i) {
                                    dataList.get(i).setSelected(true);
                                } else {
                                    dataList.get(i).setSelected(false);
                                }
                            }
                        } else {
                            //多选
                            dataList.get(position).setSelected(!dataList.get(position).isSelected());
                        }
                        // The whole list is refreshed so that the check icons and strokes update
                        // on every row.
                        setDataList(dataList);
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }
}
