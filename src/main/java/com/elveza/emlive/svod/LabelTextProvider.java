package com.elveza.emlive.svod;

import android.content.Context;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class LabelTextProvider {

    public LabelTextProvider(Context arg0) {
    }

    public java.util.List getLabels(RecordEntity arg0) {
        return null;
    }
}
