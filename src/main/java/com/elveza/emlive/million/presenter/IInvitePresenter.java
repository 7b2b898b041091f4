package com.elveza.emlive.million.presenter;

public class IInvitePresenter {

    public void sendInvite(String arg0) {
    }
}
