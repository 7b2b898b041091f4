/*
 * Binds a vote post row for the white-styled list layout. It binds the item's slices, then fills
 * the post text, vote title and participant count from the GbVote in the item's extend object, and
 * paints the vote button with a rounded skin-coloured background. Unlike VoteListItemViewAdapter,
 * it does no scroll logging or shared post-head binding, and it reads its real-name listener under
 * the GubaHomePostListFragment key. Taps on the vote button or the vote block open the vote detail
 * page only when that listener returns true, while a tap on the row goes to the shared item-click
 * helper.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.GubaHomePostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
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

public class VoteListWhiteItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
	/** Slice 管理器 */
	private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

	@Override
	protected int onGetLayoutId() {
		return R.layout.guba_item_vote_white_list;
	}

	@Override
	public void bindData(final ItemViewHolder itemViewHolder, final PostArticleVo data, int position) {
		// Slices are bound first, and there is no head-binding check, so every call goes on to
		// fill the vote views below.
		itemViewSliceManager.bind(itemViewHolder, data, position);

		final Context mContext = itemViewHolder.itemView.getContext();
		// The key and the listener type come from GubaHomePostListFragment; if the value is null,
		// both vote tap handlers below do nothing.
		final GubaHomePostListFragment.RealNameAuthListener listener = itemViewHolder.getParams().get(GubaHomePostListFragment.$RealNameAuthListener);

		RelativeLayout voteLayout = (RelativeLayout) itemViewHolder.getView(R.id.rl_vote);
		SpannableTextView tvContent = (SpannableTextView) itemViewHolder.getView(R.id.tv_content);
		TextView voteTitle = (TextView) itemViewHolder.getView(R.id.tv_vote_title);
		TextView voteCount = (TextView) itemViewHolder.getView(R.id.tv_vote_count);
		TextView voteButton = (TextView) itemViewHolder.getView(R.id.btn_vote);

		PostItemBindHelper.setPostContent(tvContent, data.getText());
		// The extend object must be a GbVote; any other type throws ClassCastException.
		final GbVote vote = (GbVote) data.getExtendObject();
		voteTitle.setText(vote.getVoteTopic() + vote.getVoteTitle());
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(ScreenUtils.dpToPx(2.0F));
		// This adapter uses em_skin_color_3 where the other vote adapter uses em_skin_color_5_1,
		// with the same 2 dp corner radius.
		int skinColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
		background.setColor(skinColor);
		voteButton.setBackgroundDrawable(background);
		voteCount.setText("参与人数:    " + StringUtils3.formatCount(vote.getVoteUsers()));

		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener == null)
					return;
				// Only a true result logs the tracking event and then opens the detail page.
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
				// This is the same gate as on the vote button, so both areas behave alike.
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
				// Passes the position captured at bind time, not the holder's current position.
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
