package com.elveza.emlive.sdk.account.model;

import java.util.List;

/**
 * The provinces and their cities that a profile's region is picked from; code 0 is success.
 */
public class GetProvinceResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Province> provinceList;

        public List<Province> getProvinceList() {
            return provinceList;
        }

        public static class Province {
            private String code;
            private String name;
            private List<City> data;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            /** The province's cities. */
            public List<City> getData() {
                return data;
            }

            public static class City {
                private String code;
                private String name;

                public String getCode() {
                    return code;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
