package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;

/**
 * Answers of following a user, of paying for a record and of loading its charge state. The user
 * page takes the add/cancel follow answers, the pay dialog the follow, pay and charge ones; each
 * screen takes those it shows.
 */
public interface FollowView {

    default void onAddFollowSucceed(String message) {
    }

    default void onAddFollowFailed(String message) {
    }

    default void onCancelFollowSucceed(String message) {
    }

    default void onCancelFollowFailed(String message) {
    }

    default void onAddFollowNetWorkErr() {
    }

    default void onCancelFollowNetWorkErr() {
    }

    default void onFollowSucceed(String userId, int groupId) {
    }

    default void onFollowFailed(String userId, String errorMessage, int errorCode) {
    }

    default void onUnfollowSucceed(String userId, int groupId) {
    }

    default void onUnfollowFailed(String error, int errorCode) {
    }

    default void onFollowNetworkError(int errorCode) {
    }

    default void onUnfollowNetworkError(int groupId) {
    }

    default void onFollowAnchorSucceed(String userId) {
    }

    default void onFollowAnchorFailed(String errorMessage) {
    }

    default void onUnfollowAnchorSucceed(String error) {
    }

    default void onUserInfoLoaded(User error, String errorCode) {
    }

    default void onPaySucceed(RecordEntity errorMessage, String userId) {
    }

    default void onPayFailed(String errorMessage) {
    }

    default void onPayNetworkError() {
    }

    default void onChargeStateLoaded(RecordEntity errorCode) {
    }

    default void onChargeStateFailed(String errorCode) {
    }

    default void onChargeStateNetworkError() {
    }
}
