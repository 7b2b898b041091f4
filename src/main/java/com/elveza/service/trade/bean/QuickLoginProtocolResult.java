/*
 * Serializable holder of four public String fields, read and written directly.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

public class QuickLoginProtocolResult implements Serializable{

    public String Protocalname;
    public String Protocalid;
    public String Content;
    public String Pversion;

}
