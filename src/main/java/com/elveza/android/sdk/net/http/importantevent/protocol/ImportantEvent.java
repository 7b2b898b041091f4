/*
 * Loads the event notices for one security and returns them as a list. ImportantEventRequest
 * appends the api/Stock/EventNotice path to a configured base URL and sends the security code as a
 * query parameter. It reads the body as a Response whose Data array becomes ImportantEventItem
 * objects. That list, or an empty list when Data is absent, is stored under the
 * "$ImportantEventList" key.
 */
package com.elveza.android.sdk.net.http.importantevent.protocol;

import android.net.Uri;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.HttpContracts.ServiceRequest;
import com.elveza.android.sdk.net.http.ServiceBinding;
import com.elveza.android.sdk.net.http.importantevent.ImportantEventService;
import com.elveza.config.StockNewsListConfig;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ImportantEvent {
    DataKey<List<ImportantEventItem>> responseData = DataKey.of("$ImportantEventList");

    @ServiceBinding(serviceClass = ImportantEventService.class)
    class ImportantEventRequest implements ServiceRequest<ImportantEventService> {

        private final String securityCode;

        public ImportantEventRequest(String securityCode) {
            this.securityCode = securityCode;
        }

        @Override
        public TypedDataMap invoke(ImportantEventService importantEventService) throws IOException {

            // Uri.withAppendedPath treats "api/Stock/EventNotice" as an already-encoded path and
            // appends it to the base URL's path.
            final Uri suffix = Uri.withAppendedPath(
                    Uri.parse(StockNewsListConfig.stockItemNoticeEventReminderURL.get()), "api/Stock/EventNotice"
            );

            Map<String, String> params = new HashMap<>();
            params.put("securityCode", securityCode);
            final Response result = importantEventService.fetch(suffix.toString(), params).execute().body();
            // A missing Data array is replaced by a new empty list, so readers of responseData get
            // a list even when the server sends none.
            return new TypedDataMap().put2(responseData, result.dataList == null ? new ArrayList<>() : result.dataList);
        }

        @Override
        public String getTag() {
            return "ImportantEvent";
        }
    }

    /**
     * Status and Message are parsed, but invoke reads only Data.
     */
    class Response implements Serializable {
        @SerializedName("Status")
        public int status;

        @SerializedName("Message")
        public String message;

        @SerializedName("Data")
        public List<ImportantEventItem> dataList;
    }

    /**
     * Every field, including Date and Type, keeps the raw string the server sends.
     */
    class ImportantEventItem implements Serializable {

        @SerializedName("ID")
        public String eid;

        @SerializedName("Content")
        public String content;

        @SerializedName("Date")
        public String noticeDate;

        @SerializedName("Type")
        public String eventType;

        @SerializedName("TypeDesc")
        public String eventTypeDesc;

        @SerializedName("UrlIOS")
        public String iosUrl;

        @SerializedName("UrlAndroid")
        public String androidUrl;

        @SerializedName("Title")
        public String title;
    }
}
