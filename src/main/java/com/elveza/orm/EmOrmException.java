package com.elveza.orm;

public class EmOrmException {

    public EmOrmException(String arg0) {
    }

    public EmOrmException(String arg0, Throwable arg1) {
    }
}
