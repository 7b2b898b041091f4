/*
 * Builds a list of two entry titles, shows a list view with a ConfigureAdapter, and on a tap looks
 * up the title at the tapped position. Only a match with the home-entry title starts
 * HomeEntryAddresConfiguration.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.elveza.android.base.R;

import java.util.ArrayList;

public class URLConfigureActivity extends Activity {
	private final String homeEntryTitle = "首页入口测试地址配置";
	private final String fundEntryTitle = "基金入口测试地址配置";
	
	private ListView listView;
	ArrayList<String> items ;
	
	/**
	 * Appends both titles. The null check keeps an existing list, so a second call would add them
	 * again as duplicates.
	 */
	private void loadItems() {
		if (items == null)
			items = new ArrayList<String>();
		items.add(homeEntryTitle);
		items.add(fundEntryTitle);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is filled before the click listener exists, so get(position) reads a populated
		// list.
		loadItems();
		setContentView(R.layout.layout_configure);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ConfigureAdapter(this));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes items directly: 0 gives the home-entry title and 1 the
				// fund-entry title. The branch is then chosen by string equality.
				String itemn=items.get(position);
				if(itemn.equals(homeEntryTitle))
				{
					URLConfigureActivity.this.startActivity(new Intent(URLConfigureActivity.this,HomeEntryAddresConfiguration.class));
				}
				else if(itemn.equals(fundEntryTitle))
				{
					
				}
				
			}});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
