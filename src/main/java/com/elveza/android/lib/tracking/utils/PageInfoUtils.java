package com.elveza.android.lib.tracking.utils;

/**
 * 埋点的视图工具, 同{@link TrackBuilder}
 */
public class PageInfoUtils extends TrackBuilder {
}
