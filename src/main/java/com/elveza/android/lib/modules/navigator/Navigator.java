package com.elveza.android.lib.modules.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * 模块页面导航: 打开模块内的页面, 未知页面返回false
 */
public interface Navigator
{
    boolean onStart(Context context, String pageId, Bundle args);
}
