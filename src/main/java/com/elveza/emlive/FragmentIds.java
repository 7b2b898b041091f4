package com.elveza.emlive;

public class FragmentIds {

    public static Object nextId;
}
