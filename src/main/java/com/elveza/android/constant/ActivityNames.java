package com.elveza.android.constant;

/**
 * The screen names of {@link com.elveza.android.config2.ActivityNames} under the name these callers import.
 */
public class ActivityNames extends com.elveza.android.config2.ActivityNames {
}
