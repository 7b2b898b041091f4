/*
 * Serializable bean for an A/B test result: a status and message plus a list of entries, each with
 * an ID and its options.
 */
package com.elveza.launcher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * AB测试使用的Bean类
 */
public class ABTestInfo implements Serializable
{
    public String Status;
    public String Message;
    public List<Data> Data;

    public static class Data implements Serializable
    {
        public String ID;
        public List<Option> Options;
    }

    public static class Option implements Serializable
    {
        public String ID;
        public String Value;
    }
}
