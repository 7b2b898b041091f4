package com.elveza.android.kaihu.bean;

import com.elveza.recognize.beans.CardInfo;

/**
 * The identity card fields that the H5 opening page receives as JSON (modifyInfo and the photo
 * callback); KaihuWebPresenter fills them side by side from the recognized cards.
 */
public class IdCard extends CardInfo {
}
