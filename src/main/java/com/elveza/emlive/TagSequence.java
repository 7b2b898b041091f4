package com.elveza.emlive;

/**
 * The counter that gives each user card shown a tag of its own.
 */
public class TagSequence {

    public static int value;
}
