// Small working replacement for the BaseRecyclerViewAdapterHelper library's SectionEntity under its short name (not served by any registry): a header row or an item row; c is the header text.
package com.chad.library.a.a.c;

public abstract class a_2<T> {
    public boolean isHeader;
    public T t;
    public String c;

    public a_2(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.c = header;
    }

    public a_2(T t) {
        this.t = t;
    }
}
