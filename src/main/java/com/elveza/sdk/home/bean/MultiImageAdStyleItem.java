/*
 * Flow item of type 2003 that carries a list of image ads plus two mutable ints, lastPosition and
 * offset. parseItem builds it from JSON: the object is parsed as ImageAdResult and, when that
 * holds a non-empty ad list, the list is wrapped in one new item. Equality and hashing use only
 * the superclass result and adlist.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.util.ListUtils;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(type = 2003)
public class MultiImageAdStyleItem extends BaseFlowItem
{

    @Nullable
    List<ImageAdData> adlist;
    /**
     * These ints are left out of equals and hashCode, so two items that differ only here compare
     * equal.
     */
    private int lastPosition;
    private int offset;

    @Nullable
    public List<ImageAdData> getAdlist()
    {
        return adlist;
    }

    public void setAdlist(@Nullable List<ImageAdData> adlist)
    {
        this.adlist = adlist;
    }

    public int getLastPosition()
    {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition)
    {
        this.lastPosition = lastPosition;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }


    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MultiImageAdStyleItem that = (MultiImageAdStyleItem) o;

        return adlist != null ? adlist.equals(that.adlist) : that.adlist == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (adlist != null ? adlist.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        ImageAdResult result = JsonUtil.fromJson(jsonObject.toString(), ImageAdResult.class);
        // A failed parse (null result) and an empty list both fall through to null. The stored
        // list is result.getAdlist() itself, not the value from ListUtils.nonNull.
        if (result != null && !CollectionUtil.isEmpty(ListUtils.nonNull(result.getAdlist()))) {
            MultiImageAdStyleItem multiImageAdStyleItem = new MultiImageAdStyleItem();
            multiImageAdStyleItem.setAdlist(result.getAdlist());
            return new BaseFlowItem[]{multiImageAdStyleItem};
        }
        // Callers get null, not an empty array, when there is nothing to show.
        return null;
    }
}
