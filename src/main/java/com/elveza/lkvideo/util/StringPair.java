/*
 * Holds an id with a label; the constructor always overwrites the "-1" default.
 */
package com.elveza.lkvideo.util;

public class StringPair {
    private String id = "-1";
    private String label;


    public StringPair(String id, String info) {
        this.id = id;
        label = info;
    }


}
