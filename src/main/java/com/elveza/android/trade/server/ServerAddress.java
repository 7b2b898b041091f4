/*
 * Holds a host and port pair with value equality, and serves as the base of the server classes.
 * Addresses can be built from separate parts or from a single "host:port" string. hashCode and
 * equals both use host and port, and instances of different classes never compare equal.
 */
package com.elveza.android.trade.server;

/**
 * 服务器地址, 该类为交易服务器信息的基类。
 */
public class ServerAddress{
    private String host;
    private int port;

    public ServerAddress(String host, int port){
        this.host = host;
        this.port = port;
    }

    /**
     * The string is split on ':'. For example, "a:1:2" gives host "a" and port 1. A string with no
     * colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
     * NumberFormatException.
     */
    public ServerAddress(String server){
        String[] result = server.split(":");
        this.host = result[0];
        this.port = Integer.parseInt(result[1]);
    }

    /**
     * 获取 服务器地址
     * @return
     */
    public String getHost(){
        return host;
    }

    /**
     * 获取 服务器地址 对应的端口
     * @return
     */
    public int getPort(){
        return port;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + port;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a ServerDetail never equals a plain ServerAddress with the same
        // host and port.
        if (getClass() != obj.getClass())
            return false;
        ServerAddress other = (ServerAddress) obj;
        if (host == null) {
            if (other.host != null)
                return false;
        } else if (!host.equals(other.host))
            return false;
        if (port != other.port)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "[服务器地址:"+host+" 端口:"+port+"]";
    }

}
