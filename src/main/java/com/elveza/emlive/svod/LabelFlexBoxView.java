package com.elveza.emlive.svod;

import java.util.List;

public class LabelFlexBoxView {

    public void setLableView(boolean arg0, List arg1) {
    }
}
