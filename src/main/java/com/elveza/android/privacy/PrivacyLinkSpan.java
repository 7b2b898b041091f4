package com.elveza.android.privacy;

import android.text.style.URLSpan;

/**
 * 隐私政策正文中的链接，点击打开对应页面
 */
public class PrivacyLinkSpan extends URLSpan {

    public PrivacyLinkSpan(String url) {
        super(url);
    }
}
