/*
 * Parses a list response into StockBar objects. The top-level keys rc, me, re and count are copied
 * onto inherited CommonResult fields, then the re value is read as a JSON array and each of its
 * objects becomes one StockBar.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockBarList extends CommonResult implements Serializable{

    private static final long serialVersionUID = 8256213948031080912L;
    private List<StockBar> dataList;

    /**
     * Always returns a bean. On any failure the exception is printed and the bean keeps only the
     * fields set before it; dataList stays null because the list is stored only after the whole
     * loop completes.
     */
    public static StockBarList parserData(String resp) {
        StockBarList bean = new StockBarList();
        try {
            JSONObject jobj = new JSONObject(resp);
            bean.setRc(jobj.optInt("rc"));
            bean.setMe(jobj.optString("me"));
            bean.setRe(jobj.optString("re"));
            bean.setCount(jobj.optInt("count"));

            // re is fetched as text with optString and then parsed again, which works whether the
            // value is a JSON array or a string holding one.
            JSONArray jarray = new JSONArray(bean.getRe());
            List<StockBar> dataList = new ArrayList<StockBar>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonData = jarray.getJSONObject(i);
                dataList.add(StockBar.parseData(jsonData));
            }
            bean.setDataList(dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String getMe() {
        return me;
    }

    @Override
    public void setMe(String me) {
        this.me = me;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    public List<StockBar> getDataList() {
        return dataList;
    }

    public void setDataList(List<StockBar> dataList) {
        this.dataList = dataList;
    }
}
