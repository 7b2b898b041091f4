// Stand-in for the React Native runtime's BaseViewManager (React Native is not served by any registry in a matching version).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View> extends ViewManager<T> {
}
