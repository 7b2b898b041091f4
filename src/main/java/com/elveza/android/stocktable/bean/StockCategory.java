package com.elveza.android.stocktable.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the market category lists: a fixed id (saved in the concerned-category
 * preference) and its display name. Two categories are the same when their ids match.
 */
public class StockCategory implements Parcelable {
    private int id;
    private String name;

    public StockCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected StockCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((StockCategory) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<StockCategory> CREATOR = new Creator<StockCategory>() {
        @Override
        public StockCategory createFromParcel(Parcel in) {
            return new StockCategory(in);
        }

        @Override
        public StockCategory[] newArray(int size) {
            return new StockCategory[size];
        }
    };
}
