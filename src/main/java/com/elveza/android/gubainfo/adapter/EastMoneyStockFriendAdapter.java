/*
 * Backs a ListView of user entries with a BaseAdapter, inflating one row layout and caching each
 * row's child views in a tag on that row. setList replaces the data and total count and marks that
 * a list has been set, which lets row 0 show its catalog header. getView hides the divider on the
 * row matching the total count and forwards row taps to the listener. With type 12321, each row is
 * recolored from the current skin.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class EastMoneyStockFriendAdapter extends BaseAdapter{
	
	
	/**存储列表信息*/
	private List<GubaUserDataList> mList = new ArrayList<GubaUserDataList>();
	private LayoutInflater mInflater;
	private int mTotalCount;
	private Context mContext;
	/**
	 * Set to true on the first non-empty setList and never reset; it enables the catalog header on
	 * row 0.
	 */
	private boolean isFrist = false;
	private EastMoneyStockFriendListener mListener;
	/**
	 * Set only by the second constructor. With the first constructor it stays 0, so the skin
	 * recoloring in getView is skipped.
	 */
	private int type;

	public EastMoneyStockFriendAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public EastMoneyStockFriendAdapter(Context context,int type) {
		super();
		this.type = type;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		if(mList==null || mList.size()<=0){
			return 0;
		}
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		if(mList==null){
			return null;
		}
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
			 convertView = mInflater.inflate(R.layout.item_gubainfo_eastmoney_stock_friend, parent, false);
    	}
		 RelativeLayout mRes = findCachedView(convertView, R.id.list_view_layout);
		 TextView mTitle = findCachedView(convertView, R.id.stock_friend_title);
		 TextView mContent = findCachedView(convertView, R.id.stock_friend_content);
		 TextView mCatalog = findCachedView(convertView, R.id.stock_friend_catalog);
		 TextView mMore = findCachedView(convertView, R.id.stock_friend_more);
		 View mLine = findCachedView(convertView, R.id.stock_friend_line);
		 ProgressBar pb = findCachedView(convertView, R.id.stock_friend_progressBar);
		 ImageView mCatalogIcon = findCachedView(convertView, R.id.stock_friend_pic);
		// Only type 12321 recolors the background, title, content, catalog and divider from the
		// skin; other types keep the layout's own colors.
		if(type == 12321){
			mRes.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.gubainfo_item_exchange));
			mTitle.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
			mContent.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
			mCatalog.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
			mLine.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
		}
		// The progress bar and the more label are always hidden in these rows.
		pb.setVisibility(View.GONE);
		mMore.setVisibility(View.GONE);
		if(isFrist && position == 0){
			mCatalog.setVisibility(View.VISIBLE);
		}else{
			mCatalog.setVisibility(View.GONE);
		}
		// The divider is hidden on the row at index total count minus 1: with a count of 5 from
		// setList, row 4 has none. The count comes from setList, not from the list size.
		if(position == getTotalCount()-1){
			mLine.setVisibility(View.GONE);
		}else{
			mLine.setVisibility(View.VISIBLE);
		}
		final GubaUserDataList data = mList.get(position);
		mTitle.setText(data.uNickName);
		mContent.setText(data.userDescription);
		UserAvatar.loadAvatarByUrl(data.picUrl, mCatalogIcon, 141,
				R.drawable.guba_icon_default_head,
				GubaUtils.getVLevel(data.uV));
		// The unkeyed tag holds the row's data, while the view cache uses a keyed tag, so the two
		// do not collide.
		convertView.setTag(data);
		mRes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is used without a null check, so it must be set before any row is
				// tapped.
				mListener.onItemClickListener(data);
			}
		});
		return convertView;
	}
	
	/**
	 * A null or empty list is ignored, leaving the previous data and count in place. Otherwise the
	 * contents are copied into the adapter's own list; notifyDataSetChanged is not called here.
	 */
	public synchronized void setList(List<GubaUserDataList> list,int count){
		if(list==null||list.size()<=0){
			return;
		}
		isFrist = true;
		mTotalCount = count;
		if (mList == null) {
			mList = new ArrayList<GubaUserDataList>();
		}
		this.mList.clear();
		this.mList.addAll(list);
	}
	
	/**
	 * Returns the adapter's own list, so changes the caller makes to it affect what getView shows.
	 */
	public synchronized List<GubaUserDataList> getList(){
		return mList;
	}
	
	public synchronized int getTotalCount(){
		return mTotalCount;
	}
	public interface EastMoneyStockFriendListener{
		public void onItemClickListener(GubaUserDataList data);
	}
	public synchronized void setEastMoneyStockFriendListener(EastMoneyStockFriendListener listener){
		mListener = listener;
	}
	/**
	 * 通过Tag缓存查找子View
	 */
	public  <T extends View> T findCachedView(View parentView, int id) {
		// Each child view is looked up once per row and cached in a SparseArray stored as a tag on
		// the row, keyed by the layout id. Later calls for the same id return the cached view. An
		// id that is not found is cached as null and looked up again on the next call.
		SparseArray<View> cachedViews = (SparseArray<View>) parentView
				.getTag(R.layout.item_gubainfo_eastmoney_stock_friend);
		if (cachedViews == null) {
			cachedViews = new SparseArray<View>();
			parentView.setTag(R.layout.item_gubainfo_eastmoney_stock_friend, cachedViews);
		}
		View cachedView = cachedViews.get(id);
		if (cachedView == null) {
			cachedView = parentView.findViewById(id);
			cachedViews.put(id, cachedView);
		}
		return (T) cachedView;
	}
}
