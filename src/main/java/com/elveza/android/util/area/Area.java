package com.elveza.android.util.area;

/**
 * One province or city of res/raw/province: its id and its name.
 */
public class Area {

    private final int id;
    private final String name;

    public Area(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
