package com.elveza.android.berlin.h5;

/**
 * 支付页 (route h5/pay)：以 {@link WebH5Activity} 的内嵌网页打开支付地址，作为单独的页面登记，
 * 支付结果由页面自己处理
 */
public class WebH5PayActivity extends WebH5Activity {
}
