/*
 * Binds a bull-or-bear voting post. bindData runs the slice bindings and stops if the shared
 * post-head binding handles the row; otherwise it sets the title and fills the vote bar from the
 * GbVote held as the item's extend object. A bull or bear tap first passes the real-name check,
 * then goes through onBullBearClicked to the KanPanListener with the post id, the chosen option id
 * and the row position. The payload overload refreshes only the vote bar, and setResult converts
 * the GbVote into the VoteResult that the bar expects.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.gubainfo.ui.GubaBullBearBar;
import com.elveza.android.gubainfo.ui.GubaBullBearBarBlack;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.GbVoteExt;
import com.elveza.service.guba.bean.VoteOption;

import java.util.ArrayList;
import java.util.List;

public class KanPanListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_list_kanpan;
    }

    /**
     * Created once per adapter instance and reused to bind the shared post slices for every holder
     * this adapter binds.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostArticleVo data,  final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder,data);
        final GubaListener.KanPanListener listener = viewHolder.getContextMap().get(GubaListener.$KanPanListener);
        final GubaListener.RealNameAuthListener realNameAuthListener = viewHolder.getContextMap().get(GubaListener.$RealNameAuthListener);
        final GubaListener.CloseBlackPostListener closeBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        final OnFollowListener onFollowListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);
        itemViewSliceManager.bind(viewHolder, data,position);
        viewHolder.itemView.getContext();
        final Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);


        // When the head helper reports the row as handled, the title, the vote bar and the click
        // listeners are left unbound for this row.
        if(PostItemBindHelper.bindPostHeadData(viewHolder)){
            return;
        }

        TextView txt_title = (TextView) viewHolder.getView(R.id.txt_title);
        final GubaBullBearBarBlack bullBearBar = (GubaBullBearBarBlack) viewHolder.getView(R.id.guba_bull_bear_bar);

        CharSequence title = data.getText();
        // An empty or null text falls back to a fixed default title, so the heading is never
        // blank.
        if (TextUtils.isEmpty(title)) {
            title = "上证指数多空看盘";
        }
        txt_title.setText(title);
        // The cast assumes that a row of this kind carries a GbVote, and setResult dereferences
        // it, so it must be non-null here.
        final GbVote vote = (GbVote) data.getExtendObject();
        setResult(bullBearBar, vote);
        bullBearBar.setListener(new GubaBullBearBar.OnBullBearClickListener() {
            @Override
            public void onBullClicked() {

                // Without a real-name listener a tap does nothing; the vote goes ahead only when
                // onClicked returns true.
                if (realNameAuthListener == null) {
                    return;
                }
                if (realNameAuthListener.onClicked()) {
                    if (listener != null) {
                        onBullBearClicked(0, vote, activity, position, data, listener);
                    }
                }
            }

            @Override
            public void onBearClicked() {
                if (realNameAuthListener == null) {
                    return;
                }
                if (realNameAuthListener.onClicked()) {
                    if (listener != null) {
                        // Index 1 picks the second vote option for a bear vote; the bull path
                        // passes 0 for the first.
                        onBullBearClicked(1, vote, activity, position, data, listener);
                    }
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemBindHelper.setItemClickListener(data,viewHolder,position);
            }
        });
    }

    /**
     * Maps a tap to a vote request. index selects the option by its position in the vote's option
     * list, and GbVoteExt carries the row position and source post so the listener can tell which
     * row the vote concerns.
     */
    private void onBullBearClicked(int index, GbVote vote, Activity activity, int position, PostArticleVo data, GubaListener.KanPanListener listener) {
        if (vote == null) {
            return;
        }
        // A user who has already voted, with an activity present, gets a toast and no request is
        // sent.
        if (vote.isUserVoted()) {
            if (activity != null) {
                EMToast.show(R.string.voted_already);
                return;
            }
        }
        List<VoteOption> options = vote.getOptionList();
        // A null or empty option list, or a missing listener, sends nothing.
        if (options != null && options.size() > 0 && listener != null) {
            GbVoteExt voteExt = new GbVoteExt(position, data.getSourceData());
            listener.onBullBearClicked(vote.getPostId(), options.get(index).getOptionId(), voteExt, false);
        }
    }

    /**
     * After the base payload handling, this re-reads the GbVote and refreshes the vote bar, so a
     * change in counts or voted state shows without rebinding the title or listeners.
     */
    @Override
    public void bindData(ItemViewHolder vh, PostArticleVo data, int position, List<Object> payloads) {
        super.bindData(vh, data, position, payloads);
        final GubaBullBearBarBlack bullBearBar = (GubaBullBearBarBlack) vh.getView(R.id.guba_bull_bear_bar);
        final GbVote vote = (GbVote) data.getExtendObject();
        setResult(bullBearBar, vote);
    }

    /**
     * Copies the GbVote's flags, texts, times, types and post ids into a new VoteResult, adds a
     * converted entry for each option, and hands the result to the bar.
     */
    private void setResult(GubaBullBearBarBlack bullBearBar, GbVote vote) {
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
        // A null or empty option list leaves an empty list, not null, on the result.
        List<VoteResult.VoteOption> voteOptionList = new ArrayList<>();
        List<VoteOption> options_temp = vote.getOptionList();
        if (options_temp != null && options_temp.size() > 0) {
            for (int i = 0; i < options_temp.size(); i++) {
                VoteOption temp = options_temp.get(i);
                // VoteResult.VoteOption is an inner class, so each option needs an enclosing
                // VoteResult instance; a throwaway one is created per option.
                VoteResult voteResult_temp = new VoteResult();
                VoteResult.VoteOption voteOption_temp = voteResult_temp.new VoteOption();
                voteOption_temp.setIs_vote(temp.isVote());
                voteOption_temp.setOption_content(temp.getOptionContent());
                voteOption_temp.setOption_id(temp.getOptionId());
                voteOption_temp.setVote_count(temp.getVoteCount());
                voteOption_temp.setVote_percent(temp.getVotePercent());
                voteOptionList.add(voteOption_temp);
            }
        }
        voteResult.setVote_options(voteOptionList);
        bullBearBar.setVoteResult(voteResult);
    }
}
