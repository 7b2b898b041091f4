/*
 * Describes one server: address, gateway and remark set at construction, plus a mutable domain,
 * alias, enabled flag and an array of HostConfig entries. The getters for gateway, domain and
 * remark return an empty string instead of null, while address, alias and hosts can come back
 * null.
 */
package com.elveza.hostconfig;

/**
 * 服务器信息
 */
public class ServerInfo2 {
    private String address;
    private String gateway;
    private String domain;
    private String alias;
    /**
     * Starts false until setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * Stored and returned as is; null until setHosts is called.
     */
    private HostConfig[] hosts;
    private String remark;// 备注描述

    public ServerInfo2(String address, String remark, String gateway) {
        this.address = address;
        this.remark = remark;
        this.gateway = gateway;
    }

    public String getAddress() {
        return address;
    }

    public String getGateway() {
        return gateway == null ? "" : gateway;
    }

    public String getDomain() {
        return domain == null ? "" : domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public HostConfig[] getHosts() {
        return hosts;
    }

    public void setHosts(HostConfig[] hosts) {
        this.hosts = hosts;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
