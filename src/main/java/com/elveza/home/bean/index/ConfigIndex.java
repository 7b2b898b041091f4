/*
 * Describes one index entry: a code that includes its market prefix, a display name, and a checked
 * flag for selection state. Equality and hashing use the code alone, so two entries with the same
 * code but different names count as equal in lists and sets. As a Parcelable it writes the code
 * and then the name.
 */
package com.elveza.home.bean.index;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ConfigIndex implements Parcelable {

    @SerializedName("code")
    private String codeWithMarket;

    @SerializedName("name")
    private String name;

    /**
     * Not written to the parcel, so an unparcelled copy always starts unchecked.
     */
    private boolean isChecked;

    public ConfigIndex() {
    }

    public ConfigIndex(@NonNull String codeWithMarket, @NonNull String name) {
        this.codeWithMarket = codeWithMarket;
        this.name = name;
    }

    @NonNull
    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public void setCodeWithMarket(@NonNull String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries match when this code is non-null and equal to the other's code. Otherwise
        // Object.equals decides, so an entry with a null code is equal only to itself.
        if (obj instanceof ConfigIndex) {
            if (this.codeWithMarket != null && this.codeWithMarket.equals(((ConfigIndex) obj).getCodeWithMarket())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the code alone, matching equals; a null code hashes to 0.
        return codeWithMarket == null ? 0 : codeWithMarket.hashCode();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "ConfigIndex{" +
                "codeWithMarket='" + codeWithMarket + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codeWithMarket);
        dest.writeString(this.name);
    }

    /**
     * Reads in the order writeToParcel writes, code first and then name; changing only one of the
     * two orders swaps the fields on arrival.
     */
    protected ConfigIndex(Parcel in) {
        this.codeWithMarket = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ConfigIndex> CREATOR = new Parcelable.Creator<ConfigIndex>() {
        @Override
        public ConfigIndex createFromParcel(Parcel source) {
            return new ConfigIndex(source);
        }

        @Override
        public ConfigIndex[] newArray(int size) {
            return new ConfigIndex[size];
        }
    };
}
