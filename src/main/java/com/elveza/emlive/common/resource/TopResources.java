package com.elveza.emlive.common.resource;

public class TopResources {

    public static int getBgResForType10(int arg0) {
        return 0;
    }

    public static int getBgResForType5(int arg0) {
        return 0;
    }

    public static int getBgResForType9(int arg0) {
        return 0;
    }

    public static int getBgResForType8(int arg0) {
        return 0;
    }
}
