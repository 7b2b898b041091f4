/*
 * Data holder whose public fields mirror the reply: status, message, and a nested upload flag with
 * a list of strings.
 */
package com.elveza.service.more.bean;

import java.util.List;

public class LogSalvageInfo {

    public Data Data;
    public String Status;
    public String Message;

    public static class Data {
        public boolean CanUpload;
        public List<String> List;
    }
}
