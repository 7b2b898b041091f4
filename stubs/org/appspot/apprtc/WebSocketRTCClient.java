// Stand-in for the AppRTC demo client's WebSocketRTCClient (not served by any registry): there is no room server to reach, so joining a room reports a channel error.
package org.appspot.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;


public class WebSocketRTCClient implements AppRTCClient {
    private final SignalingEvents events;

    public WebSocketRTCClient(SignalingEvents events) {
        this.events = events;
    }

    @Override
    public void connectToRoom(RoomConnectionParameters params) {
        events.onChannelError("video chat is not available");
    }

    @Override
    public void a() {
    }

    /** No room server answers: the room counts as empty. */
    @Override
    public void a(RoomConnectionParameters params) {
        events.onQueryFinished(0);
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {
    }

    @Override
    public void sendAnswerSdp(SessionDescription sdp) {
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
    }

    @Override
    public void disconnectFromRoom() {
    }
}
