/*
 * Named group of ServerInfo2 entries with a timeout; the list is stored as passed and returned as
 * is.
 */
package com.elveza.hostconfig;

import java.util.List;

/**
 * 服务器组
 */
public class ServerGroup {
    private String name;
    private long timeout;
    private List<ServerInfo2> servers;

    public ServerGroup(String name, long timeout, List<ServerInfo2> servers) {
        this.name = name;
        this.timeout = timeout;
        this.servers = servers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Applies a floor of 2000 on read: a stored 500 reads back as 2000, while 3000 stays 3000.
     */
    public long getTimeout() {
        return timeout > 2000 ? timeout : 2000;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public List<ServerInfo2> getServers() {
        return servers;
    }

    public void setServers(List<ServerInfo2> servers) {
        this.servers = servers;
    }
}
