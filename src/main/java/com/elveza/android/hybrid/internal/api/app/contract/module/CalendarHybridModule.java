/*
 * Exposes calendar event operations as four hybrid methods, add, delete, query and open, each
 * forwarding its decoded request and callback to an abstract handler. Events are described by a
 * title and by start and end times passed as strings. query takes a list of such events and
 * answers with a list of results, each pairing a title with an added flag. The other three methods
 * return no payload through their callbacks.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 日历相关模块
 */
public abstract class CalendarHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        // The table order (add, delete, query, open) differs from the handler declarations below;
        // only the name string and the parameter class tie each entry to its handler.
        return Arrays.asList(new ModuleMethod<AddRequest, Void>("add", AddRequest.class) {
                                 @Override
                                 public void invoke(AddRequest params, Callback2<Void> callback) {
                                     CalendarHybridModule.this.add(params, callback);
                                 }
                             },
                new ModuleMethod<DeleteRequest, Void>("delete", DeleteRequest.class) {
                    @Override
                    public void invoke(DeleteRequest params, Callback2<Void> callback) {
                        CalendarHybridModule.this.delete(params, callback);
                    }
                },
                new ModuleMethod<QueryRequest, QueryResponse>("query", QueryRequest.class) {
                    @Override
                    public void invoke(QueryRequest params, Callback2<QueryResponse> callback) {
                        CalendarHybridModule.this.query(params, callback);
                    }
                },
                new ModuleMethod<OpenRequest, Void>("open", OpenRequest.class) {
                    @Override
                    public void invoke(OpenRequest params, Callback2<Void> callback) {
                        CalendarHybridModule.this.open(params, callback);
                    }
                });
    }

    /**
     * 添加日历事件
     */
    public abstract void add(AddRequest params, Callback2<Void> callback);

    /**
     * 删除日历事件
     */
    public abstract void delete(DeleteRequest params, Callback2<Void> callback);

    /**
     * 打开日历事件
     */
    public abstract void open(OpenRequest params, Callback2<Void> callback);

    /**
     * 查询日历事件
     */
    public abstract void query(QueryRequest params, Callback2<QueryResponse> callback);

    /**
     * {@link CalendarHybridModule#query(QueryRequest, Callback2)}
     */
    @ExposedMethod
    public static class QueryResponse {
        /**
         * The response list is separate from the request list, and nothing in these types ties its
         * length or order to QueryRequest.data.
         */
        public List<Result> result;

        /**
         * {@link QueryResponse}
         */
        @ExposedMethod
        public static class Result {
            public String title;
            /**
             * added is a plain boolean, so an unset value reads as false.
             */
            public boolean added;
        }
    }

    /**
     * {@link CalendarHybridModule#query(QueryRequest, Callback2)}
     */
    @ExposedMethod
    public static class QueryRequest {
        /**
         * Each Datum carries the same title, startTime and endTime trio that add uses to describe
         * an event.
         */
        public List<Datum> data;

        /**
         * {@link QueryRequest}
         */
        @ExposedMethod
        public static class Datum {
            public String title;
            public String startTime;
            public String endTime;
        }
    }

    /**
     * {@link CalendarHybridModule#open(OpenRequest, Callback2)}
     */
    @ExposedMethod
    public static class OpenRequest {
        public String title;
        public String startTime;
    }

    /**
     * {@link CalendarHybridModule#delete(DeleteRequest, Callback2)}
     */
    @ExposedMethod
    public static class DeleteRequest {
        /**
         * Unlike add and open, delete takes a list of titles with one shared time range, so
         * several events can be named in a single call.
         */
        public List<String> titles;
        public String startTime;
        public String endTime;
    }

    /**
     * {@link CalendarHybridModule#add(AddRequest, Callback2)}
     */
    @ExposedMethod
    public static class AddRequest {
        public String title;
        public String startTime;
        public String endTime;
        public String content;
        public String locationName;//位置信息
        public String locationLongitude;//经度
        /**
         * The coordinates are strings, not numbers, so parsing and range checks fall to the
         * handler.
         */
        public String locationLatitude;//纬度
        /**
         * Remind times are a list of strings, so an event may carry any number of them, including
         * none.
         */
        public List<String> remindTimes;
    }
}
