// Stand-in for the SenseTime ID-card recognition SDK's IDCard (not served by any registry): the fields read from an ID card.
package com.sensetime.idcard;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;


import com.sensetime.card.Card;

public class IDCard extends Card {
    public enum Side {
        FRONT, BACK
    }

    private Side side = Side.FRONT;
    private String strName;
    private String strSex;
    private String strNation;
    private String strDate;
    private String strAddress;
    private String strID;
    private String strAuthority;
    private String strValidity;
    private Rect imgName;
    private Rect imgID;

    public IDCard() {
    }

    protected IDCard(Parcel in) {
        side = Side.values()[in.readInt()];
        strName = in.readString();
        strSex = in.readString();
        strNation = in.readString();
        strDate = in.readString();
        strAddress = in.readString();
        strID = in.readString();
        strAuthority = in.readString();
        strValidity = in.readString();
        imgName = in.readParcelable(Rect.class.getClassLoader());
        imgID = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<IDCard> CREATOR = new Parcelable.Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel in) {
            return new IDCard(in);
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(side.ordinal());
        dest.writeString(strName);
        dest.writeString(strSex);
        dest.writeString(strNation);
        dest.writeString(strDate);
        dest.writeString(strAddress);
        dest.writeString(strID);
        dest.writeString(strAuthority);
        dest.writeString(strValidity);
        dest.writeParcelable(imgName, flags);
        dest.writeParcelable(imgID, flags);
    }

    public Side getSide() {
        return side;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrSex() {
        return strSex;
    }

    public String getStrNation() {
        return strNation;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public String getStrID() {
        return strID;
    }

    public String getStrAuthority() {
        return strAuthority;
    }

    public String getStrValidity() {
        return strValidity;
    }

    void setBackInfo(String authority, String validity) {
        strAuthority = authority;
        strValidity = validity;
    }

    public Rect getImgName() {
        return imgName;
    }

    public Rect getImgID() {
        return imgID;
    }
}
