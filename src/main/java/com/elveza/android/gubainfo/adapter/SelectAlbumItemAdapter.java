/*
 * Feeds a ListView album picker. Row 0 is a combined "相册" row that shows the first bucket's first
 * image and the photo total across all buckets. Row n shows bucket n-1. The adapter remembers the
 * selected row and shows a check mark only on it. A tap reports the position to the registered
 * listener and updates the selection.
 */
package com.elveza.android.gubainfo.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;

import java.util.List;

public class SelectAlbumItemAdapter extends BaseAdapter {


	/**
	 * Summed once in the constructor over every bucket's imageList, so it does not follow later
	 * changes to the list.
	 */
	private int totlePhotoNum;

	class Holder{
		private ImageView mIvIcon,mCheckImage;
		private TextView mTvAmblumName,mTvAmblumSize;
	}

	private List<ImageBucket> bucketList;

	public SelectAlbumItemAdapter(List<ImageBucket> horizonList) {
		this.bucketList = horizonList;
		if (bucketList != null){
			for (int i = 0; i < bucketList.size(); i++){
				totlePhotoNum += bucketList.get(i).imageList.size();
			}
		}
	}

	@Override
	public int getCount() {
		// One extra row for the combined entry. For example, 3 buckets give 4 rows. A null or
		// empty list gives 0 rows, so getView never indexes an empty list.
		if (bucketList != null && bucketList.size() != 0){
			return bucketList.size() + 1;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		View view;
		// A new view stores its Holder as its tag, so a recycled convertView can hand it back
		// without repeating the findViewById calls.
		if (convertView == null){
			holder = new Holder();
			view = View.inflate(AppContextHolder.getContext(), R.layout.item_album_popupwindow, null);
			holder.mIvIcon = (ImageView) view.findViewById(R.id.image);
			holder.mCheckImage = (ImageView) view.findViewById(R.id.image_check);
			holder.mTvAmblumName = (TextView) view.findViewById(R.id.name);
			holder.mTvAmblumSize = (TextView) view.findViewById(R.id.count);
			view.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
			view = convertView;
		}

		if(position == 0){//相册所有相片
			// Both branches read imageList.get(0), so every bucket shown needs at least one image.
			String path = bucketList.get(0).imageList.get(0).imagePath;
			holder.mIvIcon.setTag(path);
			holder.mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtil.loadImage(path, holder.mIvIcon);
			holder.mTvAmblumName.setText("相册");
			holder.mTvAmblumSize.setText(String.valueOf(totlePhotoNum) + "张" );
		}else{
			int index = position - 1;
			String path = bucketList.get(index).imageList.get(0).imagePath;
			Log.d("tag",position+">0000"+path);
			holder.mIvIcon.setTag(path);
			holder.mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtil.loadImage(path, holder.mIvIcon);
			holder.mTvAmblumName.setText(bucketList.get(index).bucketName);
			holder.mTvAmblumSize.setText(String.valueOf(bucketList.get(index).imageList.size()) + "张");
		}

		// Visibility is set in both cases because recycled rows may carry the check mark from a
		// previous position.
		if(mSelectedPosition != position)
			holder.mCheckImage.setVisibility(View.GONE);
		else holder.mCheckImage.setVisibility(View.VISIBLE);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection changes only when a listener is registered. Nothing refreshes the
				// list here, so the check mark moves the next time getView runs.
				if (mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(position);
					mSelectedPosition = position;
				}
			}
		});
		return view; 
	}

	/**
	 * Starts at 0, so the combined row is checked before any tap.
	 */
	private int mSelectedPosition = 0;


	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}


	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener{
		public void onItemClick(int position);
	}
}
