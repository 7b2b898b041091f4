package com.elveza.emlive.home.presenter.impl;

public class UserSearchPresenter {
}
