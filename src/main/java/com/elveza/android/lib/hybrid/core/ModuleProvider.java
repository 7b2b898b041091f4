/*
 * Supplies named module definitions; HybridBridge indexes them by name and calls createModule only
 * on the first lookup of one of that module's methods.
 */
package com.elveza.android.lib.hybrid.core;

import java.util.List;

public interface ModuleProvider {


    public List<ModuleDefinition> getModules(HybridContextWrapper context);


    public static abstract class ModuleDefinition {
        private final String name;

        public ModuleDefinition(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public abstract HybridModule2 createModule();
    }
}
