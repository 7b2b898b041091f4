package com.elveza.android.msg.sdk.http;

import c.b_2;
import c.b.f;
import c.b.s;
import c.b.t;
import c.b.u;

import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;

import java.util.List;
import java.util.Map;

/**
 * Every endpoint has the same shape. The full prefixed URL fills the address placeholder, the
 * common and endpoint params go in body, and the signature of exactly those params goes in ext.
 */
public interface MsgCenterApi {
    @f(a = "{address}")
    b_2<MsgCenterResp<List<MsgCenterBean>>> getCenterList(@s(a = "address", b = true) String address,
                                                          @u Map<String, String> body,
                                                          @t(a = "ext") String extendInfo);

    @f(a = "{address}")
    b_2<MsgCenterResp> markAsRead(@s(a = "address", b = true) String address,
                                  @u Map<String, String> body,
                                  @t(a = "ext") String extendInfo);

    @f(a = "{address}")
    b_2<MsgCenterResp> markAllAsRead(@s(a = "address", b = true) String address,
                                     @u Map<String, String> body,
                                     @t(a = "ext") String extendInfo);

    @f(a = "{address}")
    b_2<MsgCenterResp> setDnd(@s(a = "address", b = true) String address,
                              @u Map<String, String> body,
                              @t(a = "ext") String extendInfo);

    @f(a = "{address}")
    b_2<MsgCenterResp> deleteMessages(@s(a = "address", b = true) String address,
                                      @u Map<String, String> body,
                                      @t(a = "ext") String extendInfo);

}
