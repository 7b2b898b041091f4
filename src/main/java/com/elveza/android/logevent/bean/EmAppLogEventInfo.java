package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.helper.LogDateFormatter;
import com.elveza.android.util.JsonUtil2;

import java.io.Serializable;

/**
 * 带参数的打点事件: the event key (e), its sub-key (s), a data tag (o), up to six parameters
 * (p1..p6) and the time it was made (t). toJson writes these short names.
 */
public class EmAppLogEventInfo implements Serializable {

    private final String e;
    private final String s;
    private final String t;
    private int o;
    private Object p1;
    private Object p2;
    private Object p3;
    private Object p4;
    private Object p5;
    private Object p6;

    public EmAppLogEventInfo(String eventKey, String subKey) {
        this.e = eventKey;
        this.s = subKey;
        this.t = LogDateFormatter.currentTimestamp();
    }

    public String getE() { return e; }
    public String getS() { return s; }

    public void setO(int o) { this.o = o; }
    public void setP1(Object p1) { this.p1 = p1; }
    public void setP2(Object p2) { this.p2 = p2; }
    public void setP3(Object p3) { this.p3 = p3; }
    public void setP4(Object p4) { this.p4 = p4; }
    public void setP5(Object p5) { this.p5 = p5; }
    public void setP6(Object p6) { this.p6 = p6; }

    public String toJson() {
        return JsonUtil2.toJson(this);
    }
}
