package com.elveza.emlive.live.widget.span;

public class NameClickSpan {

    public static class UserClickParam {
    }
}
