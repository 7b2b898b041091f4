package com.elveza.recognize.util;

import com.elveza.android.util.AppContextHolder;

/**
 * 识别模块使用的应用Context(init、getContext、getInstance), 由AppContextHolder持有
 */
public class AppContext extends AppContextHolder {
}
