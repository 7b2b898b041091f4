/*
 * Connects a native pay counter to the hybrid page as a three-step session. show opens the counter
 * and replies with the chosen pay type and a sequence string. goPay passes the page's pay content
 * back to the counter, and cancel aborts. Sessions live in pendingPayments from show until they
 * finish, and each moves only forward from INIT through REQUEST, PAY and GOPAY to FINISH.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.os.Bundle;
import android.os.SystemClock;

import com.elveza.android.hybrid.internal.api.app.contract.module.PayCounterHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.PayInfo;

import java.util.HashMap;
import java.util.Map;

public class PayCounterModuleImpl extends PayCounterHybridModule {

    /**
     * Entries are added in show and removed only by a session's onFinished, so goPay or cancel
     * after a session ends gets the invalid-sequence error.
     */
    private final Map<String, PayCounterSession> pendingPayments = new HashMap<>();

    @Override
    public void show(ShowRequest request, Callback2<ShowResponse> callback) {
        if (request.title == null) {
            callback.onError("ERR_BAD_REQUEST", "标题不能为空");
            return;
        }

        if (request.price == null) {
            callback.onError("ERR_BAD_REQUEST", "价格不能为空");
            return;
        }

        // onFinished runs once, when the session first reaches STATE_FINISH, whether by
        // completion, abort or a closed counter.
        PayCounterSession session = new PayCounterSession() {
            @Override
            void onFinished() {
                pendingPayments.remove(sequence);
            }
        };
        // Registered before start so the sequence that the show callback later hands out can be
        // found by goPay and cancel.
        pendingPayments.put(session.sequence, session);
        session.start(request.title, request.price, callback);
    }

    @Override
    public void goPay(GoPayRequest request, Callback2<Void> callback) {
        PayCounterSession session = pendingPayments.get(request.sequence);
        if (session == null) {
            callback.onError("ERR_BAD_REQUEST", "序列号无效");
            return;
        }

        // requestPay throws IllegalStateException unless a pay type was picked and goPay has not
        // yet run for this sequence.
        session.requestPay(request.payContent, callback);
    }

    @Override
    public void cancel(CancelRequest request, Callback2<Void> callback) {
        PayCounterSession session = pendingPayments.get(request.sequence);
        if (session == null) {
            callback.onError("ERR_BAD_REQUEST", "序列号无效");
            return;
        }

        // abort sends the error to whichever callback is still pending, and the cancel call itself
        // then succeeds.
        session.abort(request.message);
        callback.onSuccess(null);
    }

    private static abstract class PayCounterSession {
        private static final int STATE_INIT = 0;
        private static final int STATE_REQUEST = 1;
        private static final int STATE_PAY = 2;
        private static final int STATE_GOPAY = 3;
        private static final int STATE_FINISH = 4;

        /**
         * Milliseconds since boot as text, for example "5234871"; the page echoes it in goPay and
         * cancel.
         */
        final String sequence = String.valueOf(SystemClock.elapsedRealtime());

        private int state = STATE_INIT;

        private String title;
        private String price;

        private Callback2<ShowResponse> showCallback;
        private Callback2<Void> payCallback;

        private final OnPayListener payListener = new OnPayListener() {
            @Override
            public String getPayShowContent() {
                return title;
            }

            @Override
            public String getPrice() {
                return price;
            }

            @Override
            protected void pay(PayType type) {
                // Only the first choice while the counter is showing counts; later calls find
                // STATE_PAY or beyond and do nothing.
                if (state == STATE_REQUEST) {
                    state = STATE_PAY;

                    String selection;
                    // WeChat and AliPay map to "wxpay" and "alipay"; any other type is sent as its
                    // enum name.
                    switch (type) {
                        case WeChat:
                            selection = "wxpay";
                            break;
                        case AliPay:
                            selection = "alipay";
                            break;
                        default:
                            selection = String.valueOf(type);
                            break;
                    }

                    ShowResponse response = new ShowResponse();
                    response.selection = selection;
                    response.sequence = sequence;

                    showCallback.onSuccess(response);
                    showCallback = null;
                }
            }

            @Override
            public void onReceivePayResult(int code, Bundle params) {
                // The code and params are not read. At REQUEST the user left before choosing, so
                // show fails. At PAY show was already answered, so the session just ends. At GOPAY
                // goPay succeeds.
                switch (state) {
                    case STATE_REQUEST:
                        abort("支付取消");
                        break;

                    case STATE_PAY:
                        finish();
                        break;

                    case STATE_GOPAY:
                        finish();
                        payCallback.onSuccess(null);
                        payCallback = null;
                        break;

                    case STATE_FINISH:
                    case STATE_INIT:
                    default:
                        break;
                }
            }
        };

        /**
         * Moves INIT to REQUEST and opens the counter through the PayRequester service; a second
         * call throws.
         */
        void start(String title, String price, Callback2<ShowResponse> callback) {
            if (state != STATE_INIT) {
                throw new IllegalStateException("Illegal state: " + state);
            }
            state = STATE_REQUEST;

            this.title = title;
            this.price = price;

            this.showCallback = callback;

            ModuleRouter.getService(PayRequester.class).requestPay(payListener);
        }

        /**
         * Hands the page's content to the counter as a successful PayInfo; the final outcome
         * arrives later through onReceivePayResult.
         */
        void requestPay(String payContent, Callback2<Void> callback) {
            if (state != STATE_PAY) {
                throw new IllegalStateException("Illegal state: " + state);
            }
            state = STATE_GOPAY;
            payCallback = callback;

            PayInfo result = new PayInfo();
            result.setSuccess(true);
            result.setMessage(payContent);

            payListener.getOnReceivePayInfoDataListener().onReceivePayInfoData(result);
        }

        /**
         * The old state is saved because finish() sets FINISH. Example: cancel at PAY sends the
         * counter a failed PayInfo with the message as trade number. A later onReceivePayResult
         * then sees FINISH and is ignored.
         */
        void abort(String message) {
            int prevState = state;

            finish();

            switch (prevState) {
                case STATE_REQUEST:
                    showCallback.onError("ERR_ABORTED", message);
                    showCallback = null;
                    break;

                case STATE_PAY:
                    PayInfo result = new PayInfo();
                    result.setSuccess(false);
                    result.setTradeNo(message);

                    payListener.getOnReceivePayInfoDataListener().onReceivePayInfoData(result);
                    break;

                case STATE_GOPAY:
                    payCallback.onError("ERR_ABORTED", message);
                    payCallback = null;
                    break;

                case STATE_FINISH:
                case STATE_INIT:
                default:
                    break;
            }
        }

        private void finish() {
            if (state != STATE_FINISH) {
                state = STATE_FINISH;
                onFinished();
            }
        }

        abstract void onFinished();

    }

}
