package com.elveza.android.sampling;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.util.log.Logger3;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 校时时钟: the local clock corrected by the offset that an SNTP query (RFC 4330) to one of the
 * configured servers gave; until a sync succeeds it is the local clock.
 */
public final class NtpClock {

    private static final String TAG = "NtpClock";
    private static final int NTP_PORT = 123;
    /** Seconds from 1900-01-01 (NTP) to 1970-01-01 (Java). */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private static final NtpClock INSTANCE = new NtpClock();

    /** Whether the offset comes from a sync since the clock was last marked unsynced. */
    public static volatile boolean synced;

    private volatile long offsetMillis;

    private NtpClock() {
    }

    public static NtpClock getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public long getTime() {
        return currentTimeMillis();
    }

    /** A job that, when the clock is unsynced, asks the servers in turn until one answers. */
    public Job createSyncJob(final String[] servers, final int timeoutMillis) {
        return new Job("NtpSync") {
            @Override
            protected State doRequest() {
                if (synced) {
                    return State.success("synced");
                }
                if (servers != null) {
                    for (String server : servers) {
                        try {
                            offsetMillis = queryOffset(server, timeoutMillis);
                            synced = true;
                            return State.success(server);
                        } catch (Exception e) {
                            Logger3.warn(TAG, "ntp " + server + " failed: " + e);
                        }
                    }
                }
                return State.fail("no ntp server answered");
            }
        };
    }

    /** The sync job repeated, for the lives the caller sets. */
    public LoopJob createLoopJob(Job syncJob) {
        return syncJob == null ? null : syncJob.loop();
    }

    private static long queryOffset(String host, int timeoutMillis) throws Exception {
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(timeoutMillis);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1b; // LI 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, requestTime);
            InetAddress address = InetAddress.getByName(host);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // offset = ((T2 - T1) + (T3 - T4)) / 2
            return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
        } finally {
            socket.close();
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xff);
            buffer[offset + 4 + i] = (byte) (fraction & 0xff);
            seconds >>>= 8;
            fraction >>>= 8;
        }
    }
}
