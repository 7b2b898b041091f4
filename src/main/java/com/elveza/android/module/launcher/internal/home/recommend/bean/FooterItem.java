package com.elveza.android.module.launcher.internal.home.recommend.bean;

import com.elveza.sdk.home.bean.BaseFlowItem;

/**
 * Description :首页推荐的footer数据对象
 */

public class FooterItem extends BaseFlowItem{
}
