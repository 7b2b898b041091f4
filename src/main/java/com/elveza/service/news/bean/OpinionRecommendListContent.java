/*
 * Holds a recommended-opinion list: a condition string, an item count and the items. There are no
 * @SerializedName annotations, so Gson-style mapping uses the field names directly as keys.
 */
package com.elveza.service.news.bean;

import java.io.Serializable;
import java.util.List;

public class OpinionRecommendListContent implements Serializable{
    
    private String condition;
    /**
     * Held as a String, separate from items, so it need not match items.size().
     */
    private String itemCount;
    private List<OpinionRecommondBean> items;
    
    public String getCondition() {
        return condition;
    }
    
    public void setCondition(String condition) {
        this.condition = condition;
    }
    
    public String getItemCount() {
        return itemCount;
    }
    
    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }
    
    public List<OpinionRecommondBean> getItems() {
        return items;
    }
    
    public void setItems(List<OpinionRecommondBean> items) {
        this.items = items;
    }
}
