package com.elveza.android.stocktable.ui.fragment.decision.api;

import c.b_2;
import c.b.f;
import c.b.s;
import c.b.u;

import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;

import java.util.Map;

/**
 * DecisionApi passes the full endpoint URL as endUrl and every request parameter in one map.
 */
public interface DecisionService {
    @f(a = "{address}")
    b_2<BreakResponse> getBreakChange(@s(a = "address", b = true) String endUrl, @u(a = true) Map<String, String> params);

    @f(a = "{address}")
    b_2<RatioResponse> getBreakRatio(@s(a = "address", b = true) String endUrl, @u(a = true) Map<String, String> params);
}
