package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.view.WithdrawView;

/**
 * The withdraw presenter of the income screen.
 */
public class WithdrawPresenterImpl extends WithdrawPresenter {

    public WithdrawPresenterImpl(WithdrawView view) {
        super(view);
    }
}
