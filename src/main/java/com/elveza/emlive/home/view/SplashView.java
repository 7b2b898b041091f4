package com.elveza.emlive.home.view;

/**
 * The start screens as the start-up logic sees them: set up (the login choice), and the splash's
 * skip button and end. Each screen overrides the calls of its own job; the others are left empty.
 */
public interface SplashView {

    default void onInitialized() {
    }

    default void skipSplash() {
    }

    default void setupSkipButton() {
    }

    default void onInitFinished() {
    }
}
