// Stand-in for the React Native runtime's ReactModuleInfo (React Native is not served by any registry in a matching version).
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;
    private final boolean canOverrideExistingModule;
    private final boolean needsEagerInit;
    private final boolean hasConstants;

    public ReactModuleInfo(String name, boolean canOverrideExistingModule, boolean needsEagerInit, boolean hasConstants) {
        this.name = name;
        this.canOverrideExistingModule = canOverrideExistingModule;
        this.needsEagerInit = needsEagerInit;
        this.hasConstants = hasConstants;
    }

    public String name() {
        return name;
    }

    public boolean canOverrideExistingModule() {
        return canOverrideExistingModule;
    }

    public boolean needsEagerInit() {
        return needsEagerInit;
    }

    public boolean hasConstants() {
        return hasConstants;
    }
}
