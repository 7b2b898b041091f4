/*
 * Gson-mapped booking request with Id 50. Its DATA holds the session id, user, queue id, priority,
 * a booked flag and a From/To time range.
 */
package com.elribex.kaihu.model.request;

import com.google.gson.annotations.SerializedName;
import com.elribex.kaihu.net.socket.WebSocketManager;

import java.io.Serializable;

public class BookingRequest extends BaseRequest {
    @SerializedName("DATA")
    public BookingData data;

    public BookingRequest(String uid, String qId, int priority, boolean hasBooked, long from, long to) {
        // 50 identifies a booking; each request class in this package sets a different Id.
        this.id = 50;
        this.data = new BookingData(uid, qId, priority, hasBooked, from, to);
    }

    public static class BookingData {
        @SerializedName("SessionId")
        public String sessionId;
        @SerializedName("UID")
        public String uid;
        @SerializedName("QId")
        public String qId;
        @SerializedName("Priority")
        public int priority;
        @SerializedName("Booked")
        public boolean booked;
        @SerializedName("BookedInfo")
        public TimeRange bookedInfo;

        public BookingData(String uid, String qId, int priority, boolean hasBooked, long from, long to) {
            // The session id is copied from WebSocketManager at construction time, not at send
            // time.
            sessionId = WebSocketManager.sessionId;
            this.uid = uid;
            this.qId = qId;
            this.priority = priority;
            this.booked = hasBooked;
            // A TimeRange is created even when hasBooked is false, so "BookedInfo" is always
            // serialized with whatever from and to were passed.
            this.bookedInfo = new TimeRange(from, to);
        }

        /**
         * A plain pair of longs: nothing here checks that from precedes to, and the caller decides
         * the unit.
         */
        public static class TimeRange implements Serializable {
            @SerializedName("From")
            public long from;
            @SerializedName("To")
            public long to;

            public TimeRange(long from, long to) {
                this.from = from;
                this.to = to;
            }
        }
    }
}
