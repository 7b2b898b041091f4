package com.elveza.emlive.user.alias;

public class AliasManager {

    public static Object getInstance() {
        return null;
    }
}
