package com.elveza.emlive.user.presenter;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.view.WithdrawView;

import java.math.BigDecimal;
import java.util.List;

/**
 * The withdraw screens' server calls: the cash balance, a withdrawal, the bound pay account and
 * the withdraw history; each answer goes back to the screen's view until the screen goes.
 */
public class WithdrawPresenter {

    private WithdrawView view;

    /** An answer with a code, a message and its data. */
    public static class Result<T> {
        protected int code;
        protected String msg;
        protected T data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getData() {
            return data;
        }
    }

    public static class CashInfoResult extends Result<CurrentCashInfo> {
    }

    public static class HistoryResult extends Result<List<GetCashHistoryItem>> {
    }

    public WithdrawPresenter(WithdrawView view) {
        this.view = view;
    }

    public void loadCashInfo() {
        ApiClient.post("cash/info", ApiClient.params(), CashInfoResult.class, new ApiClient.ResultCallback<CashInfoResult>() {
            @Override
            public void onResult(boolean ok, CashInfoResult result) {
                if (view == null) {
                    return;
                }
                if (!ok) {
                    view.showNetworkError();
                } else if (result.getCode() == 0 && result.getData() != null) {
                    view.showCashInfo(result.getData());
                } else {
                    view.showErrorMessage(result.getCode(), result.getMsg());
                }
            }
        });
    }

    public void withdraw(BigDecimal amount) {
        ApiClient.post("cash/withdraw", ApiClient.params("amount", amount.toPlainString()), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (ok) {
                            view.handleWithdrawResult(result.getCode(), result.getMsg());
                        } else {
                            view.showNetworkError();
                        }
                    }
                });
    }

    public void loadPayAccount() {
        ApiClient.post("cash/payaccount", ApiClient.params(), GetUserPayAccountResponse.class,
                new ApiClient.ResultCallback<GetUserPayAccountResponse>() {
                    @Override
                    public void onResult(boolean ok, GetUserPayAccountResponse result) {
                        if (view == null) {
                            return;
                        }
                        if (ok) {
                            view.showAccountInfo(result);
                        } else {
                            view.showAccountError(null);
                        }
                    }
                });
    }

    public void bindPayAccount(String idCardName, String idCardId, String aliAccountNo, String aliAccountName) {
        ApiClient.post("cash/bindpayaccount", ApiClient.params("idcardname", idCardName, "idcardid", idCardId,
                "aliaccountno", aliAccountNo, "aliaccountname", aliAccountName), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.showNetworkError();
                        } else if (result.getCode() == 0) {
                            view.onBindSuccess();
                        } else {
                            view.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public void loadCashHistory(final int pageIndex, int pageSize) {
        ApiClient.post("cash/history", ApiClient.params("page", pageIndex, "pagesize", pageSize), HistoryResult.class,
                new ApiClient.ResultCallback<HistoryResult>() {
                    @Override
                    public void onResult(boolean ok, HistoryResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.getCode() == 0) {
                            view.showHistory(result.getData(), pageIndex);
                        } else {
                            view.showHistoryError(ok ? result.getMsg() : null);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
