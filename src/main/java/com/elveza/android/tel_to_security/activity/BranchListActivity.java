package com.elveza.android.tel_to_security.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.trade.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;

import java.util.ArrayList;

/**
 * The branches of the broker picked on the broker list (extras: "branch", the branches as
 * bundles with id, name, brokerid, accounttype, area, node, tel; "id", "name" and "version" of the
 * broker). A tap saves the broker and branch and goes on to trading (BranchItemClickListener).
 */
public class BranchListActivity extends BaseActivity implements GoBackListener {

	ArrayList<Bundle> branches = new ArrayList<Bundle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_list);
		ArrayList<Bundle> list = getIntent().getParcelableArrayListExtra("branch");
		if (list != null) {
			branches = list;
		}
		TitleBar titleBar = (TitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(titleBar, this, getIntent().getStringExtra("name"));

		ArrayList<String> names = new ArrayList<String>();
		for (Bundle branch : branches) {
			names.add(branch.getString("name"));
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new BranchItemClickListener(this));
	}

	/**
	 * Pushes this class so navigation can return here after the next screen.
	 */
	@Override
	public void setGoBack() {
		Bundle go = new Bundle();
		go.putString("back2", BranchListActivity.class.getName());
		ActivityNavigator.setBackTarget(go);
	}
}
