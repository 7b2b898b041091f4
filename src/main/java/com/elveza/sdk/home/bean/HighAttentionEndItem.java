/*
 * Flow item registered for type 5301 holding only an item name, with no parsing override of its
 * own.
 */
package com.elveza.sdk.home.bean;

import com.elveza.sdk.home.FlowItemType;

@FlowItemType(5301)
public class HighAttentionEndItem extends BaseFlowItem {

    String itemName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
