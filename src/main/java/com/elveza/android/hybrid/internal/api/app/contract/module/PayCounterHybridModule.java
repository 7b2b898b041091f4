/*
 * Declares the payment-counter bridge as three calls, show, goPay and cancel, each registered in
 * getMethods and forwarded to an abstract method. The sequence field links them: ShowResponse
 * hands a sequence back, and GoPayRequest and CancelRequest each carry one, so a caller can pass
 * the value from show into the later call for the same operation. Only show returns data; goPay
 * and cancel reply with Void.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class PayCounterHybridModule implements HybridModule2 {

    /**
     * Fixed-size list created on each call; every entry's name matches the abstract method it
     * forwards to.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<ShowRequest, ShowResponse>("show", ShowRequest.class) {

                    @Override
                    public void invoke(ShowRequest request, Callback2<ShowResponse> callback) {
                        show(request, callback);
                    }
                },
                new ModuleMethod<GoPayRequest, Void>("goPay", GoPayRequest.class) {

                    @Override
                    public void invoke(GoPayRequest request, Callback2<Void> callback) {
                        goPay(request, callback);
                    }
                },
                new ModuleMethod<CancelRequest, Void>("cancel", CancelRequest.class) {

                    @Override
                    public void invoke(CancelRequest request, Callback2<Void> callback) {
                        cancel(request, callback);
                    }
                });
    }

    public abstract void show(ShowRequest request, Callback2<ShowResponse> callback);

    public abstract void goPay(GoPayRequest request, Callback2<Void> callback);

    public abstract void cancel(CancelRequest request, Callback2<Void> callback);

    /**
     * price is a String, so the amount stays as text and no numeric parsing or rounding happens in
     * this class.
     */
    @ExposedMethod
    public static class ShowRequest {

        /**
         * 标题
         */
        public String title;

        /**
         * 支付金额
         */
        public String price;
    }

    /**
     * selection is a String; nothing here limits it to the two values its comment lists.
     */
    @ExposedMethod
    public static class ShowResponse {

        /**
         * 当前操作 ID
         */
        public String sequence;

        /**
         * 支付方式
         * alipay 支付宝支付
         * wechat 微信支付
         */
        public String selection;
    }

    @ExposedMethod
    public static class GoPayRequest {

        /**
         * 当前操作 ID
         */
        public String sequence;

        /**
         * 支付内容
         */
        public String payContent;
    }

    /**
     * Carries the same sequence field as GoPayRequest, plus a free-text message.
     */
    @ExposedMethod
    public static class CancelRequest {

        /**
         * 当前操作 ID
         */
        public String sequence;

        /**
         * message
         */
        public String message;
    }
}
