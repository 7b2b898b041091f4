package com.elveza.android.network.http;

import java.io.ByteArrayOutputStream;

/**
 * 组合请求: one or more NetTask packages POSTed together to the quote server (serverUrl, a
 * setting). Each package goes as its id (short), its body length (int) and its body, numbers
 * little-endian; the response (HttpResponse2) comes back in the same form.
 */
public class CompositeRequest extends HttpRequest {

    /** The quote server's address; set from the server list. Empty means none is known. */
    public static volatile String serverUrl = "";

    protected final NetTask[] tasks;
    public final int flag;
    public final boolean compress;
    public final boolean keepAlive;
    public final byte marketType;

    public CompositeRequest(NetTask task, int flag) {
        this(new NetTask[]{task}, flag, false, false, (byte) 0);
    }

    public CompositeRequest(NetTask[] tasks, int flag) {
        this(tasks, flag, false, false, (byte) 0);
    }

    public CompositeRequest(NetTask[] tasks, int flag, boolean compress) {
        this(tasks, flag, compress, false, (byte) 0);
    }

    public CompositeRequest(NetTask[] tasks, int flag, boolean compress, boolean keepAlive, byte marketType) {
        this.tasks = tasks == null ? new NetTask[0] : tasks;
        this.flag = flag;
        this.compress = compress;
        this.keepAlive = keepAlive;
        this.marketType = marketType;
    }

    public NetTask[] getTasks() {
        return tasks;
    }

    @Override
    public String getUrl() {
        return serverUrl;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (NetTask t : tasks) {
            if (t == null) {
                continue;
            }
            byte[] body = t.getBody();
            writeLE(out, t.id, 2);
            writeLE(out, body.length, 4);
            out.write(body, 0, body.length);
            t.markSent();
        }
        return out.toByteArray();
    }

    static void writeLE(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >>> (8 * i)) & 0xff);
        }
    }

    @Override
    public void release() {
        for (NetTask t : tasks) {
            if (t != null) {
                t.release();
            }
        }
    }
}
