/*
 * Wraps a single CardInfo in a public field, with a getter and setter, on top of BaseBean2.
 */
package com.elveza.recognize.beans;

public class CardBean extends BaseBean2 {
    public CardInfo cardInfo;

    public CardBean() {
    }

    public CardInfo getCardInfo() {
        return this.cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }
}
