/*
 * Contract each Emma module implements: attach hands it the shared app context.
 */
package com.elveza.android.lib.emma.module;

import com.elveza.android.lib.emma.EmmaAppContext;

/**
 * Emma单个模块的入口
 */
public interface EmmaModule {

    void attach(EmmaAppContext emma);
}
