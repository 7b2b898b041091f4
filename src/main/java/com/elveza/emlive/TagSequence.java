package com.elveza.emlive;

public class TagSequence {

    public static Object value;
}
