package com.elveza.android.lib.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 挂起的播放: EMVideoView.suspend交出, 另一个EMVideoView用restore接着播放; 不用时destroy释放播放器
 */
public class EMMediaToken implements Parcelable {

    final String id;

    final EMMediaDataSource dataSource;

    EMMediaToken(String id, EMMediaDataSource dataSource) {
        this.id = id;
        this.dataSource = dataSource;
    }

    public EMMediaDataSource getDataSource() {
        return dataSource;
    }

    /**
     * 释放挂起的播放器; 已被restore取走时无效
     */
    public void destroy() {
        TokenRegistry.getInstance().release(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(dataSource, flags);
    }

    public static final Creator<EMMediaToken> CREATOR = new Creator<EMMediaToken>() {
        @Override
        public EMMediaToken createFromParcel(Parcel source) {
            String id = source.readString();
            EMMediaDataSource dataSource = source.readParcelable(EMMediaDataSource.class.getClassLoader());
            return new EMMediaToken(id, dataSource);
        }

        @Override
        public EMMediaToken[] newArray(int size) {
            return new EMMediaToken[size];
        }
    };
}
