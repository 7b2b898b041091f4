package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * The screen a show is entered from. The live room's host takes the loading while it signs in
 * again, the tips it passes on to the room and the reconnect that ends the loading; the million
 * show's home takes the player's state, prize money and revive cards, warnings, and a sign-in
 * that has to be made again. Each screen overrides the calls of its own job; the others are left
 * empty.
 */
public interface LiveEntryView {

    default void showLoading() {
    }

    default void reconnect() {
    }

    default void showTip(String message) {
    }

    default void dismissDialog() {
    }

    default void onUserStateLoaded(MillionUserState state, String message) {
    }

    default void onMoneyLoaded(MillionMoney money, String message) {
    }

    default void onReliveNumChanged(int num) {
    }

    default void onLoadingDone() {
    }

    default void onWarning(String warning) {
    }

    default void onReloginRequired() {
    }

    default void handleLogout(String message) {
    }

    default void isLiveRelatedActivity() {
    }

    default void checkExitIfNoPermission() {
    }

    default void applyStatusBarColor() {
    }

    default void dismissErrorDialog() {
    }
}
