package com.elveza.emlive.sdk.account.model;

import java.util.List;

/**
 * The countries a phone number can be registered in, grouped under their index letter (a group
 * name longer than one letter is the hot list); code 0 is success.
 */
public class GetCountriesResponse {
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
        private List<CountryGroup> countryList;

        public List<CountryGroup> getCountryList() {
            return countryList;
        }

        public static class CountryGroup {
            private String group;
            private List<Country> countries;

            public String getGroup() {
                return group;
            }

            public List<Country> getCountries() {
                return countries;
            }
        }
    }
}
