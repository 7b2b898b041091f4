package com.elveza.android.ui.ptrlayout.base;

import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;

/**
 * Refreshes when the content is scrolled to its top; callers write onRefreshBegin.
 */
public abstract class RefreshHandler extends ScrollCheckHandler {
}
