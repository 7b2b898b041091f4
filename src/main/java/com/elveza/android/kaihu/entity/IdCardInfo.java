package com.elveza.android.kaihu.entity;

import com.elveza.recognize.beans.CardInfo;

/**
 * The identity card being filled during account opening: the recognized fields of both sides,
 * plus the stored image address that the OCR upload answers with ("imguri").
 */
public class IdCardInfo extends CardInfo {

    private String imguri;

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    /**
     * Takes over the fields of the side that info was read from: name, sex, nation, birthday,
     * address and number from the front; authority and validity from the back.
     */
    public void fillInfo(CardInfo info) {
        if (info == null) {
            return;
        }
        if (info.isFront()) {
            setName(info.getName());
            setSex(info.getSex());
            setPeople(info.getPeople());
            setBirthday(info.getBirthday());
            setAddress(info.getAddress());
            setId_number(info.getId_number());
        } else {
            setIssue_authority(info.getIssue_authority());
            setValidstartdate(info.getValidstartdate());
            setValidenddate(info.getValidenddate());
        }
    }
}
