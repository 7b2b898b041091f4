/*
 * Wraps a SelfStockGroupPo with three flags for a selection list: whether it was checked before an
 * action, whether it is checked now, and whether choosing it reached the group's member maximum.
 * The class has only getters and setters, so the flags change only when a caller sets them.
 */
package com.elveza.stock.selfstock.bean;

import java.io.Serializable;

public class SelectableSelfStockGroupPo implements Serializable {

    /**
     * No constructor sets this field, so it stays null until setSelfStockGroupPo is called.
     */
    private SelfStockGroupPo selfStockGroupPo;
    /**
     * 操作前自选股分组是否勾选状态
     */
    private boolean isGroupSelectedAtBeforeAction;
    /**
     * 自选股分组是否勾选
     */
    private boolean isGroupSelected;

    /**
     * 点击此自选股分组是否已经到达自选分组的member最大数
     */
    private boolean isArriveMax;

    public SelfStockGroupPo getSelfStockGroupPo() {
        return selfStockGroupPo;
    }

    public void setSelfStockGroupPo(SelfStockGroupPo selfStockGroupPo) {
        this.selfStockGroupPo = selfStockGroupPo;
    }

    public boolean isGroupSelectedAtBeforeAction() {
        return isGroupSelectedAtBeforeAction;
    }

    public void setGroupSelectedAtBeforeAction(boolean groupSelectedAtBeforeAction) {
        isGroupSelectedAtBeforeAction = groupSelectedAtBeforeAction;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setGroupSelected(boolean groupSelected) {
        isGroupSelected = groupSelected;
    }

    public boolean isArriveMax() {
        return isArriveMax;
    }

    public void setArriveMax(boolean arriveMax) {
        isArriveMax = arriveMax;
    }
}
