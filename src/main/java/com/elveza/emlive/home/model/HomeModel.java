package com.elveza.emlive.home.model;

public class HomeModel {

    public void loadData() {
    }
}
