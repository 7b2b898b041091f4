package com.elveza.android.gubainfo.adapter.common;

/**
 * Tag attached to a clickable part of a row: the row position, which part (type) and any extra
 * object.
 */
public class Options {

    public final int position;
    public final int type;
    public final Object obj;

    public Options(int position, int type, Object obj) {
        this.position = position;
        this.type = type;
        this.obj = obj;
    }
}
