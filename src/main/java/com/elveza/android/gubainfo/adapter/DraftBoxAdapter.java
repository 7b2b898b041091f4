/*
 * Shows saved drafts, each as a row with its time, a text preview and a delete button, and
 * forwards taps to one OnClickListener set from outside. Type 10 drafts keep their text as JSON,
 * and the parsed blog title is shown. Other drafts show their text, or a placeholder for
 * picture-only or empty drafts. Both the row and the preview forward clicks and long clicks, so
 * either area opens or long-presses the draft.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.simple.SimpleRecyclerAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;

/**
 * @introduction 草稿箱适应器
 */
public class DraftBoxAdapter extends SimpleRecyclerAdapter<DraftsData> {

	private OnClickListener mOnClickListener;
	/**
	 * The preview width is the screen width less 30 dp, measured once when the adapter is created.
	 */
	private int textWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext()) - ScreenUtils.dpToPx(30);
	/**
	 * The color passed to getPostContent for the appended "..."; it is read once, so a later skin
	 * switch does not change it for this adapter.
	 */
	private int appendColor = SkinColors.getSkinColor(R.color.em_skin_color_15_1);

	@Override
	public int onGetItemLayoutId() {
		return R.layout.item_gubainfo_draft_box;
	}

	@Override
	public void onFillItemView(CachedViewHolder holder, final DraftsData dataItem, int position) {
		if (dataItem == null) {
			return;
		}
		TextView mTxtTime = holder.findViewCached(R.id.draft_box_time);
		TextView mTxtDelete = holder.findViewCached(R.id.draft_box_delete);
		TextView mTxtContent = holder.findViewCached(R.id.draft_box_content);
		mTxtTime.setText(dataItem.getPublishTimeFormat());
		// Type 10 drafts hold JSON text. Their preview is the parsed blog title, passed to
		// getPostContent with 2 lines and "..." like the plain-text case.
		if (dataItem.getPostType() == 10) {
			CharSequence ssb = GubaUtils.getPostContent(mTxtContent, BlogPostData.parseFromJson(dataItem.getText()).getTitle(), textWidth, 2, false, "...", appendColor, null);
			mTxtContent.setText(ssb);
		} else {
			if (StringUtil.isNotBlank(dataItem.getText())) {
				CharSequence ssb=GubaUtils.getPostContent(mTxtContent, SpannableUtil.handPostText(dataItem.getText()), textWidth, 2, false, "...", appendColor, null);
				// BufferType.SPANNABLE keeps the text spannable inside the view.
				mTxtContent.setText(ssb, TextView.BufferType.SPANNABLE);
			} else if (StringUtil.isNotBlank(dataItem.getPic())) {
				// A draft with no text shows the picture placeholder if it has a picture, and the
				// empty placeholder otherwise.
				mTxtContent.setText("[图片]");
			} else {
				mTxtContent.setText("[空]");
			}
		}

		holder.getItemView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the row for 300 ms after a tap, so a quick second tap does not open the
				// draft twice.
				ViewClickUtil.disableClickTemporarily(v, 300);
				if (mOnClickListener != null) {
					mOnClickListener.onItemClick(dataItem);
				}
			}
		});

		holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onItemLongClick(dataItem);
				}
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});

		mTxtDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onDeleteClick(dataItem);
				}
			}
		});

		// The preview has its own listeners that match the row's.
		mTxtContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewClickUtil.disableClickTemporarily(v, 300);
				if (mOnClickListener != null) {
					mOnClickListener.onItemClick(dataItem);
				}
				// Only a tap on the preview sends this tracking event; a tap elsewhere on the row
				// does not.
				Tracking.newEvent("cgx.cgt.zy", v).send();
			}
		});

		mTxtContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onItemLongClick(dataItem);
				}
				return true;
			}
		});
	}

	/**
	 * The listener is optional. With none set, taps do nothing and long presses are still
	 * consumed.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}


	public interface OnClickListener {
		public void onItemClick(DraftsData draftsData);

		public void onItemLongClick(DraftsData draftsData);

		public void onDeleteClick(DraftsData draftsData);
	}
}
