/*
 * Models a server response whose Data entries each carry a delimited text table, and provides the
 * helpers that turn those tables into objects. FieldName lists column names separated by commas,
 * and getFieldNameMap turns that list into a name-to-position map. splitBySymbol cuts each raw
 * line on SplitSymbol, and findValue picks a column by its position. parseToData does this
 * generically through reflection, while bean classes with their own parseToList use the same
 * helpers and hand their lists back through setTData. getMarket converts the numeric market codes
 * used in rows into SH or SZ.
 */
package com.elveza.service.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestResp {
    /**
     * Starts at -1, so isSuccess stays false unless a status of 0 is set.
     */
    private int Status = -1;
    private String Message;
    private Data[] Data;

    // 用于传递额外的值
    private Object extend = null;

    public String getMessage() {
        return Message;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Returns null for a null or empty Data array instead of throwing.
     */
    public Data getFirstData() {
        if (Data != null && Data.length > 0) {
            return Data[0];
        }
        return null;
    }

    public com.elveza.service.bean.InvestResp.Data[] getData() {
        return Data;
    }

    public boolean isSuccess() {
        return Status == 0;
    }

    public void setExtend(Object obj) {
        extend=obj;
    }

    public Object getExtend() {
        return extend;
    }

    public static class Data<T> {
        int ConsumeMSecond;
        int TotalPage;
        String SplitSymbol;
        String FieldName;
        String EntryTime;
        String TableName;
        public String[] Data;
        /**
         * Null until a parser stores its result through setTData.
         */
        private List<T> tData;

        /**
         * Takes a raw List so parsers of any bean type can store their result; element types are
         * not checked.
         */
        void setTData(List data) {
            tData = data;
        }

        public List<T> getTData() {
            return tData;
        }

        public String getSplitSymbol() {
            return SplitSymbol;
        }

        public String[] getDatas() {
            return Data;
        }
        
        public String getEntryTime() {
            return EntryTime;
        }

        /**
         * Returns the TotalPage field unchanged.
         */
        public int getTotalCount() {
            return TotalPage;
        }

        /**
         * Example: FieldName "Code,Name" with line "1|A" and SplitSymbol "|" produces one CT whose
         * Code and Name fields hold "1" and "A". ct needs an accessible no-argument constructor
         * for each row; any row that throws is printed and skipped. The same Data instance is
         * returned, cast to the requested type.
         */
        public static <CT> Data<CT> parseToData(Data<?> data, Class<CT> ct) {
            if (null == data || data.getDatas() == null) {
                return null;
            }
            String[] datas = data.getDatas();
            List<CT> tDatas = new ArrayList<>(datas.length);
            Map<String, Integer> fieldNameMap = data.getFieldNameMap();
            for (String line : datas) {
                try {
                    List<String> values = splitBySymbol(line, data.getSplitSymbol());
                    CT t = ct.newInstance();
                    assignValue(ct, fieldNameMap, values, t);
                    tDatas.add(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            data.setTData(tDatas);
            return (Data<CT>) data;
        }

        /**
         * 把 values 中的值按字段名赋给 obj 在 ct 及其父类中声明的非静态 String 字段，
         * fieldNameMap 的 key 对应服务器返回的 FieldName。
         */
        private static <CT> CT assignValue(@NonNull Class ct, @NonNull  Map<String, Integer> fieldNameMap,
                                           @NonNull List<String> values, @NonNull CT obj) throws IllegalAccessException {
            Field[] fields = ct.getDeclaredFields();
            if (fields == null) {
                return obj;
            }

            // Fields of ct are assigned before those of its superclasses; a superclass field with
            // the same name as a subclass field is a separate field and is set too.
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Non-String fields such as int or long stay untouched even when a column has
                // their name.
                if (field.getType() != String.class) {
                    continue;
                }
                field.setAccessible(true);
                Integer i = fieldNameMap.get(field.getName());
                if (i != null) {
                    // values.get throws IndexOutOfBoundsException when the row has fewer columns
                    // than FieldName, which aborts this row in parseToData.
                    field.set(obj, values.get(i));
                }
            }
            // Recursion climbs the class hierarchy and stops at Object, whose superclass is null.
            Class superClass = ct.getSuperclass();
            if (superClass == null) {
                return obj;
            }
            return assignValue(superClass, fieldNameMap, values, obj);
        }

        /**
         * Builds a new map on every call, so callers fetch it once before looping. Duplicate names
         * keep the last position: "A,B,A" maps A to 2. An empty or null FieldName yields an empty
         * map, so every findValue returns an empty string.
         */
        public Map<String, Integer> getFieldNameMap() {
            Map<String, Integer> fieldNameMap = new HashMap<>();
            if (TextUtils.isEmpty(FieldName)) {
                return fieldNameMap;
            }
            String[] fieldNames = FieldName.split(",");
            int sz = fieldNames.length;
            for (int i = 0; i < sz; i++) {
                fieldNameMap.put(fieldNames[i], i);
            }
            return fieldNameMap;
        }
    }

    /**
     * Splits on the literal separator, not a regex, and keeps empty pieces: "a||b" with "|" gives
     * a, empty and b, and "a|b|" gives a, b and a trailing empty string. An empty line gives one
     * empty string, and a null line or separator throws NullPointerException.
     */
    public static List<String> splitBySymbol(String data, String sp) {
        List<String> values = new ArrayList<>();
        int len = sp.length();
        int sz = data.length();
        int start = 0;
        int end = 0;
        while (start <= sz) {
            end = data.indexOf(sp, start);
            if (end < 0) {
                values.add(data.substring(start, sz));
                break;
            }
            values.add(data.substring(start, end));
            // Skips the whole separator, so separators longer than one character work.
            start = end + len;
        }
        return values;
    }

    /**
     * Blank, null and unknown codes all give an empty string, so callers can concatenate the
     * result without null checks.
     */
    public static String getMarket(String marketName) {
        String marketCode = "";
        if (StringUtil.isNotBlank(marketName)) {
            switch (marketName) {
                case "01" :
                    marketCode = "SH";
                    break;
                case "02":
                    marketCode = "SZ";
                    break;
                default:
                    marketCode = "";
            }
        }
        return marketCode;
    }

    /**
     * A null index, meaning the column is absent from FieldName, gives an empty string; an index
     * past the end of values throws IndexOutOfBoundsException.
     */
    public static String findValue(@NonNull List<String> values, Integer index) {
        String s = "";
        if(index == null){
            return s;
        }
        s= values.get(index);
        return s;
    }
}
