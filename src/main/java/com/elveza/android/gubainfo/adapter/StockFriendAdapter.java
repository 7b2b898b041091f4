/*
 * Fills a ListView with user rows showing avatar, nickname and description taken from
 * GubaUserDataList entries. setList replaces the backing list without refreshing it, and getCount
 * treats a null list as empty.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;

import java.util.List;

import skin.lib.SkinManager;

public class StockFriendAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<GubaUserDataList> list;
	public StockFriendAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		// The skin background color is applied only when a row is inflated, so recycled rows keep
		// the color they were given then.
		if (convertView == null) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.item_gubainfo_hots, null);
			holder.layout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
			holder.layout.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5_1));
            holder.imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
            holder.titleTV = (TextView) view.findViewById(R.id.list_item_hots_title);
            holder.contentTV = (TextView) view.findViewById(R.id.list_item_hots_content);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		GubaUserDataList data = list.get(position);
		UserAvatar.loadAvatarByUrl(data.picUrl,holder.imageView, 141,
				R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
		holder.titleTV.setText(data.uNickName);
		holder.contentTV.setText(data.soDescription);

		// The holder is stored as the tag after every bind. A freshly inflated view needs it so a
		// later recycle can read it back in the else branch.
		view.setTag(holder);
		return view;
	}

	public void setList(List<GubaUserDataList> list) {
		this.list = list;
	}

	public class ViewHolder {
		RelativeLayout layout;
		ImageView imageView;
		TextView contentTV;
		TextView titleTV;
	}
}
