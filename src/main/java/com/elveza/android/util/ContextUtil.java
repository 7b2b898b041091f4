package com.elveza.android.util;

/**
 * The application Context under another name; it is the one that AppContextHolder holds.
 */
public class ContextUtil extends AppContextHolder {
}
