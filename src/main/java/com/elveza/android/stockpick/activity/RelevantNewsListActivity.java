package com.elveza.android.stockpick.activity;

import android.os.Bundle;

import com.elveza.android.stockpick.list.InvestNewsList;

/**
 * 相关资讯列表: the news of several theme categories, driven by the "arg_category_codes" and
 * "arg_title" extras; otherwise the same page as the news list of one deepest theme.
 */
public class RelevantNewsListActivity extends DeepestThemeNewsListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InvestNewsList) model).setCategoryCodes(getIntent().getStringExtra("arg_category_codes"));
    }
}
