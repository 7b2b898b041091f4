/*
 * Base class for one payment attempt. goPay stores the chosen PayType and then calls the
 * subclass's pay, so getPayType returns whatever was last passed to goPay. A call to pay that
 * bypasses goPay leaves it unchanged. The listener for PayInfo stays null until a caller sets it.
 * PayType pairs each channel with the name that toString returns and with a server request code of
 * 1, 2 or 4.
 */
package com.elveza.android.module.pay;

import com.elveza.android.module.pay.bean.PayInfo;

public abstract class OnPayListener implements PayCallback {
    protected OnReceivePayInfoDataListener listener;
    protected PayType payType;

    /**
     * 设置支付信息回调函数
     *
     * @param listener 回调
     */
    public void setOnReceivePayInfoDataListener(OnReceivePayInfoDataListener listener) {
        this.listener = listener;
    }

    public OnReceivePayInfoDataListener getOnReceivePayInfoDataListener() {
        return listener;
    }

    public PayType getPayType() {
        return payType;
    }

    public void goPay(PayType payType) {
        // The type is stored before pay runs, so code reached from pay can already read the new
        // value through getPayType.
        this.payType = payType;
        pay(payType);
    }

    /**
     * 获取价格
     *
     * @return 价格
     */
    public abstract String getPrice();

    /**
     * 支付
     */
    protected abstract void pay(PayType payType);

    /**
     * 接收支付信息的回调函数.
     */
    public interface OnReceivePayInfoDataListener {
        void onReceivePayInfoData(PayInfo data);
    }

    /**
     * 支付类型
     */
    public enum PayType {
        /**
         * The request codes are distinct powers of two, one per constant.
         */
        WeChat("wechat", 1), AliPay("alipay", 2), EmPay("empay", 4);
        private final String name;
        private final int serverReqType;

        PayType(String name, int serverReqType) {
            this.name = name;
            this.serverReqType = serverReqType;
        }

        public int getServerReqType() {
            return serverReqType;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
