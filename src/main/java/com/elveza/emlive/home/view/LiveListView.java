package com.elveza.emlive.home.view;

public interface LiveListView {

    void refreshIfSelected();
}
