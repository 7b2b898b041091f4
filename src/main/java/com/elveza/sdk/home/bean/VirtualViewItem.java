/*
 * Feed item drawn from a template bundle. parseItem requires a bundle loader from
 * VirtualViewConfig2, reads bundleId from the JSON, takes templateName from its second
 * dot-separated part and keeps the raw JSON for binding. It returns the item only when the loader
 * finds a bundle for that id. getVirtualViewType then reports the bundle's type, or 0 when there
 * is no bundle.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.virtualview.VirtualViewTypeProvider;
import com.elveza.android.virtualview.bundle.VirtualViewBundle;
import com.elveza.android.virtualview.VirtualViewConfig2;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

/**
 * des:新vv模板item
 * <p>
 */
@FlowItemType(value = 9000)
public class VirtualViewItem extends BaseFlowItem implements VirtualViewTypeProvider {

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    private String bundleId;
    private String templateName;
    private VirtualViewBundle bundle;
    private JSONObject dataJson;

    public JSONObject getDataJson() {
        return dataJson;
    }

    public String getBundleId() {
        return bundleId;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject dataJson) {
        if (VirtualViewConfig2.obtainBundleLoader() == null) {
            return null;
        }
        try {
            VirtualViewItem item = new VirtualViewItem();
            String bundleId = dataJson.optString("bundleId");
            if (!StringUtils3.isEmpty(bundleId)) {
                // The dot is escaped because split takes a regex; "home.card" splits into two
                // parts, giving templateName "card".
                String[] split = bundleId.split("\\.");
                if (split.length > 0) {
                    item.templateName = split[1];
                }
                item.bundleId = bundleId;
            }
            // The whole payload is kept so the template can bind its data later through
            // getDataJson.
            item.dataJson = dataJson;
            if (!TextUtils.isEmpty(item.bundleId)) {
                // Lookup happens at parse time, so an unknown id drops the item here instead of
                // failing at render time.
                item.bundle = VirtualViewConfig2.obtainBundleLoader().findBundle(item.bundleId);
                if (item.bundle != null) {
                    return new BaseFlowItem[]{item};
                }
                // A failed lookup is logged, and control falls through to return null.
                Logger3.log("virtual-view", "bundle " + item.bundleId + " load failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getVirtualViewType() {
        // Returns 0 when parsing left no bundle.
        if (bundle != null) {
            return bundle.getBundleType();
        }
        return 0;
    }

    public VirtualViewBundle getBundle() {
        return bundle;
    }
}
