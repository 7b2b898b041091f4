/*
 * Declares an empty response type with no fields or methods.
 */
package com.elveza.android.msg.sdk.bean;

public class MsgExtendResp {
}
