package com.elveza.android.fragment;

/**
 * The stock detail item fragment, {@link com.elveza.android.base.StockItemBaseFragment}, under the
 * name these fragments import.
 */
public abstract class StockItemBaseFragment extends com.elveza.android.base.StockItemBaseFragment {
}
