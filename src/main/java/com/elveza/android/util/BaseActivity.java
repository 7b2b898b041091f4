package com.elveza.android.util;

/**
 * The app's base screen under the name these screens use; all of it is
 * com.elveza.android.base.BaseActivity's.
 */
public class BaseActivity extends com.elveza.android.base.BaseActivity {
}
