// Stand-in for the React Native runtime's SimpleViewManager (React Native is not served by any registry in a matching version).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T> {
}
