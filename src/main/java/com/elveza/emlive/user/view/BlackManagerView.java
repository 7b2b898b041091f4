package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.UserSimple;
import java.util.List;

/**
 * Hears the black list: the host page adds and removes one user, the manager page lists them.
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface BlackManagerView {

    default void onBlackSucceed(String message) {
    }

    default void onRemoveBlackSucceed(String message) {
    }

    default void onAddBlackFailed(String errorMsg) {
    }

    default void onRemoveBlackFailed(String errorMsg) {
    }

    default void onAddBlackNetworkError() {
    }

    default void onRemoveBlackNetworkError() {
    }

    default void onUserListLoaded(List<UserSimple> userList, String msg) {
    }

    default void onLoadError(String msg) {
    }

    default void showNetworkError() {
    }

    default void onNotice(String msg) {
    }

    default void onRemoveSucceeded(String msg) {
    }

    default void onRemoveFailed(String msg) {
    }

    default void onRemoveError(String msg) {
    }

    default void onNetworkError() {
    }

    default void onLoadFailed() {
    }
}
