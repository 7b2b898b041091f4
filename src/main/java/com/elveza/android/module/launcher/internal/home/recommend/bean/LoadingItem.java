package com.elveza.android.module.launcher.internal.home.recommend.bean;

import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * The placeholder row a home list shows while its first page loads (drawn by EmptyCard).
 */
public class LoadingItem extends BaseFlowItem {
}
