/*
 * Adds latency, weight and priority to a server entry so a server list can be ranked and its
 * latency shown as text. Servers are ordered by lower priority first, then by lower latency, with
 * an unmeasured latency of 0 or less placed first. Latency above 5000 counts as timed out, above 0
 * and not timed out as measured, and measured below 200 as fast.
 */
package com.elveza.android.trade.server;

/**
 * 带有延迟、权重和优先级属性的服务器。
 * @see ServerDetail
 */
public class RankedServer extends ServerDetail implements Comparable {
    public boolean selected = false;
    @Override
    public int compareTo(Object another) {
        // Ranks by compareRank. Comparing with anything other than a RankedServer throws
        // ClassCastException.
        return compareRank((RankedServer) another);
    }
    private long latency;// 服务器延迟
    private int weight;
    private int priority;

    public RankedServer(String host, int port, int serverType){
        super(host,port,serverType);
    }

    public long getLatency() {
        return latency;
    }

    /**
     * For example, 120 gives "120", 6000 gives "超时", and 0 or a negative value gives "未测速".
     */
    public String latencyText() {
        if (hasLatency())
            return "" + latency;
        if (latency > 5000L)
            return "超时";
        return "未测速";
    }



    public int getPriority() {
        return priority;
    }

    /**
     * For example, priorities 1 and 2 give a negative result. With equal priority, latencies 0 and
     * 300 give -1, because unmeasured sorts first.
     */
    public int compareRank(RankedServer another) {
        int compare = comparePriority(another);
        if (compare != 0)
            return compare;
        return compareLatency(another);
    }

    private int compareLatency(RankedServer another) {
        // An unmeasured server (latency 0 or less) sorts before a measured one, whatever the
        // other's latency; two unmeasured servers compare equal.
        if (latency <= 0L)
            return another.getLatency() <= 0L ? 0 : -1;
        if (latency > another.getLatency())
            return 1;
        if (latency < another.getLatency()) {
            return -1;
        }
        return 0;
    }

    private int comparePriority(RankedServer another) {
        // The sign of the difference gives ascending priority order.
        return priority - another.getPriority();
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("[服务器延迟:").append(latencyText()).append("]");
        toString.append("[服务器权重:").append(weight).append("]");
        toString.append("[优先级:").append(priority).append("]");
        return super.toString() + toString.toString();
    }

    /**
     * Produces "host:port type latency", with the raw latency number rather than the text form.
     */
    public String toRankString() {
        StringBuffer result = new StringBuffer();
        result.append(this.getHost()).append(":").append(this.getPort()).append(" ")
                .append(getServerType()).append(" ").append(getLatency());
        return result.toString();
    }

    public boolean isTimedOut() {
        return this.latency > 5000L;
    }

    public boolean hasLatency() {
        // Returns true only for latency in the range 1 to 5000.
        return (this.latency > 0L && !isTimedOut());
    }

    public boolean isFast() {
        return (hasLatency() && this.latency < 200L);
    }

    /**
     * A null source is ignored. Only latency is copied, not weight or priority.
     */
    public void copyLatencyFrom(RankedServer rankedServer) {
        if (rankedServer != null)
            this.latency = rankedServer.getLatency();
    }

}
