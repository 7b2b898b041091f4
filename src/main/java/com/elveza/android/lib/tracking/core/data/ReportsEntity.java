/*
 * Parcelable carrier of six string fields, which writeToParcel writes and the Parcel constructor
 * reads back in the same fixed order.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportsEntity extends BaseEntity implements Parcelable {

    public String secretKey;

    public String logId;

    public String encryptData;

    public String gToken;

    public String deviceId;

    public String uid;

    public ReportsEntity() {
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel strings carry no names and
     * any swap would move values between fields.
     */
    protected ReportsEntity(Parcel in) {
        this.secretKey = in.readString();
        this.logId = in.readString();
        this.encryptData = in.readString();
        this.gToken = in.readString();
        this.deviceId = in.readString();
        this.uid = in.readString();
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild instances and typed arrays when
     * unparcelling.
     */
    public static final Creator<ReportsEntity> CREATOR = new Creator<ReportsEntity>() {
        @Override
        public ReportsEntity createFromParcel(Parcel source) {
            return new ReportsEntity(source);
        }

        @Override
        public ReportsEntity[] newArray(int size) {
            return new ReportsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the six fields declared in this class are written here.
        dest.writeString(this.secretKey);
        dest.writeString(this.logId);
        dest.writeString(this.encryptData);
        dest.writeString(this.gToken);
        dest.writeString(this.deviceId);
        dest.writeString(this.uid);
    }
}
