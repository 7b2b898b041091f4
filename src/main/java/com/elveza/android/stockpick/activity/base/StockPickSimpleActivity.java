package com.elveza.android.stockpick.activity.base;

import com.elveza.android.base.BaseActivity;

/**
 * Description: 简单版的Activity，直接继承BaseActivity
 */
public class StockPickSimpleActivity extends BaseActivity {
}
