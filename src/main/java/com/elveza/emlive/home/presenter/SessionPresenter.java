package com.elveza.emlive.home.presenter;

/**
 * Times a page of the live module for the page statistics, from its creation to destroy.
 */
public abstract class SessionPresenter {

    public abstract void destroy();
}
