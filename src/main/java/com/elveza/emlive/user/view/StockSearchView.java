package com.elveza.emlive.user.view;

public interface StockSearchView {
}
