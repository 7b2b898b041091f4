// Stand-in for the SenseTime ID-card recognition SDK's IDCardRecognizer (not served by any registry).
package com.sensetime.idcard;

public class IDCardRecognizer {
    public enum Mode {
        FRONT, BACK, SMART
    }
}
