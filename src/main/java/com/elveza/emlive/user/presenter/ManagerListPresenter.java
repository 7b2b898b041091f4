package com.elveza.emlive.user.presenter;

/**
 * The managers of an anchor's room.
 */
public interface ManagerListPresenter {

    void loadManagers(String anchorUid);

    void destroy();

}
