package com.elveza.emlive.sdk.account.model;

public class Country implements java.io.Serializable {
    private String groupName;

    private String id;
    private String callCode;
    private String chineseName;
    private String groupTag;

    public String getId() {
        return id;
    }

    public String getCallCode() {
        return callCode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
