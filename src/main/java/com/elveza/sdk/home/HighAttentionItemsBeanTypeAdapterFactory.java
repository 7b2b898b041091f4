/*
 * Builds a Gson adapter that finishes deserialising HighAttentionItem rows. The delegate parses a
 * row first, leaving itemData in generic form. onConvert then picks a concrete class from the
 * row's info type, re-maps itemData into it through convert, and exposes the result as targetItem.
 * getClazz and setTargetObject switch on the same info type codes, so the class chosen in the
 * first must match the cast made in the second or a ClassCastException follows.
 */
package com.elveza.sdk.home;

import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.HighAttentionItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class HighAttentionItemsBeanTypeAdapterFactory implements TypeAdapterFactory{

    /**
     * Wraps whatever delegate Gson offers for the requested type, without checking that type. If
     * building the adapter throws, it returns null, which Gson reads as this factory not handling
     * the type.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            TypeAdapter delegate = gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new HighAttentionItemBeanTypeAdapter(gson, delegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class HighAttentionItemBeanTypeAdapter extends ConvertObjectTypeAdapter<HighAttentionItem.RowsBean> {

        HighAttentionItemBeanTypeAdapter(Gson gson, TypeAdapter<HighAttentionItem.RowsBean> delegate) {
            super(gson, delegate);
        }

        @Override
        protected void onConvert(HighAttentionItem.RowsBean rows) {
            // A row with no itemData keeps its parsed state, and its targetItem is not touched.
            if (rows.itemData == null) {
                return;
            }

            Class clazz = getClazz(rows);
            Object itemData = convert(rows.itemData, clazz);
            rows.itemData = itemData;
            setTargetObject(rows);
        }

        private void setTargetObject(HighAttentionItem.RowsBean rows) {
            switch (rows.getInfoType()) {
                case 2300:
                    rows.targetItem = (YanBaoStyleItem) rows.itemData;
                    rows.targetItem.setSecurityCode(((YanBaoStyleItem) rows.itemData).getSecurityCode());
                    rows.targetItem.setSecurityName(((YanBaoStyleItem) rows.itemData).getSecurityName());
                    break;
                case 2201:
                    rows.targetItem = (NewsStyleItem) rows.itemData;
                    rows.targetItem.setSecurityCode(((NewsStyleItem) rows.itemData).getSecurityCode());
                    rows.targetItem.setSecurityName(((NewsStyleItem) rows.itemData).getSecurityName());
                    break;
                case 1401:
                    // Code 1401 is the only case that builds a new object: a GongGaoItem made from
                    // the OneToOne, with its full show elements, the row's infoCode and the
                    // security code and name copied on.
                    GongGaoItem item = new GongGaoItem((GongGaoItem.OneToOne) rows.itemData);
                    item.setFullShowElements(((GongGaoItem.OneToOne) rows.itemData).getFullShowElements());
                    rows.targetItem = item;
                    rows.targetItem.setInfoCode(rows.getInfoCode());
                    rows.targetItem.setSecurityCode(((GongGaoItem.OneToOne) rows.itemData).getSecurityCode());
                    rows.targetItem.setSecurityName(((GongGaoItem.OneToOne) rows.itemData).getSecurityName());
                    break;
                case 2401:
                    rows.targetItem = (CFHStyleItem) rows.itemData;
                    rows.targetItem.setSecurityCode(((CFHStyleItem) rows.itemData).getSecurityCode());
                    rows.targetItem.setSecurityName(((CFHStyleItem) rows.itemData).getSecurityName());
                    break;
                // For other codes targetItem is not assigned here, and the setInfoType call below
                // acts on whatever targetItem already held.
                default:
                    break;
            }
            rows.targetItem.setInfoType(rows.getInfoType());
        }

        private static Class getClazz(HighAttentionItem.RowsBean rows) {
            Class clazz;
            switch (rows.getInfoType()) {
                case 2300:
                    clazz = YanBaoStyleItem.class;
                    break;
                case 2201:
                    clazz = NewsStyleItem.class;
                    break;
                case 2401:
                    clazz = CFHStyleItem.class;
                    break;
                case 1401:
                    clazz = GongGaoItem.OneToOne.class;
                    break;
                default:
                    // Unlisted codes map to Object, so convert leaves itemData in generic form.
                    clazz = Object.class;
                    break;
            }
            return clazz;
        }

    }
}
