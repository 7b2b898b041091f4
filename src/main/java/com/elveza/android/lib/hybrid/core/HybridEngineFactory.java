/*
 * Builds engines per container; online, prepare runs on each factory first, and the first non-null
 * createEngine result wins.
 */
package com.elveza.android.lib.hybrid.core;

import android.app.Application;

import java.util.List;

public interface HybridEngineFactory {
    void prepare(Application app, String container);

    HybridEngine createEngine(Application app, String container, String containerGroup, boolean offline, List<ModuleProvider> providers);
}
