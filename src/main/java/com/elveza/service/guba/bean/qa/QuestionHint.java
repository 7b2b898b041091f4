/*
 * Maps one hint object of the shape sketched in the block comment below, a group plus two display
 * strings, from capitalized JSON keys to lower-camel fields. It implements Serializable with no
 * declared serialVersionUID, so the JVM derives one from the class shape, and adding or removing a
 * field breaks reading copies serialized earlier.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*{

        "HintGroup": "",
        "DisplayHint": "",
        "ClickDisplayHint": ""
        }*/

public class QuestionHint implements Serializable {

    @SerializedName("HintGroup")
    private String hintGroup;

    @SerializedName("DisplayHint")
    private String displayHint;

    @SerializedName("ClickDisplayHint")
    private String clickDisplayHint;

    public String getHintGroup() {
        return hintGroup;
    }

    public void setHintGroup(String HintGroup) {
        this.hintGroup = HintGroup;
    }

    public String getDisplayHint() {
        return displayHint;
    }

    public void setDisplayHint(String DisplayHint) {
        this.displayHint = DisplayHint;
    }

    public String getClickDisplayHint() {
        return clickDisplayHint;
    }

    public void setClickDisplayHint(String ClickDisplayHint) {
        this.clickDisplayHint = ClickDisplayHint;
    }

}
