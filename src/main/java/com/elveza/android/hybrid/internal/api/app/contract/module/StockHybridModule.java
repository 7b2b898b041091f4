/*
 * Describes a stock API of nine entries: a search, reads of self stocks, positions, groups and
 * group switches, and adds and deletes of one or several stocks. getMethods pairs each name with
 * its request class and forwards to the abstract method of the same name. A subclass therefore
 * fills in only those nine methods and answers through the callback. Entries without input are
 * built with Void.class and drop the request argument. The nested types hold only public fields.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 自选股
 */
public abstract class StockHybridModule implements HybridModule2 {
    /**
     * limit is a double, so a count of 20 arrives as 20.0 and needs a cast before it is used as an
     * int.
     */
    @ExposedMethod
    public static class StockSearchRequest {
        public double limit;
        public String input;
        /**
         * Each Datum pairs one market with a list of type strings. A null list and an empty list
         * are distinct values, and nothing here maps one to the other.
         */
        public List<Datum> data;
        @ExposedMethod
        public static class Datum {
            public String market;
            public List<String> type;
        }
    }

    /**
     * srcInput is a field of its own, and nothing here copies the request's input into it, so the
     * subclass has to set it.
     */
    @ExposedMethod
    public static class StockSearchResponse {
        public String srcInput;
        public List<Result> result;
        /**
         * These fields start with a capital letter, unlike the other types in this file. This
         * Result is one of three nested classes named Result here, so code outside must qualify
         * it, as in StockSearchResponse.Result.
         */
        @ExposedMethod
        public static class Result {
            public String MarketName;
            public String MarketNum;
            public String Code;
            public String Name;
            public String JYS;
            public String PinYin;
        }
    }

    @ExposedMethod
    public static class GetAllSelfStockRequest {
        public String groupId;
        public String filterType;
    }

    /**
     * GetAllSelfStockResponse and GetPositionStockResponse share this type, so changing its fields
     * changes both replies.
     */
    @ExposedMethod
    public static class SelfStock {
        public String code;
        public String name;
    }

    @ExposedMethod
    public static class GetAllSelfStockResponse {
        public List<SelfStock> results;
    }

    @ExposedMethod
    public static class GetAllGroupResponse {
        public List<Result> result;
        /**
         * This is the second of the three nested Result types, qualified as
         * GetAllGroupResponse.Result.
         */
        @ExposedMethod
        public static class Result {
            public String groupId;
            public String groupName;
        }
    }

    @ExposedMethod
    public static class GetPositionStockResponse {
        public List<SelfStock> results;
    }

    /**
     * It has the same fields as AddOptionsRequest.Stock and SelfStock but is a distinct type, so
     * values cannot be assigned from one to another.
     */
    @ExposedMethod
    public static class AddOptionRequest {
        public String code;
        public String name;
    }

    @ExposedMethod
    public static class AddOptionResponse {
        /**
         * result is a primitive boolean, so a response whose result is never set reads false. The
         * same holds for the other add and delete responses.
         */
        public boolean result;
    }

    /**
     * It carries a group id and name together with every stock to add in one call.
     * AddOptionRequest, by contrast, takes a single code and name with no group.
     */
    @ExposedMethod
    public static class AddOptionsRequest {
        public String groupId;
        public String groupName;
        public List<Stock> stocks;
        @ExposedMethod
        public static class Stock {
            public String code;
            public String name;
        }
    }

    @ExposedMethod
    public static class AddOptionsResponse {
        public boolean result;
    }

    @ExposedMethod
    public static class DelOptionRequest {
        public String code;
    }

    @ExposedMethod
    public static class DelOptionResponse {
        public boolean result;
    }

    /**
     * Unlike AddOptionsRequest, the stocks to delete are given only as code strings, not as code
     * and name pairs.
     */
    @ExposedMethod
    public static class DelOptionsRequest {
        public String groupId;
        public List<String> stockCodes;
        public String groupName;
    }

    @ExposedMethod
    public static class DelOptionsResponse {
        public boolean result;
    }

