package com.elveza.emlive.user.view.activity;

public class Province {

    public static class City {
    }
}
