/*
 * Holds a developer switch for a local permission test mode and the host and port of a fee server
 * used with it.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class LocalPermissionTestModeConfig {

    /**
     * The mode is on under the test value and off by default. The display name restricts it to
     * developers.
     */
    public static ConfigurableItem<Boolean> isLocalTestModeOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "权限测试模式开关（仅开发人员）";
            testConfig = true;
            defaultConfig = false;
        }
    };

    /**
     * The default and test values point to the same host and port, so switching between them has
     * no effect on this item.
     */
    public static ConfigurableItem<Server> hackLinuxFeeServer = new ConfigurableItem<Server>() {
        @Override
        protected void define() {
            name = "Hack的内盘收费服务器";

            testConfig = new Server("203.0.113.12",(short)2860);
            defaultConfig = new Server("203.0.113.12",(short)2860);
        }
    };

    /**
     * Both fields are final. The port is a Java short, which holds at most 32767; 2860 fits, but a
     * larger port would not fit without a cast that changes its value.
     */
    public static class Server implements Serializable {
        public final String host;
        public final short port;
        public Server(String host,short port){
            this.host = host;
            this.port = port;
        }
    }
}
