/*
 * A flow item with no state of its own; only its type sets it apart.
 */
package com.elveza.android.berlin.ui.home.bean;

import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * 首页空的占位
 */

public class HomeEmptyItem extends BaseFlowItem {
    public HomeEmptyItem() {
    }

}
