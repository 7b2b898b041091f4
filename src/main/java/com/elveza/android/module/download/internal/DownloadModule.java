/*
 * Registered as a Module through AutoService. On creation it initialises the download task manager
 * and then registers a lazy provider for DownloadService.
 */
package com.elveza.android.module.download.internal;

import android.app.Application;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.provider.LazyServiceProvider;
import com.elveza.android.module.download.api.DownloadService;
import com.elveza.android.module.download.internal.impl.DownloadServiceImpl;
import com.elveza.android.module.download.internal.task.DownloadTaskManager;
import com.google.auto.service.AutoService;

@AutoService(Module.class)
public class DownloadModule extends Module {

    @Override
    protected void onCreate(Application application) {
        // Any exception from init is swallowed, so module creation continues and the service below
        // is still registered.
        try {
            DownloadTaskManager.init();
        } catch (Exception ignore) {
        }

        // The implementation is built in createInstance, handed to the provider, rather than being
        // constructed at registration time.
        registerService(DownloadService.class, new LazyServiceProvider() {
            @Override
            protected Object createInstance() {
                return createService();
            }

            protected DownloadService createService() {
                return new DownloadServiceImpl();
            }
        });
    }
}
