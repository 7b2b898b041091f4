// Stand-in for the React Native runtime's UIBlock (React Native is not served by any registry in a matching version).
package com.facebook.react.uimanager;

public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
