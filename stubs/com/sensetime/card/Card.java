// Stand-in for the SenseTime card-recognition SDK's Card (not served by any registry): a recognised card.
package com.sensetime.card;

import android.os.Parcel;
import android.os.Parcelable;


public abstract class Card implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
