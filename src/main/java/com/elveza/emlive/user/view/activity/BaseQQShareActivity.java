package com.elveza.emlive.user.view.activity;

import com.elveza.emlive.base.BaseActivity;

/**
 * Base of the live screens that share to QQ: a live module screen whose share results come back
 * through the screen itself.
 */
public abstract class BaseQQShareActivity extends BaseActivity {
}
