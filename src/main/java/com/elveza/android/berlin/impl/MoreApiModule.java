/*
 * Registers `MoreApiService` with the module system through a lazy provider, so
 * `MoreApiServiceImpl` is built only when the service is first requested. `@AutoService` lists
 * this class as a `Module` implementation for `ServiceLoader` discovery.
 */
package com.elveza.android.berlin.impl;

import android.app.Application;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.service.LazyServiceProvider;
import com.elveza.service.api.MoreApiService;
import com.google.auto.service.AutoService;

@AutoService(Module.class)
public class MoreApiModule extends Module {
    @Override
    protected void onCreate(Application app) {
        registerService(MoreApiService.class, new LazyServiceProvider<MoreApiService>() {
            @Override
            protected MoreApiService createService() {
                return new MoreApiServiceImpl();
            }
        });
    }
}
