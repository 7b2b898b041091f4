package com.elveza.android.lib.modules.route;

import android.content.Context;
import android.os.Bundle;

/**
 * 路由处理: 返回true表示已处理, ModuleRouter不再尝试后面的处理者
 */
public interface RouteHandler
{
    Bundle EMPTY_PARAMS = Bundle.EMPTY;

    boolean open(Context context, String token, Bundle params);
}
