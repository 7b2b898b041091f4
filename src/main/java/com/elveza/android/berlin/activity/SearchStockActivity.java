/*
 * Runs a stock search screen with a search box on top and a query fragment below it that shows the
 * results. Each text change and each keyboard search or Enter action runs the same search: spaces
 * are removed from the box's text and the result goes to the fragment. The fragment is also handed
 * the box itself. The back icon only finishes the activity.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.EMSearchEditText;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;

public class SearchStockActivity extends BaseActivity implements TextView.OnEditorActionListener,
        EMSearchEditText.SearchTextListener
{
	private StockQueryFragment queryFragment;
	private EMSearchEditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_em_activity_search_stock);

		initViews();
	}

	private void initViews()
	{
		searchEditText = (EMSearchEditText) findViewById(R.id.et_search);
		searchEditText.setOnTextChangeListener(this);
		searchEditText.setOnEditorActionListener(this);
		searchEditText.requestFocus();

		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The fragment gets its arguments and the search box before the transaction commits, and
		// replace swaps out anything already in the container.
		queryFragment = new StockQueryFragment();
		Bundle args = new Bundle();
		args.putInt("arg_from_page", 1);
		queryFragment.setArguments(args);
		queryFragment.setEditText(searchEditText);
		FragmentTransaction beginTransaction = getSupportFragmentManager()
				.beginTransaction();
		beginTransaction.replace(R.id.fl_stock, queryFragment);
		beginTransaction.commit();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// Enter key events other than the press, such as the release, are consumed without
		// searching, so one physical Enter runs a single search and not two.
		if (actionId != EditorInfo.IME_ACTION_SEARCH && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() != KeyEvent.ACTION_DOWN)
		{
			return true;
		}
		// A search action from the IME or an Enter press runs the search and returns true to mark
		// the event handled; any other action returns false and keeps the default handling.
		boolean isEnter = actionId == EditorInfo.IME_ACTION_SEARCH
			|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

		if (isEnter)
		{
			doSearch();
		}
		return isEnter;
	}

	@Override
	public void onTextChange(String text)
	{
		// 搜索数据
		doSearch();
	}

	private void doSearch()
	{

		// Every space is removed, not only leading and trailing ones, so "ab c " becomes "abc".
		String keyword = searchEditText.getText().toString().replaceAll(" ", "");
		queryFragment.search(keyword, false, false);
	}
}
