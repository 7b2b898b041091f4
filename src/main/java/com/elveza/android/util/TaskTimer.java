package com.elveza.android.util;

/**
 * The stock screen's task timer. The screen keeps one instance and calls no member of it, so it
 * holds nothing.
 */
public class TaskTimer {
}
