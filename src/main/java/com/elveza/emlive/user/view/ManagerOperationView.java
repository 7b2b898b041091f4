package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

public interface ManagerOperationView {

    void onSearchResult(List<UserSimple> users, String emptyInfo);

    void onLoadFailed();
}
