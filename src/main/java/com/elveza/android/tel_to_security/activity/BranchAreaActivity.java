package com.elveza.android.tel_to_security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.trade.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The areas of a broker whose branches are not all nationwide (same extras as
 * BranchListActivity): a tap on an area opens BranchListActivity with that area's branches, its
 * nationwide ("全国") branches included.
 */
public class BranchAreaActivity extends BaseActivity implements GoBackListener {

	private static final String NATIONWIDE = "全国";

	/** area -> its branches, in the order the areas first appear */
	final Map<String, ArrayList<Bundle>> areas = new LinkedHashMap<String, ArrayList<Bundle>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_list);
		ArrayList<Bundle> branches = getIntent().getParcelableArrayListExtra("branch");
		ArrayList<Bundle> nationwide = new ArrayList<Bundle>();
		if (branches != null) {
			for (Bundle branch : branches) {
				String area = branch.getString("area");
				if (NATIONWIDE.equals(area)) {
					nationwide.add(branch);
					continue;
				}
				ArrayList<Bundle> list = areas.get(area);
				if (list == null) {
					list = new ArrayList<Bundle>();
					areas.put(area, list);
				}
				list.add(branch);
			}
		}
		for (ArrayList<Bundle> list : areas.values()) {
			list.addAll(nationwide);
		}
		TitleBar titleBar = (TitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(titleBar, this, getIntent().getStringExtra("name"));

		final ArrayList<String> names = new ArrayList<String>(areas.keySet());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setGoBack();
				Intent intent = new Intent(BranchAreaActivity.this, BranchListActivity.class);
				intent.putExtras(getIntent());
				intent.putParcelableArrayListExtra("branch", areas.get(names.get(position)));
				startActivity(intent);
			}
		});
	}

	/**
	 * Pushes this class so navigation can return here after the next screen.
	 */
	@Override
	public void setGoBack() {
		Bundle go = new Bundle();
		go.putString("back2", BranchAreaActivity.class.getName());
		ActivityNavigator.setBackTarget(go);
	}
}
