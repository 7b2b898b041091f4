/*
 * Binds a vote post row in a recycler list. It logs the scroll event, binds the item's slices and
 * runs the shared post-head binding; unless that binding reports true, it fills the post text,
 * vote title and participant count from the GbVote carried as the item's extend object, and draws
 * a rounded skin-coloured vote button. The vote button and the vote block both open the vote
 * detail page for the vote's post id, but only after the real-name listener from the holder params
 * returns true. A tap on the row itself goes to the shared item-click helper.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.GbVote;

public class VoteListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
	/** Slice 管理器 */
	private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

	@Override
	protected int onGetLayoutId() {
		return R.layout.guba_item_vote_list;
	}

	@Override
	public void bindData(final ItemViewHolder itemViewHolder, final PostArticleVo data, final int position) {
		//滚动统计
		PostListLogEventHelper.logEventScroll(itemViewHolder, data);
		GubaListener.CloseBlackPostListener closeBlackListener = itemViewHolder.getParams().get(GubaListener.$CloseBlackPostListener);

		OnFollowListener deletePostListener = itemViewHolder.getParams().get(GubaListener.$DeletePostListener);

		// Slices are bound before the head check below, so they are filled even when the rest of
		// this method is skipped.
		itemViewSliceManager.bind(itemViewHolder, data, position);

		final Context mContext = itemViewHolder.itemView.getContext();
		final Activity activity = itemViewHolder.getParams().get(GubaListener.$Activity);
		final GubaListener.RealNameAuthListener listener = itemViewHolder.getParams().get(GubaListener.$RealNameAuthListener);
		//通用绑定
		if (PostItemBindHelper.bindPostHeadData(itemViewHolder))
			return;

		// Reached only when bindPostHeadData returned false; a true result ends binding before any
		// vote view, text or click listener is set.
		RelativeLayout voteLayout = (RelativeLayout) itemViewHolder.getView(R.id.rl_vote);
		SpannableTextView tvContent = (SpannableTextView) itemViewHolder.getView(R.id.tv_content);
		TextView voteTitle = (TextView) itemViewHolder.getView(R.id.tv_vote_title);
		TextView voteCount = (TextView) itemViewHolder.getView(R.id.tv_vote_count);
		TextView voteButton = (TextView) itemViewHolder.getView(R.id.btn_vote);

		PostItemBindHelper.setPostContent(tvContent, data.getText());
		// The extend object must be a GbVote: any other type throws ClassCastException here, and a
		// null one fails on the next line.
		final GbVote vote = (GbVote) data.getExtendObject();
		// Topic and title are joined directly, with no separator between them.
		voteTitle.setText(vote.getVoteTopic() + vote.getVoteTitle());
		// A new drawable is made on each bind, with a 2 dp corner radius and the em_skin_color_5_1
		// skin colour, so the button follows the current skin every time the row is bound.
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(ScreenUtils.dpToPx(2.0F));
		int skinColor = SkinColors.getSkinColor(R.color.em_skin_color_5_1);
		background.setColor(skinColor);
		voteButton.setBackgroundDrawable(background);
		// formatCount turns the raw participant count into display text, which is appended after
		// the fixed label.
		voteCount.setText("参与人数:    " + StringUtils3.formatCount(vote.getVoteUsers()));

		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no real-name listener in the params, taps on the button do nothing.
				if (listener == null)
					return;
				// onClicked decides whether the tap goes ahead. Only a true result logs the
				// tracking event and then opens the detail page, in that order.
				boolean isRealNameAuth = listener.onClicked();
				if (isRealNameAuth) {
					Tracking.newEvent("gblb.tpt.tp", view).commit();
					jumpToVoteDetail(mContext, vote);
				}
			}
		});

		voteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is the same gate as on the vote button, so a tap anywhere in the vote block
				// behaves exactly like a tap on the button.
				if (listener == null)
					return;
				boolean isRealNameAuth = listener.onClicked();
				if (isRealNameAuth) {
					Tracking.newEvent("gblb.tpt.tp", view).commit();
					jumpToVoteDetail(mContext, vote);
				}
			}
		});

		itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the position captured when this row was bound, not the holder's position
				// at tap time.
				PostItemBindHelper.setItemClickListener(data, itemViewHolder, position);
			}
		});
	}

	/**
	 * 跳转Vote页面
	 */
	private void jumpToVoteDetail(Context mContext, GbVote vote) {
		// Only the vote's post id is passed on to the detail page.
		StartActivityUtils.startVoteDetail(mContext, vote.getPostId());
	}
}
