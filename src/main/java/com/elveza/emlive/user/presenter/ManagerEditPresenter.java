package com.elveza.emlive.user.presenter;

/**
 * Makes a user a manager of the anchor's room, or stops them being one.
 */
public interface ManagerEditPresenter {

    void addManager(String userId, String userName, int position);

    void cancelManager(String userId, String userName, int position);

    /** The anchor (userId) takes managerId off the room's managers; reqId goes back with the answer. */
    void removeManager(String userId, String managerId, int reqId);

    void destroy();
}
