package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import java.util.List;

public class ContributionAdapter {
    private int itemCount;

    public void clear() {
    }

    public void notifyDataSetChanged() {
    }

    public void addData(List arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public ContributionAdapter(Context arg0, List arg1) {
    }
}
