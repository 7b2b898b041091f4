package com.elveza.orm;

public class EmOrm {

    public static Object getDatabase(String arg0) {
        return null;
    }
}
