package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

public interface UserRelationshipView {

    void showUsers(List<UserSimple> userList, boolean refresh, String emptyString);

    void onLoadError();
}
