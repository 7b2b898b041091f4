package com.elveza.android.util;

/**
 * Colours and drawables of the current skin under another name; the methods are ColorUtils'.
 */
public class ColorUtil extends ColorUtils {
}
