package com.elribex.android.util;

import com.elveza.android.util.AppContextHolder;

/**
 * 应用Context的入口(get、getContext、getAppContext), 由AppContextHolder持有
 */
public class AppContext extends AppContextHolder {
}
