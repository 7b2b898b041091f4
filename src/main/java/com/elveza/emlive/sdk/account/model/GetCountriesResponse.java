package com.elveza.emlive.sdk.account.model;

import java.util.List;

public class GetCountriesResponse {
    private String code;
    private List<GetCountriesResponse.Data.CountryGroup> data;

    public static class Data {
    }

    public String getCode() {
        return code;
    }

    public List<GetCountriesResponse.Data.CountryGroup> getData() {
        return data;
    }
}
