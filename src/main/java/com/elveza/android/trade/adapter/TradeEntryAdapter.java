/*
 * Shows trade menu entries, split into groups, as one flat scrolling list with an optional name
 * and divider above each group. getCount sums the group sizes and stores them in groupSizes.
 * getEntry, getGroupHeaderIndex and isGroupLast then walk groupSizes as running totals to map a
 * flat position back to its group. getView binds each row through a cached ViewHolder2: an icon
 * from a URL with a drawable chosen by menu name as fallback, the title, optional HTML text, the
 * header and the dividers. A click on a row sends a tracking event and hands the entry to the
 * listener set by setListener. groupSizes is only assigned inside getCount, so the position
 * helpers need getCount to have run first.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

public class TradeEntryAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Entries by group, in the order their rows and headers appear; a null group counts as empty.
	 */
	private List<List<TradeEntryListItem>> items;
	private Context context;
	private OnEntryClickListener listener;
	/**
	 * Names indexed by group index; a null or short array just leaves those headers without a
	 * name.
	 */
	private String[] groupNames;
	/**
	 * Size of each group as of the last getCount call.
	 */
	private int[] groupSizes;
	private boolean showGroupHeaders = true;

	private boolean useSkin;
	
	public TradeEntryAdapter(Context ctx,
			List<List<TradeEntryListItem>> items
			) {
		this.items = items;
		this.context = ctx;
		useSkin = true;
	}

	public void setListener(OnEntryClickListener listener) {
		this.listener = listener;
	}
	
	public void setGroupNames(String[] names){
		groupNames = names;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (items != null) {
			// Rebuilt on each call, so a change in group count or sizes is picked up the next time
			// the count is asked for; a null group leaves a 0 slot.
			groupSizes = new int[items.size()];
			for (int i = 0; i < items.size(); i++) {
				List<TradeEntryListItem> group = items.get(i);
				if (group != null) {
					count += group.size();
					groupSizes[i] = group.size();
				}
			}
		}
		return count;
	}

	// Maps a flat list position to the entry inside its group.
	private TradeEntryListItem getEntry(int position) {
		int total = 0;
		for (int i = 0; i < groupSizes.length; i++) {
			total += groupSizes[i];
			if (position < total) {
				List<TradeEntryListItem> group = items.get(i);
				// This reduces to position minus the entries before group i. With sizes {3, 2} and
				// position 4, the total reaches 5 at i = 1, and index = 2 - (5 - 1 - 4) - 1 = 1,
				// the second entry of group 1. A position at or past the total returns null.
				int index = group.size() - (total - 1 - position)
						- 1;
				return group.get(index);
			}
		}
		return null;
	}
	
	// Returns the index of the group starting at this position, or -1 if none starts here.
	private int getGroupHeaderIndex(int position){
		// A position equal to a running total starts group i+1, unless that group is empty. With
		// sizes {3, 0, 2}, position 3 returns 2, skipping the empty group, and position 5 returns
		// 3, which is past the last group.
		if(position == 0 && groupSizes[0] != 0)
			return 0;
		// When the first group is empty, position 0 is matched here with total still 0: sizes {0,
		// 0, 2} give 2 for position 0.
		int total = 0;
		for (int i = 0; i < groupSizes.length; i++) {
			total += groupSizes[i];
			if (position == total && (i + 1 >= groupSizes.length || groupSizes[i + 1] != 0)) {
				return i+1;
			}
		}
		return -1;
	}

	/**
	 * True when position is the last row of some group; with sizes {3, 2} that is positions 2 and
	 * 4. An empty group repeats the previous total and adds no new match.
	 */
	private boolean isGroupLast(int position){
		int total = 0;
		for (int i = 0; i < groupSizes.length; i++) {
			total += groupSizes[i];
			if (position == total-1) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Receives the entry of a clicked row; when no listener is set, the click is still tracked but
	 * no callback is made.
	 */
	public static interface OnEntryClickListener {
		public void onEntryClick(TradeEntryListItem item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		// A new row is inflated and its child views are looked up once, then kept as a ViewHolder2
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			if(useSkin)
				convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_trade_entry_list, null);
			else
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_trade_entry_no_skin_support_list, null);
			holder = new ViewHolder2();
			holder.groupViewDivider = convertView.findViewById(R.id.group_view_divider);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.text = (TextView) convertView
					.findViewById(R.id.text1);
			holder.cornerIcon = (ImageView) convertView
					.findViewById(R.id.iconRight);
			holder.importText = (AutofitTextView) convertView
					.findViewById(R.id.text2);
			holder.groupName = (TextView)convertView.findViewById(R.id.group_name);
			holder.childViewDivider = convertView.findViewById(R.id.child_view_divider);
			holder.groupNameDivider = convertView.findViewById(R.id.group_name_divider);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		final TradeEntryListItem item = getEntry(position);
		if (item != null) {
			
			int iconResId = getIconResId(item);
			int cornerIconResId = android.R.color.transparent;
			int cornerIconWidth = 30;
			// The menu-name drawable is passed twice as the fallback for the 20 by 20 icon; the 30
			// by 15 corner image falls back to transparent.
			ImageUtil.loadImageSized(item.getmIconUrl(), holder.icon, 20, 20, iconResId, iconResId);
			holder.text.setText(item.getmText());
			ImageUtil.loadImageSized(item.getmCornerUrl(), holder.cornerIcon, cornerIconWidth, 15, cornerIconResId, cornerIconResId);
			if (TextUtils.isEmpty(item.getmImportText())) {
				holder.importText.setVisibility(View.GONE);
			} else {
				holder.importText.setVisibility(View.VISIBLE);
				
				// Import text is parsed as HTML; if parsing throws, the raw text is shown instead.
				try {
					holder.importText.setText(Html.fromHtml(item.getmImportText().toString()));
				} catch (Exception e) {
					holder.importText.setText(item.getmImportText());
				}
			}
			
			// Headers go on the first row of each non-empty group; other rows hide all three
			// header views, since a recycled row may still show them.
			int headerIndex = getGroupHeaderIndex(position);
			if(headerIndex != -1 && showGroupHeaders){
				holder.groupViewDivider.setVisibility(View.VISIBLE);
				// Hides the name when there is no name for this index, or the index points past
				// the groups or at an empty group.
				if(groupNames == null || headerIndex >= groupNames.length || headerIndex >= groupSizes.length || groupSizes[headerIndex] == 0 ){
					holder.groupName.setVisibility(View.GONE);
					holder.groupNameDivider.setVisibility(View.GONE);
				}else{
					holder.groupName.setText(groupNames[headerIndex]);
					holder.groupName.setVisibility(View.VISIBLE);
					holder.groupNameDivider.setVisibility(View.VISIBLE);
				}
			}else{
				holder.groupViewDivider.setVisibility(View.GONE);
				holder.groupName.setVisibility(View.GONE);
				holder.groupNameDivider.setVisibility(View.GONE);
			}
			
			// This getCount call also rebuilds groupSizes. The child divider is hidden on the last
			// row and on any row whose next position starts a group.
			if(position == getCount() -1){
				holder.childViewDivider.setVisibility(View.GONE);
			}else{
				int nextHeaderIndex = getGroupHeaderIndex(position + 1);
				if(nextHeaderIndex != -1){
					holder.childViewDivider.setVisibility(View.GONE);
				}else{
					holder.childViewDivider.setVisibility(View.VISIBLE);
				}
			}
			
			final View rowView = convertView;
			// A new listener is set on each bind so that it captures this row's item, not one from
			// an earlier binding of the recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row and 1000 go to ViewClickUtil before the tracking event is sent with
					// the item's log event, and then the listener gets the item.
					ViewClickUtil.disableClickTemporarily(rowView, 1000);
					Tracking.newEvent(item.getLogevent(), v).send();
					if (listener != null) {
						listener.onEntryClick(item);
					}
				}
			});
		}else{
			// With no entry for this position, no content is bound; the row only gets fill-parent
			// layout params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		}
		
		// Runs after the checks above for every row, with or without an entry, so isGroupLast sets
		// the final child divider state: hidden only on the last row of a group.
		if(isGroupLast(position)){
			holder.childViewDivider.setVisibility(View.GONE);
		}else{
			holder.childViewDivider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Maps a menu name to a bundled drawable; the hk and usa variants of an action share one icon.
	 * A null item or name gives transparent.
	 */
	private int getIconResId(final TradeEntryListItem item) {
		
		int iconResId = android.R.color.transparent;
		if (item != null && item.getmMenuName() != null) {
			switch (item.getmMenuName()) {
			case "list_online":
			case "list_hk_online":
				iconResId = R.drawable.trade_list_online;
				break;
			case "list_feedback":
			case "list_hk_feedback":
				iconResId = R.drawable.trade_list_feedback;
				break;
			case "list_hk_zjcr":
			case "list_usa_zjcr":
				iconResId = R.drawable.trade_list_hk_zjcr;
				break;
			case "list_hk_zjtq":
			case "list_usa_zjtq":
				iconResId = R.drawable.trade_list_hk_zjtq;
				break;
			case "list_hk_hbdh":
			case "list_usa_hbdh":
				iconResId = R.drawable.trade_list_hk_hbdh;
				break;
			case "list_hk_gpzr":
			case "list_usa_gpzr":
				iconResId = R.drawable.trade_list_hk_stocktransfer;
				break;
			case "list_hk_queryprocessing":
			case "list_usa_queryprocessing":
				iconResId = R.drawable.trade_list_hk_queryprocessing;
				break;
			case "list_hk_hstrade":
			case "list_usa_hstrade":
				iconResId = R.drawable.trade_list_hk_hstrade;
				break;
			case "list_hk_fundtrade":
			case "list_usa_fundtrade":
				iconResId = R.drawable.trade_list_hk_fundtrade;
				break;

			case "list_options_cal":
				iconResId = R.drawable.list_options_cal;
				break;
			case "list_options_lsjsd":
				iconResId = R.drawable.trade_list_options_lsjsd;
				break;
			case "list_options_zhcl":
				iconResId = R.drawable.trade_list_options_zhcl;
				break;
			case "list_options_bdsd":
				iconResId = R.drawable.trade_list_options_bdsd;
				break;
			case "list_options_qqxq":
				iconResId = R.drawable.trade_list_options_qqxq;
				break;
			case "list_options_zhxq":
				iconResId = R.drawable.trade_list_options_zhxq;
				break;
			case "list_options_hydqtx":
				iconResId = R.drawable.trade_list_options_hydqtx;
				break;
			case "list_options_ggydt":
				iconResId = R.drawable.trade_list_options_ggydt;
				break;

			case "list_credit_zxrqsq":
				iconResId = R.drawable.trade_list_credit_rqsq;
				break;
			case "chicang_grid_credit_marginholdnew":
				iconResId = R.drawable.trade_list_credit_rqcc;
				break;
			default:
				// Fall back to a drawable named after the menu entry
				if(item.getmMenuName() != null){
					try{
						// An unlisted name looks up a drawable named trade_ plus the menu name in
						// the app package. getIdentifier returns 0 when there is no such drawable,
						// and a thrown exception leaves the transparent default.
						iconResId = context.getResources().getIdentifier("trade_" + item.getmMenuName(), "drawable", context.getPackageName());
					}catch(Exception e){
					}
				}
			}
		}
		return iconResId;
	}

	/**
	 * Holds one row's child views, found once at inflation and reused across bindings.
	 */
	private static class ViewHolder2 {
		View groupViewDivider;
		TextView groupName;
		View groupNameDivider;
		ImageView icon;
		TextView text;
		AutofitTextView importText;
		ImageView cornerIcon;
		View childViewDivider;
	}

}
