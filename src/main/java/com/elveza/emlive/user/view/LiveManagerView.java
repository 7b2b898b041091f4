package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

public interface LiveManagerView {

    void showManagerList(List<UserSimple> managers);

    void onLoadFailed(String errorMessage);

    void onAddSucceed(String msg, int reqId);

    void onAddFailed(String errorMessage, int reqId);

    void onDelSucceed(String managerId, int reqId);

    void onDelFailed(String errorMessage, int reqId);

    void onRequestError(int requestErrorState);
}
