/*
 * Models a composite ad payload read by Gson: a close type and a list of ad items. Each ItemAd
 * exposes its time window, stock types, display cap and permission map through the ad and
 * permission interfaces it implements. Each ItemAd also counts its showings in PrefsHelper, under
 * a key built from its id and DateUtils.endOfToday(). StringMapJsonAdapter lets permissionDic
 * arrive either as a JSON object or as a string that holds JSON.
 */
package com.elveza.home.bean;

import com.elveza.android.ad.CountLimitedAd;
import com.elveza.android.ad.StockTypedAd;
import com.elveza.android.ad.TimedAd;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.permission.PermissionProvider;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GubaComplexAd {
    @SerializedName("closetype")
    private String closetype;

    public String getClosetype() {
        return closetype;
    }

    public void setClosetype(String closetype) {
        this.closetype = closetype;
    }

    @SerializedName("adList")
    private List<ItemAd> adList;

    public List<ItemAd> getAdList() {
        return adList;
    }

    public void setAdList(List<ItemAd> adList) {
        this.adList = adList;
    }

    /**
     * Fields stay as the strings received. getMaxCount parses the cap, while the interface getters
     * for start time, end time and stock types simply return starttime, endtime and block.
     */
    public static class ItemAd implements CountLimitedAd, StockTypedAd, TimedAd, PermissionProvider, Serializable {
        @SerializedName("id")
        private  int id;

        @SerializedName("label")
        private  String label;

        @SerializedName("title")
        private  String title;

        @SerializedName("order")
        private  String order;

        @SerializedName("block")
        private  String block;

        @SerializedName("showmaxcount")
        private  String showmaxcount;

        @SerializedName("jumpappurl")
        private  String jumpappurl;

        @SerializedName("jumpweburl")
        private  String jumpweburl;

        @SerializedName("starttime")
        private  String starttime;

        @SerializedName("endtime")
        private  String endtime;

        @SerializedName("classicsimageurl")
        private  String classicsimageurl;

        @SerializedName("whiteimageurl")
        private  String whiteimageurl;

        @SerializedName("blackimageurl")
        private  String blackimageurl;

        @SerializedName("permissionDic")
        @JsonAdapter(StringMapJsonAdapter.class)
        private Map<String, String> permissionDic;

        @Expose
        private String closetype;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getBlock() {
            return block;
        }

        public void setBlock(String block) {
            this.block = block;
        }

        public String getShowmaxcount() {
            return showmaxcount;
        }

        public void setShowmaxcount(String showmaxcount) {
            this.showmaxcount = showmaxcount;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public void setJumpappurl(String jumpappurl) {
            this.jumpappurl = jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public void setJumpweburl(String jumpweburl) {
            this.jumpweburl = jumpweburl;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getClassicsimageurl() {
            return classicsimageurl;
        }

        public void setClassicsimageurl(String classicsimageurl) {
            this.classicsimageurl = classicsimageurl;
        }

        public String getWhiteimageurl() {
            return whiteimageurl;
        }

        public void setWhiteimageurl(String whiteimageurl) {
            this.whiteimageurl = whiteimageurl;
        }

        public String getBlackimageurl() {
            return blackimageurl;
        }

        public void setBlackimageurl(String blackimageurl) {
            this.blackimageurl = blackimageurl;
        }

        public String getClosetype() {
            return closetype;
        }

        public void setClosetype(String closetype) {
            this.closetype = closetype;
        }

        @Override
        public String getStartTime() {
            return starttime;
        }

        @Override
        public String getEndTime() {
            return endtime;
        }

        @Override
        public String getStockTypes() {
            return block;
        }

        /**
         * For example, "3" gives 3, while null, empty or "abc" make parseInt throw, so -1 is
         * returned instead.
         */
        @Override
        public int getMaxCount() {
            try {
                return Integer.parseInt(showmaxcount);
            }catch (Exception e){
                return -1;
            }
        }

        /**
         * Reads the stored count, treats a negative stored value as 0, adds one and writes it
         * back; two calls on a fresh key leave 2 stored.
         */
        public void onShow() {
            String key = getSaveCountKey();
            int up = PrefsHelper.getInt(key, 0);
            if(up < 0){
                up = 0;
            }
            up += 1;
            PrefsHelper.putInt(key, up);
        }

        /**
         * Uses the same key as onShow, so it reports the showings recorded under the current key;
         * a negative stored value is reported as 0.
         */
        @Override
        public int getCurrentCountOfDay() {
            int up = PrefsHelper.getInt(getSaveCountKey(), 0);
            if(up < 0){
                up = 0;
            }
            return up;
        }

        /**
         * The key mixes the id, a fixed class tag and DateUtils.endOfToday(), so items with
         * different ids never share a counter. When the endOfToday value changes, a fresh key is
         * read that starts at 0.
         */
        private String getSaveCountKey(){
            return StringUtils.toKey(id + "GubaComplexAd.ItemAd" + DateUtils.endOfToday());
        }

        @Override
        public Map<String, String> getPermission() {
            return permissionDic;
        }
    }

    /**
     * Gson adapter for permissionDic. write emits a flat object of string pairs, or JSON null for
     * a null map.
     */
    public static class StringMapJsonAdapter extends TypeAdapter<Map<String, String>> {

        @Override
        public void write(JsonWriter jsonWriter, Map<String, String> stringStringMap) throws IOException {
            if (stringStringMap == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                jsonWriter.name(entry.getKey()).value(entry.getValue());
            }
            jsonWriter.endObject();

        }

        @Override
        public Map<String, String> read(JsonReader jsonReader) throws IOException {
            Map<String, String> result;
            // Handles three shapes. JSON null returns null. A string is parsed again as JSON into
            // a map by JsonUtil2. Anything else is read as an object with string values, so
            // "{\"a\":\"1\"}" as a string and {"a":"1"} as an object give the same map.
            JsonToken token = jsonReader.peek();
            if (token == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            } else if (token == JsonToken.STRING) {
                String jsonStr = jsonReader.nextString();
                result = JsonUtil2.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
                });
            } else {
                result = new HashMap<>();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    // JsonReader.nextString also accepts a number and returns its text, but a
                    // nested object, an array or a boolean value throws IllegalStateException.
                    String value = jsonReader.nextString();
                    result.put(key, value);
                }
                jsonReader.endObject();
            }
            return result;
        }
    }
}
