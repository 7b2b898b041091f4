package com.elveza.emlive.user.view;

/**
 * What the anchor or viewer does with a user in a room: managers, the user's page, the user card.
 */
public interface UserActionListener {

    void onAddManager(String userId);

    void onCancelManager(String userId);

    void onHomePageClick(String userId, int position);

    void onActionFailed(String msg);

    void showPersonSheet();
}
