/*
 * Supplies the fixed set of thirteen Emma modules, each created fresh on every call, in the order
 * they appear here.
 */
package com.elveza.android.lib.emma.module.core;

import com.elveza.android.lib.emma.module.EmmaModule;

import java.util.Arrays;
import java.util.List;

public class ModuleRegistry {

    /**
     * Each call returns new instances; Arrays.asList yields a fixed-size list, so add or remove on
     * the result throws UnsupportedOperationException.
     */
    public List<EmmaModule> getModules() {
        return Arrays.asList(
                new com.elveza.android.lib.emma.module.core.emhybrid.EmHybridModule(),
                new com.elveza.android.lib.emma.module.core.router.RouterModule(),
                new com.elveza.android.lib.emma.module.core.report.ReportModule(),
                new com.elveza.android.lib.emma.module.core.passport.PassportModule(),
                new com.elveza.android.lib.emma.module.core.media.MediaImageModule(),
                new com.elveza.android.lib.emma.module.core.pip.PipModule(),
                new com.elveza.android.lib.emma.module.core.danmu.MediaModule(),
                new com.elveza.android.lib.emma.module.core.user.UserModule(),
                new com.elveza.android.lib.emma.module.core.app.AppModule(),
                new com.elveza.android.lib.emma.module.core.development.DevelopmentModule(),
                new com.elveza.android.lib.emma.module.core.menu.MenuModule(),
                new com.elveza.android.lib.emma.module.core.foundation.FoundationModule(),
                new com.elveza.android.lib.emma.module.core.storage.StorageModule()
        );
    }

}
