package com.elveza.emlive.user.presenter.impl;

public class H5PresenterImpl {
}
