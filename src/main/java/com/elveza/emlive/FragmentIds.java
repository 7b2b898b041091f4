package com.elveza.emlive;

/**
 * The counter that gives each dialog fragment shown a tag of its own.
 */
public class FragmentIds {

    public static int nextId;
}