    @ExposedMethod
    public static class GetGroupsSwitchResponse {
        public List<Result> result;
        /**
         * This is the third nested Result type. isShow is primitive, so an unset flag reads false.
         */
        @ExposedMethod
        public static class Result {
            public String name;
            public boolean isShow;
            public String classifyId;
        }
    }

    @Override
    public List<ModuleMethod> getMethods() {
        // The nine entries are built in the same order as the abstract methods below. Three of
        // them, getAllGroup, getPositionStock and getGroupsSwitch, take Void.class and ignore
        // their request. The other six pass theirs through unchanged.
        return Arrays.asList(
                new ModuleMethod<StockSearchRequest, StockSearchResponse>("stockSearch", StockSearchRequest.class) {
                    @Override
                    public void invoke(StockSearchRequest request, Callback2<StockSearchResponse> cb) {
                        stockSearch(request, cb);
                    }
                },
                new ModuleMethod<GetAllSelfStockRequest, GetAllSelfStockResponse>("getAllSelfStock", GetAllSelfStockRequest.class) {
                    @Override
                    public void invoke(GetAllSelfStockRequest request, Callback2<GetAllSelfStockResponse> cb) {
                        getAllSelfStock(request, cb);
                    }
                },
                new ModuleMethod<Void, GetAllGroupResponse>("getAllGroup", Void.class) {
                    @Override
                    public void invoke(Void v, Callback2<GetAllGroupResponse> cb) {
                        getAllGroup(cb);
                    }
                },
                new ModuleMethod<Void, GetPositionStockResponse>("getPositionStock", Void.class) {
                    @Override
                    public void invoke(Void v, Callback2<GetPositionStockResponse> cb) {
                        getPositionStock(cb);
                    }
                },
                new ModuleMethod<AddOptionRequest, AddOptionResponse>("addOption", AddOptionRequest.class) {
                    @Override
                    public void invoke(AddOptionRequest request, Callback2<AddOptionResponse> cb) {
                        addOption(request, cb);
                    }
                },
                new ModuleMethod<AddOptionsRequest, AddOptionsResponse>("addOptions", AddOptionsRequest.class) {
                    @Override
                    public void invoke(AddOptionsRequest request, Callback2<AddOptionsResponse> cb) {
                        addOptions(request, cb);
                    }
                },
                new ModuleMethod<DelOptionRequest, DelOptionResponse>("delOption", DelOptionRequest.class) {
                    @Override
                    public void invoke(DelOptionRequest request, Callback2<DelOptionResponse> cb) {
                        delOption(request, cb);
                    }
                },
                new ModuleMethod<DelOptionsRequest, DelOptionsResponse>("delOptions", DelOptionsRequest.class) {
                    @Override
                    public void invoke(DelOptionsRequest request, Callback2<DelOptionsResponse> cb) {
                        delOptions(request, cb);
                    }
                },
                new ModuleMethod<Void, GetGroupsSwitchResponse>("getGroupsSwitch", Void.class) {
                    @Override
                    public void invoke(Void v, Callback2<GetGroupsSwitchResponse> cb) {
                        getGroupsSwitch(cb);
                    }
                }
        );
    }

    public abstract void stockSearch(StockSearchRequest request, Callback2<StockSearchResponse> cb);
    public abstract void getAllSelfStock(GetAllSelfStockRequest request, Callback2<GetAllSelfStockResponse> cb);
    public abstract void getAllGroup(Callback2<GetAllGroupResponse> cb);
    public abstract void getPositionStock(Callback2<GetPositionStockResponse> cb);
    public abstract void addOption(AddOptionRequest request, Callback2<AddOptionResponse> cb);
    public abstract void addOptions(AddOptionsRequest request, Callback2<AddOptionsResponse> cb);
    public abstract void delOption(DelOptionRequest request, Callback2<DelOptionResponse> cb);
    public abstract void delOptions(DelOptionsRequest request, Callback2<DelOptionsResponse> cb);
    public abstract void getGroupsSwitch(Callback2<GetGroupsSwitchResponse> cb);
}
