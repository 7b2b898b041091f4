// Stand-in for the AppRTC demo client's AppRTCClient (not served by any registry).
package org.appspot.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;


import java.util.List;

public interface AppRTCClient {
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        public final boolean loopback;
        public final boolean master;

        public RoomConnectionParameters(String roomUrl, String roomId, boolean loopback, boolean master) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.loopback = loopback;
            this.master = master;
        }
    }

    class SignalingParameters {
        public final boolean initiator;
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(boolean initiator, SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
            this.initiator = initiator;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        void onChannelClose();

        void onChannelError(String description);

        void onQueryFinished(int roomNumber);
    }

    /** Prepares the signalling channel before joining a room. */
    void a();

    /** Asks how many members the room has; the answer comes to onQueryFinished. */
    void a(RoomConnectionParameters params);

    void connectToRoom(RoomConnectionParameters params);

    void sendOfferSdp(SessionDescription sdp);

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void disconnectFromRoom();
}
