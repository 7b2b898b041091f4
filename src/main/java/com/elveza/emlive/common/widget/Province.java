package com.elveza.emlive.common.widget;

public class Province {

    public static class City {
    }
}
