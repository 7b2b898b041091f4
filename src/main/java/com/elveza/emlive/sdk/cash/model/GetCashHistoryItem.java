package com.elveza.emlive.sdk.cash.model;

public class GetCashHistoryItem {
}
