/*
 * Hosts one search fragment chosen from launch extras: user search by default, or stock search
 * built with the live and reveal-animation flags. After a restore, the fragment recreated by the
 * FragmentManager is used instead of a newly built one. On back, the stock variant returns its
 * search box's on-screen bounds to the caller.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.user.view.fragment.SearchStockFragment;
import com.elveza.emlive.user.view.fragment.SearchUserFragment;

public class SearchActivity extends BaseActivity {
    private BaseFragment searchFragment;
    private boolean flagOne = false;
    private boolean flagTwo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        // Passing 0, 0 gives no enter transition.
        overridePendingTransition(0, 0);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Intent intent = getIntent();
        // Missing extras mean user search, not for live, with the reveal animation.
        boolean searchUser = intent.getBooleanExtra("search_type", true);
        boolean searchForLive = intent.getBooleanExtra("search_for_live", false);
        boolean withRevealAnim = intent.getBooleanExtra("search_with_reveal_anim", true);

        if (searchUser) {
            searchFragment = new SearchUserFragment();
        } else {
            searchFragment = SearchStockFragment.newInstance(searchForLive, withRevealAnim);
        }
        setContentView(R.layout.activity_search);
        // The fragment is only added on a fresh start. After a restore, the one built above is
        // dropped for the restored fragment, and the started transaction is never committed.
        if (savedInstanceState == null) {
            transaction.add(R.id.search_main_layout, searchFragment);
            transaction.commit();
        } else {
            searchFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.search_main_layout);
        }
    }

    @Override
    public void initTitle() {
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Only the stock search on Lollipop or later returns bounds; any other case simply
        // finishes.
        if (searchFragment instanceof SearchStockFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            Rect rect = new Rect();

            // Without a search view no result is set, so the caller gets the default
            // RESULT_CANCELED.
            if (((SearchStockFragment) searchFragment).getSearchView() != null) {
                ((SearchStockFragment) searchFragment).getSearchView().getGlobalVisibleRect(rect);
                intent.setSourceBounds(rect);
                // The background is made transparent and the exit transition skipped; the bounds
                // go back through setSourceBounds with RESULT_OK.
                getWindow().setBackgroundDrawableResource(R.color.transparent);
                setResult(RESULT_OK, intent);
            }
            finish();
            overridePendingTransition(0, 0);
        } else {
            finish();
        }
    }
}
