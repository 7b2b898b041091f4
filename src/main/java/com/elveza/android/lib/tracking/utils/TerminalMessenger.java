/*
 * Builds terminal messages, sends them over a WebSocketConnection, and routes the replies to a
 * listener. Outgoing payloads wrap an UploadViewEntity in a TerminalEntity under a service name,
 * are serialized by JsonUtils and get the prefix "MobileTerminal ". Incoming text is parsed into a
 * TerminalResultEntity, and its serviceName selects which listener callback runs.
 */
package com.elveza.android.lib.tracking.utils;

import com.elveza.android.lib.tracking.connection.WebSocketConnection;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.data.TerminalEntity;
import com.elveza.android.lib.tracking.data.TerminalResultEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;

/**
 * 终端交互消息的组装、发送与解析
 */
public class TerminalMessenger {

    /**
     * Sends AppLogin with the app identity; when the connection is null or not connected, nothing
     * is sent and no error is reported. Its reply is handled as AppLoginReceipt in
     * dispatchReceipt.
     */
    public static void sendAppLogin(WebSocketConnection connection, String appIdentity) {
        UploadViewEntity uploadViewEntity = new UploadViewEntity();
        uploadViewEntity.appIdentity = appIdentity;
        if (connection != null && connection.isConnected()) {
            String loginMessage = buildTerminalMessage("AppLogin", uploadViewEntity);
            connection.send(loginMessage);
        }
    }

    /**
     * Same pattern as sendAppLogin under the service name UploadValidateCode; the reply arrives as
     * UploadValidateCodeReceipt.
     */
    public static void sendValidateCode(WebSocketConnection connection, String validateCode) {
        UploadViewEntity uploadViewEntity = new UploadViewEntity();
        uploadViewEntity.validateCode = validateCode;
        if (connection != null && connection.isConnected()) {
            String uploadCodeMessage = buildTerminalMessage("UploadValidateCode", uploadViewEntity);
            connection.send(uploadCodeMessage);
        }
    }

    /**
     * Null or empty messages are ignored; the listener must be non-null whenever a handled service
     * name arrives, because it is called without a check.
     */
    public static void dispatchReceipt(String message, WebSocketConnection.Listener listener) {
        if (message != null && message.length() > 0) {
            TerminalResultEntity terminalResultEntity = JsonUtils.fromJson(message, TerminalResultEntity.class);
            if (terminalResultEntity.serviceName != null) {
                // A service name not listed here matches no case and triggers no callback.
                switch (terminalResultEntity.serviceName) {
                    case "AppLoginReceipt":
                        // Success is the string "1"; any other value, including null, is treated
                        // as failure.
                        if ("1".equals(terminalResultEntity.success)) {
                            listener.onReconnect();
                        } else {
                            listener.onSendFailed(terminalResultEntity.message);
                        }
                        break;
                    case "UploadValidateCodeReceipt":
                        // This receipt reports only failure; success produces no callback.
                        if (!"1".equals(terminalResultEntity.success)) {
                            listener.onError(terminalResultEntity.message);
                        }
                        break;
                    case "MatchWebResult":
                        if ("1".equals(terminalResultEntity.success)) {
                            listener.onOpen();
                        } else {
                            listener.onMessage(terminalResultEntity.message);
                        }
                        break;
                    case "GetDrawData":
                        // GetDrawData calls onOpen unconditionally, the same callback that a
                        // successful MatchWebResult triggers.
                        listener.onOpen();
                        break;
                    case "UploadConfigData":
                        listener.onData(terminalResultEntity.data);
                        break;
                }
            }
        }
    }

    public static String buildTerminalMessage(String serviceType, UploadViewEntity uploadViewEntity) {
        TerminalEntity terminalEntity = new TerminalEntity();
        terminalEntity.serviceName = serviceType;
        terminalEntity.data = uploadViewEntity;
        // Example: serviceType "AppLogin" returns "MobileTerminal " followed by the JSON that
        // JsonUtils.toJsonWithExclusion produces for the entity holding that service name and the
        // payload.
        String data = JsonUtils.toJsonWithExclusion(true, terminalEntity);
        return "MobileTerminal " + data;
    }

}
