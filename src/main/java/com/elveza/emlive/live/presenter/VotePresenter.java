package com.elveza.emlive.live.presenter;

public class VotePresenter {

    public void vote(String arg0, String arg1) {
    }
}
