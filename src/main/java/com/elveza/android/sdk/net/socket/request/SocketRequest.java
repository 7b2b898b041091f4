package com.elveza.android.sdk.net.socket.request;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.server.SocketToken;

/**
 * 行情 socket 请求 (the job type a SocketSession is made for); {@link SocketRequestBuilder} builds
 * and runs it.
 */
public abstract class SocketRequest extends Job {

    protected SocketRequest(String tag) {
        super(tag);
    }

    @SuppressWarnings("rawtypes")
    public static SocketRequestBuilder create(PacketCodec codec, String tag) {
        return SocketRequestBuilder.create(codec, tag);
    }

    /** The name of the server type (Nature.ServerType) the request goes to. */
    public abstract String getTokenName();

    /** The request type (request, push subscribe, push cancel). */
    public abstract PushType getPushType();

    /** The protocol the request is of. */
    public abstract Protocol getProtocol();

    /** The order in which requests were made, counted from 1. */
    public abstract long getSequence();

    /** A protocol as the socket sees it: the command of its packets. */
    public interface Protocol {
        short getCommand();
    }

    /**
     * Checks the connection chosen for the request before it is sent; throwing aborts the request
     * (it then fails).
     */
    public interface ServerChecker {
        void check(SocketToken token);
    }

    /** Changes the request data before each send (also before each round of a loop). */
    public interface ParamModifier {
        void onModifyParamBeforeSend(TypedDataMap typedDataMap);
    }
}
