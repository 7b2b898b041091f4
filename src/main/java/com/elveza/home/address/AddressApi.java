package com.elveza.home.address;

import c.b_2;
import c.b.f;
import c.b.s;
import c.b.u;

import java.util.Map;

interface AddressApi {

    /**
     * AddressRequester passes the caller's address and params through unchanged.
     */
    @f(a = "{address}")
    b_2<String> requestAddress(@s(a = "address", b = true) String address, @u Map<String, Object> params);

}
