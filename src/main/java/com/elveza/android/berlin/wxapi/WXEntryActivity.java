package com.elveza.android.berlin.wxapi;

import com.elveza.android.berlin.wrapper.EMWXEntryActivity;

/**
 * 微信回调Activity实现
 */
public class WXEntryActivity extends EMWXEntryActivity {
}
