package com.elveza.emlive.user.presenter;

public class ManagerListPresenter {

    public void loadManagers(String arg0) {
    }
}
