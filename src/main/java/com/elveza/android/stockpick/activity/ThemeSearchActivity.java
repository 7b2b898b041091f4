package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.ThemeSearchFragment;
import com.elveza.android.util.ViewUtil;

/**
 * 主题搜索: a search box above a ThemeSearchFragment in fl_container; every change of the query
 * goes to the fragment, which shows the search history for an empty query and the results
 * otherwise.
 */
public class ThemeSearchActivity extends BaseActivity {

    private ThemeSearchFragment searchFragment;
    private EditText queryEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_theme_search);

        findViewById(R.id.tv_theme_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fl_container);
        // After recreation the fragment manager restores the fragment itself.
        if (fragment instanceof ThemeSearchFragment) {
            searchFragment = (ThemeSearchFragment) fragment;
        } else {
            searchFragment = new ThemeSearchFragment();
            fm.beginTransaction().replace(R.id.fl_container, searchFragment).commit();
        }

        queryEdit = (EditText) findViewById(R.id.et_theme_search);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The fragment's segments exist only once its view is created.
                if (searchFragment.getView() != null) {
                    searchFragment.onQueryChanged(s);
                }
            }
        });
    }

    /**
     * The result list started to be dragged: the keyboard goes away so the list can be read.
     */
    public void onResultListDragged() {
        ViewUtil.hideKeyboard(queryEdit);
    }
}
