package com.elveza.android.stockdetail.bean;

import static org.junit.Assert.assertEquals;

import com.elveza.service.bean.CorrelationInfo;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The similar K-line results, ordered as the list's two sort headers order them. */
public class SimilarKlineDataTest {

    private static SimilarKlineData result(String code, int correlation, long pricelimit) {
        SimilarKlineData data = new SimilarKlineData();
        data.setCorrelationInfo(new Gson().fromJson("{\"code\":\"" + code + "\",\"market\":1,\"correlation\":"
                + correlation + ",\"pricelimit\":" + pricelimit + "}", CorrelationInfo.class));
        return data;
    }

    private static String codes(List<SimilarKlineData> list) {
        StringBuilder out = new StringBuilder();
        for (SimilarKlineData data : list) {
            out.append(data.getCorrelationInfo().getCode()).append(' ');
        }
        return out.toString().trim();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void mostSimilarComeFirstAndTiesGoToTheOtherMeasure() {
        List<SimilarKlineData> list = new ArrayList<>();
        list.add(result("A", 80, 100));
        list.add(result("B", 95, -50));
        list.add(result("C", 80, 300));
        list.add(result("D", 60, 300));

        Collections.sort(list, SimilarKlineData.correlationComparator);
        assertEquals("B C A D", codes(list));

        // By price change: the larger change first, the more similar one of equal change first.
        Collections.sort(list, SimilarKlineData.pricelimitComparator);
        assertEquals("C D A B", codes(list));
    }
}
