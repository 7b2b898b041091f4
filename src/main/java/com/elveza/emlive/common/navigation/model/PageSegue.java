package com.elveza.emlive.common.navigation.model;

public class PageSegue implements java.io.Serializable {
    private boolean formH5;
    private String displayName;
    private String ctoken;
    private String utoken;
    private String destClass;

    public PageSegue(String destClass, String displayName, String ctoken, String utoken, boolean formH5) {
        this.destClass = destClass;
        this.displayName = displayName;
        this.ctoken = ctoken;
        this.utoken = utoken;
        this.formH5 = formH5;
    }

    public boolean isFormH5() {
        return formH5;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCtoken() {
        return ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public String getDestClass() {
        return destClass;
    }
}
