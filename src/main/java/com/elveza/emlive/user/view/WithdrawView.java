package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import java.util.List;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface WithdrawView {

    void initListeners();

    default void showMessage(String message) {
    }

    void showToast(String toast);

    void showCashInfo(CurrentCashInfo cashInfo);

    void showExchangeItems(List<ExchangeItem> items);

    default void onExchangeEmpty() {
    }

    void showHistory(List<GetCashHistoryItem> cashHistoryList, int pageIndex);

    default void showHistoryError(String error) {
    }

    default void onBindSuccess() {
    }

    default void handleWithdrawResult(int resultCode, String resultMsg) {
    }

    default void onError(int code, String error) {
    }

    default void showAccountInfo(GetUserPayAccountResponse userPayAccountResponse) {
    }

    default void showAccountError(String error) {
    }

    default void showNetworkError() {
    }

    default void showWithdrawResult(String message) {
    }

    default void showErrorMessage(int errno, String errMsg) {
    }

    default void onNoData() {
    }

    default void onMessage(String message) {
    }

    default void onWithdrawSuccess() {
    }

    default void onWithdrawFailed(int update, String updateInfo) {
    }

    default void showPayAccount(GetUserPayAccountResponse result) {
    }

    default void showBindResult(String message) {
    }
}
