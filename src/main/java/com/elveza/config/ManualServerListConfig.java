/*
 * Defines five manually configured server lists, one per server category. Each holds
 * ManualServerInfo entries with a host, a port and a fee flag. Every list defaults to an empty
 * array and has a null test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class ManualServerListConfig {
    /**
     * The default is an empty array, but the test value is null. Code reading this item must
     * handle both null and zero entries.
     */
    public static ConfigurableItem<ManualServerInfo[]> manualLinuxServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "Linux服务器手动配置";

            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualWindowsServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "Windows服务器手动配置";

            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    public static ConfigurableItem<ManualServerInfo[]> manualHistoryServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "History服务器手动配置";

            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    /**
     * Follows the same empty-default, null-test pattern as the other lists, here for the Super L2
     * Linux servers.
     */
    public static ConfigurableItem<ManualServerInfo[]> manualLinuxSuperL2ServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "超级L2 Linux服务器手动配置";

            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    /**
     * Follows the same pattern for the extension quote servers. The display name omits the word
     * "manual," but the item is defined the same way as the others.
     */
    public static ConfigurableItem<ManualServerInfo[]> manualLinuxExtensionServerList = new ConfigurableItem<ManualServerInfo[]>() {
        @Override
        protected void define() {
            name = "Linux扩展行情服务器配置";

            defaultConfig = new ManualServerInfo[0];
            testConfig = null;
        }
    };

    /**
     * Unlike LocalPermissionTestModeConfig.Server, the fields are mutable. The port is a short, so
     * values above 32767 cannot be stored as given. The isFee flag marks each entry as a fee
     * server or not.
     */
    public static class ManualServerInfo implements Serializable {
        public String host;
        public short port;
        public boolean isFee;

        public ManualServerInfo(String host, short port, boolean isFee) {
            this.host = host;
            this.port = port;
            this.isFee = isFee;
        }
    }
}
