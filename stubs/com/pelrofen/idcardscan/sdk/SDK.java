// Stand-in for the ID-card scan SDK's base class SDK (not served by any registry): holds the file names the scan saves under.
package com.pelrofen.idcardscan.sdk;

public class SDK {
    protected String saveTrimImageFileName;
    protected String saveOriImageFileName;
    protected String fileNameStringOriBack;
    protected String fileNameStringTrimBack;
    protected String savefileNameStringShotIdCard;
    protected String savefileNameStringAvar;

    public void setSaveTrimImageFileName(String name) {
        saveTrimImageFileName = name;
    }

    public void setSaveOriImageFileName(String name) {
        saveOriImageFileName = name;
    }

    public void setFileNameStringOriBack(String name) {
        fileNameStringOriBack = name;
    }

    public void setFileNameStringTrimBack(String name) {
        fileNameStringTrimBack = name;
    }

    public void setSavefileNameStringShotIdCard(String name) {
        savefileNameStringShotIdCard = name;
    }

    public void setSavefileNameStringAvar(String name) {
        savefileNameStringAvar = name;
    }
}
