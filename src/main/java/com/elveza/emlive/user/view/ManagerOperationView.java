package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface ManagerOperationView {

    default void onSearchResult(List<UserSimple> users, String emptyInfo) {
    }

    default void onLoadFailed() {
    }
}
