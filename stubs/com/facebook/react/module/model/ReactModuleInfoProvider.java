// Stand-in for the React Native runtime's ReactModuleInfoProvider (React Native is not served by any registry in a matching version).
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
    Map<Class, ReactModuleInfo> getReactModuleInfos();
}
