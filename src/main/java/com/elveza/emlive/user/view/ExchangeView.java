package com.elveza.emlive.user.view;

import android.view.View;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import java.util.List;

public interface ExchangeView {

    void showCashInfo(CurrentCashInfo currentCashInfo);

    void onExchangeSuccess();

    void onExchangeFailed(String message);

    void showExchangeItems(List<ExchangeItem> exchangeItems);

    void onLoadDone();

    void showCashHistory(List<GetCashHistoryItem> list, int histroyType);

    void onCashHistoryFailed(String message);

    void onHistoryFailed(int histroyType, String message);

    void onHistoryDone();

    void onPayAccountFailed(int type, String message);

    void onPayAccount(GetUserPayAccountResponse getUserPayAccountResponse);

    void onPayAccountError(String message);

    void onMessage(String message);

    void onAccountDone();

    void onItemClick(View view, int position);
}
