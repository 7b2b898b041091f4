package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import java.util.List;

public interface WithdrawView {

    void initListeners();

    void showMessage(String message);

    void showToast(String toast);

    void showCashInfo(CurrentCashInfo cashInfo);

    void showExchangeItems(List<ExchangeItem> items);

    void onExchangeEmpty();

    void showHistory(List<GetCashHistoryItem> cashHistoryList, int pageIndex);

    void showHistoryError(String error);

    void onBindSuccess();

    void handleWithdrawResult(int resultCode, String resultMsg);

    void onError(int code, String error);

    void showAccountInfo(GetUserPayAccountResponse userPayAccountResponse);

    void showAccountError(String error);

    void showNetworkError();

    void showWithdrawResult(String message);

    void showErrorMessage(int errno, String errMsg);

    void onNoData();

    void onMessage(String message);

    void onWithdrawSuccess();

    void onWithdrawFailed(int update, String updateInfo);

    void showPayAccount(GetUserPayAccountResponse result);

    /** Only the screen that binds an account hears this. */
    default void showBindResult(String message) {
    }
}
