/*
 * Shows a fixed menu of market categories and opens a list screen for the tapped one. Arguments
 * read in onAttach choose the mode: money flow or DDE. The tapped position indexes three parallel
 * arrays, LIST_RANGES, LIST_RANGE_EXTRAS and MENU_TITLES, whose values go into the launch extras
 * along with a title made from the mode name and category. Each tap also logs a click id that
 * ActionEvent looks up by the same position, so all these arrays must keep one entry per menu row.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.DDEListActivity;
import com.elveza.android.stocktable.activity.MoneyFlowListActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoneyFlowMenuFragment extends BaseStockTableFragment {
	public static final String TAG = "MoneyFlowMenuFragment";
	/** 跳转查看行情列表的参数 */
	protected static final byte[] LIST_RANGES = { -1, 0, 11, 21, 1, 106, 105, 105, 105 };
	/** 跳转查看行情列表的特殊参数 */
	public static final int[] LIST_RANGE_EXTRAS = { 0, 0, 0, 0, 0, 0, 2, 3, 1 };
	/** 标题列表 */
	protected static final String[] MENU_TITLES = { "自选股", "沪深A股", "上证A股", "深证A股", "中小板", "创业板", "行业板块", "概念板块", "地区板块" };

	private String title = "资金流向";
	// 0: 资金流向, 其他: DDE决策
	private int menuChoice = 0;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// 获取参数
		Bundle arg = getArguments();
		// Without arguments the field defaults stay; with arguments, a missing "titleName" sets
		// title to null and a missing "menuChoice" gives 0, the money-flow mode.
		if(arg != null){
			title = arg.getString("titleName");
			menuChoice = arg.getInt("menuChoice");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listview1, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// 加载控件
		initViews();
	}

	public void initViews() {
		// titleBar is not declared in this class and is hidden here, since this menu shows no
		// title bar of its own.
		titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
		titleBar.setVisibility(View.GONE);

		ListView listView = (ListView) getView().findViewById(R.id.listview);
		// Row i shows MENU_TITLES[i], which lets the click listener use the row position directly
		// as an index into the parallel arrays.
		MenuAdapter adapter = new MenuAdapter(mActivity, Arrays.asList(MENU_TITLES));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private class MenuAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private List<String> items;

		public MenuAdapter(Activity context, List<String> items) {
			this.inflater = LayoutInflater.from(context);
			// The titles are copied into a new ArrayList, so the adapter does not hold the
			// fixed-size list passed in.
			this.items = new ArrayList<String>();
			this.items.addAll(items);
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when the list supplies one; padding, text and the right arrow
			// are set again on every bind, so recycled rows show the right title.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.marketlistrow, parent, false);
			}

			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setPadding(0, 0, 20, 0);
			text.setText(items.get(position));
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.arrow_normal, 0);

			return convertView;
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The position indexes every parallel array here. ActionEvent.zijinTrackIds
			// and ddeTrackIds must also cover each menu position.
			bundle.putByte("listRange",LIST_RANGES[position]);
			bundle.putInt("listRangeExtra",LIST_RANGE_EXTRAS[position]);
			LogUtil.log("menuChoise="+menuChoice);
			
			// menuChoice 0 opens MoneyFlowListActivity; any other value opens DDEListActivity and
			// also passes the position as "menuIndex". For example, tapping position 2 in DDE mode
			// gives the title "DDE决策-上证A股" and a menuIndex of 2.
			if (menuChoice == 0) {
				bundle.putString("titleName", "资金流向" + "-" + MENU_TITLES[position]);
				intent.setClass(mActivity, MoneyFlowListActivity.class);
				EMLogEvent.legacyClick(mActivity  , ActionEvent.zijinTrackIds[position]);

			} else {
				bundle.putString("titleName", "DDE决策" + "-" + MENU_TITLES[position]);
				bundle.putInt("menuIndex", position);
				intent.setClass(mActivity, DDEListActivity.class);
				EMLogEvent.legacyClick(mActivity  , ActionEvent.ddeTrackIds[position]);
			}

			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

}
