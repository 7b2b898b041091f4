/*
 * Feed item of type 1100 that carries a title and a list of IpoData rows. parseItem builds a new
 * item from a JSON object and keeps it only when it has at least one row. equals and hashCode
 * extend the base-class versions with rows and title.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(value = 1100)
public class IpoStyleItem extends BaseFlowItem {

    @Nullable
    List<IpoData> rows;
    @Nullable
    String title;

    @Nullable
    public List<IpoData> getRows() {
        return rows;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base-class fields must match first, so two items with identical rows and title but
        // different base state are unequal.
        if (!super.equals(o)) return false;

        IpoStyleItem that = (IpoStyleItem) o;

        // List equality compares the rows in order, each through IpoData.equals.
        if (rows != null ? !rows.equals(that.rows) : that.rows != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        IpoStyleItem data = JsonUtil2.fromJson(jsonObject.toString(), IpoStyleItem.class);
        if (data != null && !CollectionUtils.isEmpty(data.getRows())) {
            return new BaseFlowItem[]{data};
        }
        return null;
    }
}
