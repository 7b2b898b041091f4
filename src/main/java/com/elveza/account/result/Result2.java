/*
 * Carries a code and an index, plus either data and extra or a sub value, and has no setters. The
 * four-argument constructor fixes sub at 0, while the three-argument one leaves data and extra
 * null. Only a sub of -1 counts as unresolved.
 */
package com.elveza.account.result;

public class Result2 {
    private int code;
    private int index;
    private Object data;
    private Object extra;

    private int sub;

    public Result2(int code, int index, Object data, Object extra) {
        this.code = code;
        this.sub = 0;
        this.index = index;
        this.data = data;
        this.extra = extra;
    }

    public Result2(int code, int sub, int index) {
        this.code = code;
        this.sub = sub;
        this.index = index;
    }

    public int getCode() {
        return code;
    }

    public int getSub() {
        return sub;
    }

    public int getIndex() {
        return index;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean isUnresolved() {
        return this.getSub() == -1;
    }
}
