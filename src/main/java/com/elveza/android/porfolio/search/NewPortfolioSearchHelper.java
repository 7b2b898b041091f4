/*
 * Plugs a NewSearchPortfolioFragment into the search container: getSearchFragment makes it on
 * demand with the starting text, doSearch forwards words to it while it is visible, and
 * afterShowFragment reports a search click.
 */
package com.elveza.android.porfolio.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.porfolio.app.fragment.NewSearchPortfolioFragment;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

/**
 * 搜索帮助
 */
public class NewPortfolioSearchHelper extends SearchHandler {

	private NewSearchPortfolioFragment searchFragment;

	public NewPortfolioSearchHelper(@NonNull SearchContainer container) {
		super(container);
	}

	@Override
	public Fragment getSearchFragment(boolean forceCreate, String searchText) {
		// A fragment is made only when the caller forces it and none exists yet; otherwise the
		// existing one, possibly null, is returned.
		if(forceCreate && searchFragment == null){
			searchFragment = new NewSearchPortfolioFragment();
			setSearchKeyOnInit(searchFragment, searchText);
		}
		return searchFragment;
	}

	@Override
	public void doSearch(String word, boolean searchBoxClicked, boolean ignoreMinWordsLimit) {
		if(searchFragment != null && searchFragment.isVisible()){
			searchFragment.onSearchResult(word,searchBoxClicked,ignoreMinWordsLimit);
		}
	}

	@Override
	public void afterShowFragment() {
		if (null != searchFragment) {
			searchFragment.trackSearchClick();
		}
	}
}
