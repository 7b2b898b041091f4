package com.elveza.android.ui.ptrlayout;

/**
 * Refreshes when the content is scrolled to its top; callers write onRefreshBegin.
 */
public abstract class PtrRefreshHandler extends RefreshHandler {
}
