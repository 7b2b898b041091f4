package com.elveza.emlive.home.presenter;

public class AboutUsContract {

    public void detach() {
    }

    public void destroy() {
    }
}
